/*
 * Stand-in for MapLibre Native (a renderer whose native library a JVM cannot load): the members
 * the app calls, keeping state, drawing nothing.
 */
package org.maplibre.android.style.layers;

public final class PropertyFactory {
    private PropertyFactory() {}

    public static PropertyValue<String> circleColor(int color) {
        return color("circle-color", color);
    }

    public static PropertyValue<Float> circleRadius(Float value) {
        return new PropertyValue<>("circle-radius", value);
    }

    public static PropertyValue<String> circleStrokeColor(int color) {
        return color("circle-stroke-color", color);
    }

    public static PropertyValue<Float> circleStrokeWidth(Float value) {
        return new PropertyValue<>("circle-stroke-width", value);
    }

    public static PropertyValue<String> lineColor(int color) { return color("line-color", color); }

    public static PropertyValue<Float> lineWidth(Float value) {
        return new PropertyValue<>("line-width", value);
    }

    public static PropertyValue<String> iconImage(String value) {
        return new PropertyValue<>("icon-image", value);
    }

    public static PropertyValue<Boolean> iconAllowOverlap(Boolean value) {
        return new PropertyValue<>("icon-allow-overlap", value);
    }

    /**
     * This formats in the default locale with the float's full digits, so alpha 128 gives
     * 0.5019608. MapLibre uses Locale.US and at most three decimals.
     */
    private static PropertyValue<String> color(String name, int argb) {
        return new PropertyValue<>(
            name,
            String.format(
                "rgba(%d, %d, %d, %s)",
                (argb >> 16) & 255,
                (argb >> 8) & 255,
                argb & 255,
                ((argb >>> 24) & 255) / 255f));
    }
}
