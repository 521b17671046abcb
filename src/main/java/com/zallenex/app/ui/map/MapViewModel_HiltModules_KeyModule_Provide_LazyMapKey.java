/*
 * Records MapViewModel's class name as the lazy map key for KeyModule's provide entry.
 */
package com.zallenex.app.ui.map;

public final class MapViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zallenex.app.ui.map.MapViewModel";

  static MapViewModel keepFieldType;
}
