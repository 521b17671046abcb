/*
 * Holds the binds-map lazy key as a class-name string, plus a field typed ReviewViewModel.
 */
package com.zallenex.app.ui.review;

public final class ReviewViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zallenex.app.ui.review.ReviewViewModel";

  static ReviewViewModel keepFieldType;
}
