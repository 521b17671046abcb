/* Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members the app calls, keeping state, drawing nothing. */
package org.maplibre.android.maps;

public class UiSettings {
    private boolean gestures = true;
    private boolean attribution = true;
    private boolean logo = true;

    public void setAllGesturesEnabled(boolean enabled) { gestures = enabled; }

    public boolean areAllGesturesEnabled() { return gestures; }

    public void setAttributionEnabled(boolean enabled) { attribution = enabled; }

    public boolean isAttributionEnabled() { return attribution; }

    public void setLogoEnabled(boolean enabled) { logo = enabled; }

    public boolean isLogoEnabled() { return logo; }
}
