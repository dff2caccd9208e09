package com.telrerix.eventsential.ui.other

import android.animation.LayoutTransition

/** The platform's layout transition; false leaves the parent views out of the animation. */
class SimpleLayoutTransition(animateParentHierarchy: Boolean = true) : LayoutTransition() {
    init {
        setAnimateParentHierarchy(animateParentHierarchy)
    }
}
