/*
 * Holds the binds-map lazy key as a class-name string, plus a field typed RouteViewModel.
 */
package com.zallenex.app.ui.route;

public final class RouteViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zallenex.app.ui.route.RouteViewModel";

  static RouteViewModel keepFieldType;
}
