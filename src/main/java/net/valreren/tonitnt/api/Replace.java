/*
 * Block-replacement scopes that Spec.replace records into a blast spec.
 */
package net.valreren.tonitnt.api;

public enum Replace {
    ANY,
    SOLID,
    AIR
}
