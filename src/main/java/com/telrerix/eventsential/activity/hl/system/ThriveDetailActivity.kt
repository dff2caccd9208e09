package com.telrerix.eventsential.activity.hl.system

import android.content.Intent
import android.os.Bundle
import com.telrerix.eventsential.activity.hl.ThriveFeedActivity
import com.telrerix.eventsential.activity.shared.BaseActivity

/**
 * Base of the community detail screens. A screen opened from a notification has no feed below it,
 * so closing it opens the community feed first.
 */
open class ThriveDetailActivity : BaseActivity() {
    protected var fromNotification: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        fromNotification = intent.getBooleanExtra("FromNotification", false)
        super.onCreate(savedInstanceState)
    }

    fun close() {
        if (fromNotification) {
            val feedIntent = Intent(this, ThriveFeedActivity::class.java)
            feedIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(feedIntent)
        }
        finish()
    }
}
