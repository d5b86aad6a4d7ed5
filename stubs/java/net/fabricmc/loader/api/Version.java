// Stand-in for Fabric's Version (stubs/): only what this mod calls.
package net.fabricmc.loader.api;

/** A mod version as written in fabric.mod.json. */
public interface Version extends Comparable<Version> {
    String getFriendlyString();

    static Version parse(String s) {
        return new Version() {
            @Override
            public String getFriendlyString() { return s; }

            @Override
            public int compareTo(Version o) { return s.compareTo(o.getFriendlyString()); }

            @Override
            public String toString() { return s; }
        };
    }
}
