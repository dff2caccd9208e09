package com.telrerix.eventsential.activity.organizations

import com.telrerix.eventsential.activity.shared.BaseActivity

// Base for screens opened inside an organization's context; behaves as BaseActivity.
open class OrgBaseActivity : BaseActivity()
