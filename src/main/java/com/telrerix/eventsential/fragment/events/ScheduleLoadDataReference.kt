/*
 * Wraps ScheduleFragment.loadData as a no-argument function bound to the given fragment, so
 * invoking it calls loadData on that receiver.
 */
package com.telrerix.eventsential.fragment.events

import kotlin.Unit
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Reference to [ScheduleFragment.loadData].
 */
internal class ScheduleLoadDataReference(fragment: Any) : FunctionReferenceImpl(0, fragment, ScheduleFragment::class.java, "loadData", "loadData()V", 0), Function0<Any?> {

    override fun invoke() {
        (receiver as ScheduleFragment).loadData()
    }
}
