package com.zallenex.app.ui.you;

public final class YouViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Must equal the fully qualified class name exactly, or the lazy key lookup misses.
   */
  public static String lazyClassKeyName = "com.zallenex.app.ui.you.YouViewModel";

  // Keeps a reference to the view model type so it is not stripped.
  static YouViewModel keepFieldType;
}
