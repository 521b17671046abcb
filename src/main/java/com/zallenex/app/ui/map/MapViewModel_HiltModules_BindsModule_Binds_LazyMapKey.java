/*
 * Records MapViewModel's class name as the lazy map key for BindsModule.
 */
package com.zallenex.app.ui.map;

public final class MapViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zallenex.app.ui.map.MapViewModel";

  static MapViewModel keepFieldType;
}
