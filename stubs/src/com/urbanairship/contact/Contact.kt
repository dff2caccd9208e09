/*
 * Stand-in for the Airship push SDK (com.urbanairship), which the package registry does not serve.
 * It holds only the members this app calls: the contact is the named user that pushes are
 * addressed to.
 */
package com.urbanairship.contact

class Contact {
    var namedUserId: String? = null
        private set

    fun identify(namedUserId: String) {
        this.namedUserId = namedUserId
    }

    fun reset() {
        namedUserId = null
    }
}
