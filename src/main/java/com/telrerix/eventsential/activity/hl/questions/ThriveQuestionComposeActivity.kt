/*
 * Hosts a ThriveQuestionComposeFragment without a toolbar and passes only the "CommunityKey" and
 * "BrandingColor" extras as its arguments; no item key is involved. Back presses go to the
 * fragment through f, and the screen finishes early when contextInvalid is true.
 */
package com.telrerix.eventsential.activity.hl.questions

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.questions.ThriveQuestionComposeFragment

/**
 * This just works as a stub that holds a ThriveQuestionComposeFragment
 */
class ThriveQuestionComposeActivity : BaseActivity() {
    /**
     * Holds the fragment so onBackButtonPressed can reach it; it is assigned only after the
     * contextInvalid check in onCreate.
     */
    lateinit var f: ThriveQuestionComposeFragment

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

        // Null when the extra is absent; the value is stored in the bundle as it is.
        val communityKey = intent.getStringExtra("CommunityKey")
        val brandingColor = intent.getIntExtra("BrandingColor", brandingColor)

        f = ThriveQuestionComposeFragment()
        val fragmentBundle = Bundle()
        fragmentBundle.putString("CommunityKey", communityKey)
        fragmentBundle.putInt("BrandingColor", brandingColor)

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
        f.onBackButtonPressed()
    }

}
