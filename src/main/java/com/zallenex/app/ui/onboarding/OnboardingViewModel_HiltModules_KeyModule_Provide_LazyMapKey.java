/*
 * Holds OnboardingViewModel's fully qualified name as the lazy key string for KeyModule's true
 * marker entry.
 */
package com.zallenex.app.ui.onboarding;

public final class OnboardingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.zallenex.app.ui.onboarding.OnboardingViewModel";

  static OnboardingViewModel keepFieldType;
}
