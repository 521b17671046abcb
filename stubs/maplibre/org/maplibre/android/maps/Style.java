/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android.maps;

import android.graphics.Bitmap;
import java.util.LinkedHashMap;
import java.util.Map;
import org.maplibre.android.style.layers.Layer;
import org.maplibre.android.style.sources.Source;

/** A style's sources, layers and images, held so that what was added can be read back. */
public class Style {
    private final Map<String, Source> sources = new LinkedHashMap<>();
    private final Map<String, Layer> layers = new LinkedHashMap<>();
    private final Map<String, Bitmap> images = new LinkedHashMap<>();

    Style() {}

    public interface OnStyleLoaded { void onStyleLoaded(Style style); }

    public void addSource(Source source) {
        if (sources.containsKey(source.getId()))
            throw new IllegalStateException("Source " + source.getId() + " already exists");
        sources.put(source.getId(), source);
    }

    @SuppressWarnings("unchecked")
    public <T extends Source> T getSourceAs(String id) { return (T) sources.get(id); }

    public void addLayer(Layer layer) {
        if (layers.containsKey(layer.getId()))
            throw new IllegalStateException("Layer " + layer.getId() + " already exists");
        layers.put(layer.getId(), layer);
    }

    public Layer getLayer(String id) { return layers.get(id); }

    public void addImage(String name, Bitmap image) { images.put(name, image); }

    public Bitmap getImage(String name) { return images.get(name); }

    /** The style's URI is not fetched: the stand-in draws no base map. */
    public static class Builder {
        public Builder fromUri(String uri) { return this; }
    }
}
