package com.zallenex.app.ui.stopdetail;

public final class StopDetailViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal the fully qualified class name exactly, or the lazy key lookup misses.
   */
  public static String lazyClassKeyName = "com.zallenex.app.ui.stopdetail.StopDetailViewModel";

  // Keeps a reference to the view model type so it is not stripped.
  static StopDetailViewModel keepFieldType;
}
