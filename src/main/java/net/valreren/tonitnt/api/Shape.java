/*
 * Blast shapes that Spec.shape records as a spec's shape call.
 */
package net.valreren.tonitnt.api;

public enum Shape {
    SPHERE,
    DOME,
    CRATER,
    PANCAKE,
    RING,
    SHAFT,
    CONE,
    CUBE
}
