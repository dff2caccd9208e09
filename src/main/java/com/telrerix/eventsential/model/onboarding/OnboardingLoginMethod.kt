package com.telrerix.eventsential.model.onboarding

/**
 * The login method a login chooser button offers; DISABLED hides the button.
 */
enum class OnboardingLoginMethod {
    USERNAME_PASSWORD,
    EMAIL_LINK,
    ACCESS_CODE,
    ORGANIZATION_LOGIN,
    DISABLED
}
