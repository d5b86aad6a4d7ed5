package net.valreren.tonitnt.tnt;

/**
 * The category of a TNT type. Same constants, in the same order, as
 * {@link net.valreren.tonitnt.api.Category}: types are mapped by name and tabs are sorted by
 * ordinal.
 */
public enum TntCategory {
    FAMILY_FRIENDLY, INDUSTRIAL, HEAVY_ORDNANCE, WORLD_BUSTER
}
