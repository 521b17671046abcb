/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android.maps;

/** The stand-in has no gestures beyond taps, and no attribution or logo to show. */
public class UiSettings {
    public void setAllGesturesEnabled(boolean enabled) {}

    public void setAttributionEnabled(boolean enabled) {}

    public void setLogoEnabled(boolean enabled) {}
}
