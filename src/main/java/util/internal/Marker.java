package util.internal;

/**
 * Marks a synthetic constructor parameter; no instance is ever made.
 */
public final class Marker {
    private Marker() {
    }
}
