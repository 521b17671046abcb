/*
 * Holds the key-map lazy key as a class-name string, plus a field typed RouteViewModel.
 */
package com.zallenex.app.ui.route;

public final class RouteViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zallenex.app.ui.route.RouteViewModel";

  static RouteViewModel keepFieldType;
}
