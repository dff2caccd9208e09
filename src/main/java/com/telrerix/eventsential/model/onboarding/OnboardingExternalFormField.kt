package com.telrerix.eventsential.model.onboarding

/**
 * One field of an organization's external login form, as configured by the organization.
 */
data class OnboardingExternalFormField(
    val label: String,
    val keyboardType: KeyboardType,
    val isVisible: Boolean,
    val isRequired: Boolean
) {
    enum class KeyboardType {
        DEFAULT,
        ASCII,
        NUMERIC,
        EMAIL
    }
}
