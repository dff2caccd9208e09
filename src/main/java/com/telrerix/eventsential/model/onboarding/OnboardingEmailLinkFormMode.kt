package com.telrerix.eventsential.model.onboarding

/**
 * What the e-mail link form asks for: a login link, a registration (with names) or a re-login.
 */
enum class OnboardingEmailLinkFormMode {
    LOGIN,
    REGISTER,
    RELOGIN
}
