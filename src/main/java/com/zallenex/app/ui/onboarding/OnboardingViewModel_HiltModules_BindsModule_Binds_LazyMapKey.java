/*
 * Holds OnboardingViewModel's fully qualified class name as the lazy class key string for
 * BindsModule's map entry.
 */
package com.zallenex.app.ui.onboarding;

public final class OnboardingViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.zallenex.app.ui.onboarding.OnboardingViewModel";

  static OnboardingViewModel keepFieldType;
}
