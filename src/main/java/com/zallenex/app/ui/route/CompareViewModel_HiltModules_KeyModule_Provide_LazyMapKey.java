/*
 * Holds the key-map lazy key as a class-name string, plus a field typed CompareViewModel.
 */
package com.zallenex.app.ui.route;

public final class CompareViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zallenex.app.ui.route.CompareViewModel";

  static CompareViewModel keepFieldType;
}
