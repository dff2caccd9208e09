/*
 * Hosts a ThriveQuestionAnswerEditFragment without a toolbar and passes the "ItemKey", "Body" and
 * "BrandingColor" extras as its arguments; no title is forwarded. Back presses go to the fragment
 * through f.
 */
package com.telrerix.eventsential.activity.hl.questions

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.questions.ThriveQuestionAnswerEditFragment

/**
 * This just works as a stub that holds a ThriveQuestionAnswerEditFragment
 */
class ThriveQuestionAnswerEditActivity : BaseActivity() {
    lateinit var f: ThriveQuestionAnswerEditFragment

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

        // Enabled unconditionally here, whereas the question detail screen enables it only when
        // opened from a notification.
        backButtonCallback.isEnabled = true

        val key = intent.getStringExtra("ItemKey")
        val body = intent.getStringExtra("Body")
        // Falls back to the inherited brandingColor when the intent has no "BrandingColor" extra.
        val brandingColor = intent.getIntExtra("BrandingColor", brandingColor)

        f = ThriveQuestionAnswerEditFragment()
        val fragmentBundle = Bundle()
        fragmentBundle.putString("ItemKey", key)
        fragmentBundle.putString("Body", body)
        fragmentBundle.putInt("BrandingColor", brandingColor)

        // The arguments are attached before the transaction is committed, so they are in place
        // when the fragment's lifecycle starts.
        f.arguments = fragmentBundle

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentStub, f, null)
            .commit()
    }

    public override fun onResume() {
        super.onResume()
        if(contextInvalid) {
            finish()
            return
        }
    }

    override fun onBackButtonPressed() {
        // Leaves the back decision to the fragment; this activity does not finish itself here.
        f.onBackButtonPressed()
    }

}
