/*
 * Decodes a non-interlaced PNG from a stream into ARGB pixels using only the JDK. read pulls every
 * byte into memory and hands it to decode. decode walks the chunks to collect the header fields,
 * palette, transparency and compressed data, then inflates the data, reverses the per-row filters
 * and converts each pixel to ARGB. Unsupported or malformed input yields null rather than an
 * exception.
 */
package net.valreren.tonitnt.guide;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.Inflater;

/** A tiny stdlib-only PNG loader: non-interlaced, any color type. */
final class Png {
    /**
     * Set only by decode; pixels is row-major with width * height entries.
     */
    int width, height;
    int[] pixels; // ARGB

    private Png() {}

    /**
     * Returns null on any exception or unsupported image, and closes the stream in every case, so
     * the caller must not reuse it.
     */
    static Png read(InputStream in) {
        try {
            return decode(readAll(in));
        } catch (Exception e) {
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Reads a big-endian 32-bit value at p, the byte order PNG uses for chunk lengths, types and
     * header fields; a set top bit makes the result negative.
     */
    private static int i32(byte[] d, int p) {
        return ((d[p] & 255) << 24) | ((d[p + 1] & 255) << 16) | ((d[p + 2] & 255) << 8) | (d[p + 3] & 255);
    }

    private static Png decode(byte[] d) throws Exception {
        // 33 bytes is the smallest file that holds the 8-byte signature plus a complete header
        // chunk (4 length, 4 type, 13 data, 4 CRC); only the first four signature bytes are
        // compared.
        if (d.length < 33 || (d[0] & 255) != 137 || d[1] != 80 || d[2] != 78 || d[3] != 71) return null;
        int width = 0, height = 0, depth = 0, color = 0;
        byte[] palette = null, alpha = null;
        ByteArrayOutputStream idat = new ByteArrayOutputStream(d.length);
        int pos = 8;
        while (pos + 8 <= d.length) {
            int length = i32(d, pos);
            int type = i32(d, pos + 4);
            int data = pos + 8;
            // A negative length, or one running past the buffer, ends the scan; the chunks read so
            // far are still decoded.
            if (length < 0 || data + length > d.length) break;
            if (type == 0x49484452) { // IHDR
                width = i32(d, data);
                height = i32(d, data + 4);
                // Header bytes 8 and 9 are the bit depth and color type; byte 12 is the interlace
                // method.
                depth = d[data + 8] & 255;
                color = d[data + 9] & 255;
                if (d[data + 12] != 0) return null; // interlaced
            } else if (type == 0x504C5445) { // PLTE
                palette = new byte[length];
                System.arraycopy(d, data, palette, 0, length);
            } else if (type == 0x74524E53) { // tRNS
                alpha = new byte[length];
                System.arraycopy(d, data, alpha, 0, length);
            } else if (type == 0x49444154) { // IDAT
                // Image data may be split across several chunks; they are appended in order to
                // form one zlib stream.
                idat.write(d, data, length);
            } else if (type == 0x49454E44) { // IEND
                break;
            }
            // Skips past the data and the 4-byte CRC that follows it, which is not checked.
            pos = data + length + 4;
        }
        if (width <= 0 || height <= 0 || width > 4096 || height > 8192) return null;
        // Samples per pixel by color type: gray and palette 1, gray+alpha 2, RGB 3, RGBA 4; any
        // other type gives 0 and is rejected.
        int samples = color == 0 ? 1 : color == 3 ? 1 : color == 2 ? 3 : color == 4 ? 2 : color == 6 ? 4 : 0;
        if (samples == 0) return null;
        // Depths 1, 2 and 4 are accepted only for one-sample types.
        if (depth != 8 && depth != 16 && !(samples == 1 && (depth == 1 || depth == 2 || depth == 4))) return null;
        int bits = samples * depth;
        // bpp is the byte distance to the left neighbour used by the filters, at least 1 even for
        // sub-byte pixels; e.g. RGBA at depth 8 gives bits 32 and bpp 4, and 2-bit gray of width
        // 10 gives rowBytes (20 + 7) / 8 = 3.
        int bpp = Math.max(1, bits / 8);
        int rowBytes = (width * bits + 7) / 8;
        // Each inflated row carries one leading filter-type byte.
        byte[] raw = new byte[(rowBytes + 1) * height];
        Inflater inflater = new Inflater();
        inflater.setInput(idat.toByteArray());
        int offset = 0;
        // end() also runs when corrupt data makes inflate throw, so its native memory is freed.
        try {
            while (offset < raw.length && !inflater.finished()) {
                int n = inflater.inflate(raw, offset, raw.length - offset);
                // A zero-byte result while the inflater wants more input or a dictionary means it
                // cannot progress, so the loop stops instead of spinning.
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) break;
                offset += n;
            }
        } finally {
            inflater.end();
        }
        if (offset < raw.length) return null; // truncated stream
        byte[] filtered = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            int filter = raw[y * (rowBytes + 1)] & 255;
            int in = y * (rowBytes + 1) + 1;
            int out = y * rowBytes;
            for (int x = 0; x < rowBytes; x++) {
                // a, b and c are the left, above and upper-left bytes, read from output that is
                // already unfiltered and taken as 0 outside the image, as the filters require.
                int a = x >= bpp ? filtered[out + x - bpp] & 255 : 0;
                int b = y > 0 ? filtered[out + x - rowBytes] & 255 : 0;
                int c = x >= bpp && y > 0 ? filtered[out + x - rowBytes - bpp] & 255 : 0;
                int value = raw[in + x] & 255;
                switch (filter) {
                    case 1: value += a; break;
                    case 2: value += b; break;
                    case 3: value += (a + b) / 2; break;
                    case 4: {
                        int p = a + b - c;
                        int pa = Math.abs(p - a), pb = Math.abs(p - b), pc = Math.abs(p - c);
                        // Paeth predictor: picks whichever of a, b and c is closest to a + b - c,
                        // breaking ties in that order.
                        value += pa <= pb && pa <= pc ? a : pb <= pc ? b : c;
                        break;
                    }
                    // Unknown filter types are treated as no filter.
                    default: break;
                }
                // The cast keeps the sum modulo 256.
                filtered[out + x] = (byte) value;
            }
        }
        // At depth 16 each sample is two bytes; only the first, high-order byte is read, which
        // reduces every sample to 8 bits.
        int step = depth == 16 ? 2 : 1;
        int[] image = new int[width * height];
        for (int y = 0; y < height; y++) {
            int row = y * rowBytes;
            for (int x = 0; x < width; x++) {
                int argb;
                if (samples == 1) {
                    int sample;
                    if (depth >= 8) {
                        sample = filtered[row + x * step] & 255;
                    } else {
                        int bit = x * depth;
                        // Sub-byte samples are packed from the high bit down; e.g. depth 2 at x =
                        // 5 gives bit 10, byte 1, shift 8 - 2 - 2 = 4 and mask 3.
                        sample = ((filtered[row + (bit >> 3)] & 255) >> (8 - depth - (bit & 7))) & ((1 << depth) - 1);
                    }
                    if (color == 3) {
                        // A missing palette or an out-of-range index gives 0, which is fully
                        // transparent; tRNS holds per-entry alpha, and entries past its end stay
                        // at 255.
                        argb = palette != null && sample * 3 + 2 < palette.length
                                ? ((alpha != null && sample < alpha.length ? alpha[sample] & 255 : 255) << 24)
                                        | ((palette[sample * 3] & 255) << 16)
                                        | ((palette[sample * 3 + 1] & 255) << 8)
                                        | (palette[sample * 3 + 2] & 255)
                                : 0;
                    } else {
                        // For gray images the transparency chunk holds a 2-byte value; its low
                        // byte is matched against the unscaled sample, and only at depth 8 or
                        // below.
                        int transparent = alpha != null && alpha.length >= 2 && (alpha[1] & 255) == sample && depth <= 8 ? 0 : 255;
                        // Scales the sample to 0..255: depth 4 maps 15 to 255, and depth 1 maps 1
                        // to 255.
                        if (depth < 8) sample = sample * 255 / ((1 << depth) - 1);
                        argb = (transparent << 24) | (sample << 16) | (sample << 8) | sample;
                    }
                } else if (samples == 2) {
                    int gray = filtered[row + x * 2 * step] & 255;
                    // Gray comes first, with alpha one sample after it.
                    argb = ((filtered[row + x * 2 * step + step] & 255) << 24)
                            | (gray << 16) | (gray << 8) | gray;
                } else {
                    int p = row + x * samples * step;
                    int r = filtered[p] & 255;
                    int g = filtered[p + step] & 255;
                    int bl = filtered[p + 2 * step] & 255;
                    // RGB has no alpha channel and is drawn opaque.
                    argb = ((samples == 4 ? filtered[p + 3 * step] & 255 : 255) << 24) | (r << 16) | (g << 8) | bl;
                }
                image[y * width + x] = argb;
            }
        }
        Png png = new Png();
        png.width = width;
        png.height = height;
        png.pixels = image;
        return png;
    }
}
