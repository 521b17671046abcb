/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android.style.sources;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.maplibre.geojson.Feature;
import org.maplibre.geojson.FeatureCollection;
import org.maplibre.geojson.Geometry;

/** Holds its current features; querySourceFeatures reads them back. */
public class GeoJsonSource extends Source {
    private List<Feature> features = Collections.emptyList();

    public GeoJsonSource(String id) { super(id); }

    public GeoJsonSource(String id, Feature feature) {
        super(id);
        setGeoJson(feature);
    }

    public GeoJsonSource(String id, FeatureCollection collection) {
        super(id);
        setGeoJson(collection);
    }

    public void setGeoJson(Feature feature) { features = Collections.singletonList(feature); }

    public void setGeoJson(Geometry geometry) { setGeoJson(Feature.fromGeometry(geometry)); }

    public void setGeoJson(FeatureCollection collection) {
        List<Feature> fs = collection.features();
        features = fs == null ? Collections.emptyList() : new ArrayList<>(fs);
    }

    /** The source's features; the filter is not evaluated by this stand-in and must be null. */
    public List<Feature> querySourceFeatures(Object filter) { return new ArrayList<>(features); }
}
