/*
 * Hosts a ThriveQuestionDetailFragment for the question and community given by the "ItemKey" and
 * "CommunityKey" extras. It builds on ThriveDetailActivity, whose fromNotification flag decides
 * whether back handling is enabled and is also passed to the fragment as "FromNotification". Back
 * presses here call close() instead of going to the fragment, and no fragment reference is kept.
 */
package com.telrerix.eventsential.activity.hl.questions

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.fragment.hl.questions.ThriveQuestionDetailFragment

/**
 * This just works as a stub that holds a ThriveQuestionDetailFragment
 */
class ThriveQuestionDetailActivity : ThriveDetailActivity() {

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

        // Unlike the other question screens, this one sets up the inset views itself, using the
        // inherited brandingColor before the extra is read.
        setUpInsets(findViewById(R.id.root), findViewById(R.id.statusBarInset), findViewById(R.id.navBarInset), brandingColor)

        // When the screen is opened any other way, this code leaves backButtonCallback untouched.
        if(fromNotification) {
            //If we came here from a notification, enable the back button handling.
            backButtonCallback.isEnabled = true
        }

        val questionKey = intent.getStringExtra("ItemKey")
        val communityKey = intent.getStringExtra("CommunityKey")
        val brandingColor = intent.getIntExtra("BrandingColor", brandingColor)

        val detailFragment = ThriveQuestionDetailFragment()

        val fragmentBundle = Bundle()
        fragmentBundle.putString("ItemKey", questionKey)
        fragmentBundle.putString("CommunityKey", communityKey)
        fragmentBundle.putInt("BrandingColor", brandingColor)
        // Forwards the inherited flag, so the fragment sees the same value this activity used for
        // back handling.
        fragmentBundle.putBoolean("FromNotification", fromNotification)

        detailFragment.arguments = fragmentBundle

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.fragmentStub, detailFragment, null)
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
        close()
    }

}
