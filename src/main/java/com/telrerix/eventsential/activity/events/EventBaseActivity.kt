package com.telrerix.eventsential.activity.events

import com.telrerix.eventsential.activity.shared.BaseActivity

/**
 * Base of the screens that belong to one event: they run in the selected event's context
 * (ContextEventID, checked by BaseActivity) and take the event's branding color.
 */
open class EventBaseActivity : BaseActivity()
