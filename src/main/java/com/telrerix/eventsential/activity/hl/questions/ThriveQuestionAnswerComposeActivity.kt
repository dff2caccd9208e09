/*
 * Hosts a ThriveQuestionAnswerComposeFragment full-screen without a toolbar and copies the
 * "ItemKey", "Title", "Body" and "BrandingColor" extras into the fragment's arguments.
 * Edge-to-edge is set up before super.onCreate, and back presses go to the fragment through f.
 */
package com.telrerix.eventsential.activity.hl.questions

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.questions.ThriveQuestionAnswerComposeFragment

/**
 * This just works as a stub that holds a ThriveQuestionAnswerComposeFragment
 */
class ThriveQuestionAnswerComposeActivity : BaseActivity() {
    /**
     * Assigned in onCreate only after the contextInvalid check passes; reading it before that
     * throws UninitializedPropertyAccessException.
     */
    lateinit var f: ThriveQuestionAnswerComposeFragment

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
        val title = intent.getStringExtra("Title")
        val body = intent.getStringExtra("Body")
        // Shadows the inherited brandingColor: the extra is used when present, otherwise the
        // inherited value is forwarded. The system bar style above still uses the inherited value.
        val brandingColor = intent.getIntExtra("BrandingColor", brandingColor)

        f = ThriveQuestionAnswerComposeFragment()
        val fragmentBundle = Bundle()
        fragmentBundle.putString("ItemKey", questionKey)
        fragmentBundle.putString("Title", title)
        fragmentBundle.putString("Body", body)
        fragmentBundle.putInt("BrandingColor", brandingColor)

        f.arguments = fragmentBundle

        // Runs on every onCreate, including re-creation, so a new fragment replaces any fragment
        // that the fragment manager restored.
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
        f.onBackButtonPressed()
    }

}
