/*
 * Hosts a ThriveQuestionEditFragment without a toolbar and forwards the "ItemKey", "Title", "Body"
 * and "BrandingColor" extras as its arguments, the same keys the answer-compose screen forwards.
 * The screen finishes when contextInvalid is true in onCreate or onResume, and back presses go to
 * the fragment through f.
 */
package com.telrerix.eventsential.activity.hl.questions

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.questions.ThriveQuestionEditFragment

/**
 * This just works as a stub that holds a ThriveQuestionEditFragment
 */
class ThriveQuestionEditActivity : BaseActivity() {
    lateinit var f: ThriveQuestionEditFragment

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

        backButtonCallback.isEnabled = true

        val questionKey = intent.getStringExtra("ItemKey")
        // Uses the extra when present, otherwise the inherited brandingColor, which the status and
        // navigation bar style above already used.
        val brandingColor = intent.getIntExtra("BrandingColor", brandingColor)
        val title = intent.getStringExtra("Title")
        val body = intent.getStringExtra("Body")

        f = ThriveQuestionEditFragment()
        val fragmentBundle = Bundle()
        fragmentBundle.putString("ItemKey", questionKey)
        fragmentBundle.putString("Title", title)
        fragmentBundle.putString("Body", body)
        fragmentBundle.putInt("BrandingColor", brandingColor)

        f.arguments = fragmentBundle

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentStub, f, null)
            .commit()
    }

    public override fun onResume() {
        // Repeats the launch check each time the screen returns to the foreground.
        super.onResume()
        if(contextInvalid) {
            finish()
            return
        }
    }

    override fun onBackButtonPressed() {
        f.onBackButtonPressed()
    }

}
