/*
 * Groups tnt definitions; Tnts keeps at most one icon per value.
 */
package net.valreren.tonitnt.api;

public enum Category {
    FAMILY_FRIENDLY, INDUSTRIAL, HEAVY_ORDNANCE, WORLD_BUSTER
}
