/*
 * Sends a TNT type through a Netty ByteBuf by reflection, as a short length followed by the id's
 * UTF-8 bytes, and reads it back in that same order. Both write and read call init first, which
 * looks up the four ByteBuf methods once and keeps them in shared static fields. Read returns
 * TntTypes.fallback() instead of null when the id is unknown or anything fails.
 */
package net.valreren.tonitnt.tnt;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

/**
 * El tipo de TNT viaja en el buffer de spawn como id: longitud en un short y
 * bytes UTF-8. Se accede al {@code ByteBuf} por reflexion.
 */
public final class OldSpawn {

    private static Method writeShort, writeBytes, readShort, readBytes;

    private OldSpawn() {
    }

    private static void init() throws Exception {
        if (writeShort != null) return;
        Class<?> bb = Class.forName("io.netty.buffer.ByteBuf");
        writeShort = bb.getMethod("writeShort", int.class);
        writeBytes = bb.getMethod("writeBytes", byte[].class);
        readShort = bb.getMethod("readShort");
        readBytes = bb.getMethod("readBytes", byte[].class);
    }

    public static void write(Object buf, TntType type) {
        try {
            init();
            // A null type is sent as an empty id, so the length written is 0.
            byte[] id = (type == null ? "" : type.id()).getBytes(StandardCharsets.UTF_8);
            writeShort.invoke(buf, id.length);
            writeBytes.invoke(buf, id);
        } catch (Exception e) {
            Log.warn("OldSpawn.write: " + e);
        }
    }

    public static TntType read(Object buf) {
        try {
            init();
            // The array size comes from the short written before the bytes: for the id "big" the
            // short is 3 and three bytes are read.
            byte[] id = new byte[(Short) readShort.invoke(buf)];
            readBytes.invoke(buf, id);
            TntType t = TntTypes.find(new String(id, StandardCharsets.UTF_8));
            return t == null ? TntTypes.fallback() : t;
        } catch (Exception e) {
            Log.warn("OldSpawn.read: " + e);
            return TntTypes.fallback();
        }
    }
}
