/*
 * Stand-in for the Airship push SDK (com.urbanairship), which the package registry does not serve.
 * It holds only the members this app calls. Pushes themselves come from Airship's service and a
 * device, which are not rebuilt here: nothing delivers a push unless a caller hands a PushMessage in.
 */
package com.urbanairship

class PrivacyManager {
    enum class Feature { PUSH, TAGS_AND_ATTRIBUTES, CONTACTS, ANALYTICS }

    private val enabled = mutableSetOf<Feature>()

    fun setEnabledFeatures(vararg features: Feature) {
        enabled.clear()
        enabled.addAll(features)
    }

    fun isEnabled(feature: Feature) = feature in enabled
}
