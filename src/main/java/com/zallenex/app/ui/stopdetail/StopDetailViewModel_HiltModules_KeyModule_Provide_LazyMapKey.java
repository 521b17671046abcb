package com.zallenex.app.ui.stopdetail;

public final class StopDetailViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Must equal the fully qualified class name exactly, or the key lookup misses.
   */
  public static String lazyClassKeyName = "com.zallenex.app.ui.stopdetail.StopDetailViewModel";

  // Keeps a reference to the view model type so it is not stripped.
  static StopDetailViewModel keepFieldType;
}
