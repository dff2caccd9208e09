package com.telrerix.eventsential.activity.hl.system

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.ThriveReportContentFragment

/**
 * Holds a ThriveReportContentFragment. The intent's extras (ItemKey, ItemType, headings, ...) are
 * handed to it unchanged as its arguments.
 */
class ThriveReportContentActivity : BaseActivity() {
    lateinit var f: ThriveReportContentFragment

    public override fun onCreate(savedInstanceState: Bundle?) {
        enableEdgeToEdge(
            SystemBarStyle.light(Color.WHITE, brandingColor)
        )
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub_notoolbar)

        if(contextInvalid) {
            finish()
            return
        }

        // Back is routed to the report fragment, which asks before discarding the report.
        backButtonCallback.isEnabled = true

        f = ThriveReportContentFragment()
        f.arguments = intent.extras

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentStub, f, null)
            .commit()
    }

    override fun onBackButtonPressed() {
        f.onBackButtonPressed()
    }
}
