/*
 * Turns a design into a price and plans how to pay it from inventory slots. A multiplier maps to a
 * blast radius and a base EP by log-scale interpolation over fixed tables, and each ability adds
 * its EP and catalyst items as one Line after a base Line in a Price. plan then reserves the
 * catalyst items from the slots and covers the EP with the EP_VALUES of what is left, reporting
 * per-slot counts in a Payment.
 */
package net.valreren.tonitnt.custom;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class CustomCost {
    /**
     * The tables pair up by index: each MULT knot maps to the RADIUS and EP values at the same
     * position, so their lengths must match and MULT must rise strictly.
     */
    private static final double[] MULT  = {1, 5, 10, 20, 50, 100, 250, 500, 1000, 5000, 10000};
    private static final double[] RADIUS= {5, 12, 18, 24, 32, 42, 54, 68, 84, 112, 142};
    private static final double[] EP    = {1, 4, 16, 64, 256, 1024, 4096, 16384, 65536, 262144, 1048576};

    public static final double REFERENCE_RADIUS = 24.0;

    private CustomCost() {}

    /**
     * Clamps v to the knot range, finds its segment and its fraction t within it in log x; with
     * logY the value is blended in log y too, which gives a power curve between knots. Example:
     * v=7 gives t=(ln7-ln5)/(ln10-ln5)≈0.485, so RADIUS gives 12+0.485*6≈14.9 and EP gives
     * exp(ln4+0.485*ln4)≈7.8.
     */
    private static double interp(double[] xs, double[] ys, double v, boolean logY) {
        // Clamping also keeps a multiplier of zero or below out of the log, so it prices as 1.
        double lv = Math.log(Math.max(xs[0], Math.min(xs[xs.length - 1], v)));
        for (int i = 1; i < xs.length; i++) {
            double lx0 = Math.log(xs[i - 1]), lx1 = Math.log(xs[i]);
            if (lv <= lx1) {
                double t = (lv - lx0) / (lx1 - lx0);
                return logY
                        ? Math.exp(Math.log(ys[i - 1]) + t * (Math.log(ys[i]) - Math.log(ys[i - 1])))
                        : ys[i - 1] + t * (ys[i] - ys[i - 1]);
            }
        }
        return ys[ys.length - 1];
    }

    /**
     * Multiplier 7 rounds to 15; anything past 10000 gives 142.
     */
    public static int radius(int multiplier) {
        return (int) Math.round(interp(MULT, RADIUS, multiplier, false));
    }

    /**
     * Multiplier 7 rounds to 8, and the result is never below 1.
     */
    public static long baseEp(int multiplier) {
        return Math.max(1L, Math.round(interp(MULT, EP, multiplier, true)));
    }

    /**
     * A non-positive exponent keeps the count fixed; otherwise it scales by (radius /
     * 24)^exponent, rounded, at least 1. Example: count 2 with exponent 2 gives 8 at radius 48 and
     * round(0.5)=1 at radius 12.
     */
    public static int catalystCount(Ability.Catalyst c, int radius) {
        if (c.exponent <= 0) return c.count;
        return Math.max(1,
                (int) Math.round(c.count * Math.pow(radius / REFERENCE_RADIUS, c.exponent)));
    }

    /**
     * EP is baseEp times the bonus, rounded and then raised to the floor: base 16, bonus 0.5 and
     * floor 10 give 10. With neither a positive bonus nor a positive floor the ability costs no
     * EP.
     */
    public static long abilityEp(Ability a, int multiplier) {
        if (a.epBonus() <= 0 && a.epFloor() <= 0) return 0L;
        return Math.max(a.epFloor(), Math.round(baseEp(multiplier) * a.epBonus()));
    }

    public static final class Line {
        public final String label;
        public final long ep;
        public final Map<String, Integer> items;

        Line(String label, long ep, Map<String, Integer> items) {
            this.label = label;
            this.ep = ep;
            this.items = items;
        }
    }

    public static final class Price {
        public final long ep;
        public final Map<String, Integer> items;
        public final List<Line> lines;

        Price(long ep, Map<String, Integer> items, List<Line> lines) {
            this.ep = ep;
            this.items = items;
            this.lines = lines;
        }
    }

    public static Line abilityLine(Ability a, int multiplier) {
        int r = radius(multiplier);
        Map<String, Integer> items = new LinkedHashMap<>();
        for (Ability.Catalyst c : a.catalysts()) {
            items.merge(c.item, catalystCount(c, r), Integer::sum);
        }
        return new Line(a.id(), abilityEp(a, multiplier), items);
    }

    /**
     * A repeated ability id adds its line again, so each copy is paid for; ids unknown to
     * Abilities add nothing.
     */
    public static Price price(CustomDesign design) {
        List<Line> lines = new ArrayList<>();
        long ep = baseEp(design.multiplier());
        lines.add(new Line("base", ep, new LinkedHashMap<>()));
        Map<String, Integer> items = new LinkedHashMap<>();
        for (String id : design.abilities()) {
            Ability a = Abilities.byId(id);
            if (a == null) continue;
            Line line = abilityLine(a, design.multiplier());
            lines.add(line);
            ep += line.ep;
            for (Map.Entry<String, Integer> e : line.items.entrySet()) {
                items.merge(e.getKey(), e.getValue(), Integer::sum);
            }
        }
        return new Price(ep, items, lines);
    }

    /**
     * The base is 70 * log10(multiplier): 0 at 1, 35 at 100 and 70 at 10000; known abilities add
     * their danger, and the result is at least 1.
     */
    public static int danger(CustomDesign design) {
        double base = 100.0 * Math.log(design.multiplier()) / Math.log(10000) * 0.7;
        int total = (int) Math.round(base);
        for (String id : design.abilities()) {
            Ability a = Abilities.byId(id);
            if (a != null) total += a.danger();
        }
        return Math.max(1, total);
    }

    /**
     * epPaid is the EP the taken units cover: below the price on a shortfall, and above it when no
     * exact amount could be made; epHave counts only EP-bearing units left after the catalysts are
     * reserved.
     */
    public static final class Payment {
        public final int[] take;
        public final long epHave;
        public final long epPaid;
        public final Map<String, Integer> itemsHave;
        public final boolean enough;

        Payment(int[] take, long epHave, long epPaid, Map<String, Integer> itemsHave, boolean enough) {
            this.take = take;
            this.epHave = epHave;
            this.epPaid = epPaid;
            this.itemsHave = itemsHave;
            this.enough = enough;
        }

        public int have(String item) {
            Integer n = itemsHave.get(item);
            return n == null ? 0 : n;
        }
    }

    /**
     * item returns null for an empty slot, and plan ignores that slot's count.
     */
    public static interface Slots {
        int size();
        String item(int slot);
        int count(int slot);
    }

    public static long epValue(String item) {
        Long v = item == null ? null : EP_VALUES.get(item);
        return v == null ? 0L : v;
    }

    /**
     * Every unit moved into take leaves left, so for a filled slot take plus left stays equal to
     * its count. Example: price 10 EP, slot 0 holds 3 tnt_x5 (4 EP) and slot 1 holds one tnt. The
     * greedy pass takes 2 and 1, still owing 1; one more tnt_x5 overshoots by 3; hand-back returns
     * the tnt, giving take {3, 0} and epPaid 12.
     */
    public static Payment plan(Price price, Slots slots) {
        int n = slots.size();
        int[] take = new int[n];
        int[] left = new int[n];
        Map<String, Integer> have = new LinkedHashMap<>();
        long epHave = 0L;
        for (int i = 0; i < n; i++) {
            String item = slots.item(i);
            left[i] = item == null ? 0 : slots.count(i);
            if (item != null && left[i] > 0) have.merge(item, left[i], Integer::sum);
        }

        boolean enough = true;
        // Catalysts come from the earliest matching slots before any EP is paid; a shortfall
        // clears enough, but the EP stages still run.
        for (Map.Entry<String, Integer> e : price.items.entrySet()) {
            int need = e.getValue();
            for (int i = 0; i < n && need > 0; i++) {
                if (!e.getKey().equals(slots.item(i)) || left[i] <= 0) continue;
                int t = Math.min(need, left[i]);
                take[i] += t;
                left[i] -= t;
                need -= t;
            }
            if (need > 0) enough = false;
        }
        // The catalyst units reserved per slot, which the hand-back below never returns.
        int[] reserved = take.clone();

        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            // Only slots with units left and a positive value are used, so remaining / v below
            // never divides by zero.
            if (left[i] > 0 && epValue(slots.item(i)) > 0L) {
                order.add(i);
                epHave += epValue(slots.item(i)) * left[i];
            }
        }
        // Sorts by highest unit value first; the sort is stable, so ties keep their slot order.
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Long.compare(epValue(slots.item(b)), epValue(slots.item(a)));
            }
        });
        long remaining = price.ep;
        for (int i : order) {
            long v = epValue(slots.item(i));
            int t = (int) Math.min(left[i], remaining / v);
            take[i] += t;
            left[i] -= t;
            remaining -= v * t;
        }

        // After the greedy pass, every slot still holding units is worth more than the debt, so
        // one extra unit settles it; picking the cheapest such unit keeps the overshoot small.
        if (remaining > 0L) {
            int best = -1;
            for (int i : order) {
                if (left[i] <= 0 || epValue(slots.item(i)) < remaining) continue;
                if (best < 0 || epValue(slots.item(i)) < epValue(slots.item(best))) best = i;
            }
            if (best >= 0) {
                take[best]++;
                left[best]--;
                remaining -= epValue(slots.item(best));
            } else {
                for (int k = order.size() - 1; k >= 0 && remaining > 0L; k--) {
                    int i = order.get(k);
                    long v = epValue(slots.item(i));
                    while (left[i] > 0 && remaining > 0L) {
                        take[i]++;
                        left[i]--;
                        remaining -= v;
                    }
                }
            }
        }

        if (remaining > 0L) enough = false;
        else {
            // Overpaid: units taken for EP are handed back from the cheapest slot up until the
            // overshoot is smaller than that slot's unit value.
            for (int k = order.size() - 1; k >= 0; k--) {
                int i = order.get(k);
                long v = epValue(slots.item(i));
                // A unit goes back only while the overshoot covers its full value, so remaining
                // never becomes positive again.
                while (take[i] > reserved[i] && -remaining >= v) {
                    take[i]--;
                    left[i]++;
                    remaining += v;
                }
            }
        }

        return new Payment(take, epHave, price.ep - remaining, have, enough);
    }

    /**
     * A comma goes before each digit that is followed by a multiple of three digits, so 1234567
     * becomes 1,234,567.
     */
    public static String group(long n) {
        String s = Long.toString(Math.abs(n));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i > 0 && (s.length() - i) % 3 == 0) sb.append(',');
            sb.append(s.charAt(i));
        }
        return (n < 0 ? "-" : "") + sb;
    }

    /**
     * 15300 gives 15.3K while 9999 stays 9999; Locale.ROOT keeps the decimal point a dot.
     */
    public static String shortNumber(long n) {
        if (n >= 1_000_000) return String.format(Locale.ROOT, "%.1fM", n / 1_000_000.0);
        if (n >= 10_000) return String.format(Locale.ROOT, "%.1fK", n / 1_000.0);
        return Long.toString(n);
    }

    /**
     * Holds the unit EP per item id, read through epValue; unlisted items are worth 0.
     */
    public static final Map<String, Long> EP_VALUES = new LinkedHashMap<>();
    static {
        EP_VALUES.put("minecraft:tnt", 1L);
        EP_VALUES.put("tntexpansion:mini_tnt", 1L);
        EP_VALUES.put("tntexpansion:tnt_x5", 4L);
        EP_VALUES.put("tntexpansion:tnt_x10", 16L);
        EP_VALUES.put("tntexpansion:tnt_x15", 36L);
        EP_VALUES.put("tntexpansion:tnt_x20", 64L);
        EP_VALUES.put("tntexpansion:tnt_x25", 88L);
        EP_VALUES.put("tntexpansion:tnt_x50", 256L);
        EP_VALUES.put("tntexpansion:tnt_x75", 576L);
        EP_VALUES.put("tntexpansion:tnt_x78", 600L);
        EP_VALUES.put("tntexpansion:tnt_x100", 1024L);
        EP_VALUES.put("tntexpansion:tnt_x123", 1408L);
        EP_VALUES.put("tntexpansion:tnt_x128", 1488L);
        EP_VALUES.put("tntexpansion:tnt_x250", 4096L);
        EP_VALUES.put("tntexpansion:tnt_x500", 16384L);
        EP_VALUES.put("tntexpansion:tnt_x750", 36864L);
        EP_VALUES.put("tntexpansion:tnt_x1000", 65536L);
        EP_VALUES.put("tntexpansion:tnt_x5000", 262144L);
        EP_VALUES.put("tntexpansion:tnt_x10000", 1048576L);
        EP_VALUES.put("tntexpansion:tnt_x25000", 6553600L);
    }
}
