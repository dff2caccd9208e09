/*
 * Hosts the event detail screen. It styles the window edge to edge, finishes early when
 * contextInvalid is set, and otherwise copies the item key, community key, contributor and
 * branding color from the launching intent into a new ThriveEventDetailFragment placed in the
 * layout's fragment stub. The steps run in a fixed order: window style, super.onCreate, content
 * view, validity check, insets, then the fragment transaction. The inset and stub views exist only
 * after the layout is set.
 */
package com.telrerix.eventsential.activity.hl.events

import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.api.hl.parser.dto.ContributorDto
import com.telrerix.eventsential.fragment.hl.events.ThriveEventDetailFragment

class ThriveEventDetailActivity : ThriveDetailActivity() {
    override fun onBackButtonPressed() {
        close()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before setContentView, so the window is already edge to edge when the layout is
        // inflated.
        enableEdgeToEdge(statusBarStyle = SystemBarStyle.light(
            Color.WHITE,
            brandingColor
        ))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragmentstub_notoolbar)

        if (contextInvalid) {
            finish()
            return
        }

        setUpInsets(
            findViewById<ViewGroup>(R.id.root),
            findViewById(R.id.statusBarInset),
            findViewById(R.id.navBarInset),
            brandingColor
        )

        // The back callback is switched on only for notification launches. Otherwise it keeps
        // whatever state the base class gave it.
        if (fromNotification) {
            val enableCallback = true
            backButtonCallback.isEnabled = enableCallback
        }

        val itemKey = intent.getStringExtra("ItemKey")
        val communityKey  = intent.getStringExtra("CommunityKey")
        // API 33 and later use the typed getParcelableExtra overload. Older releases use the
        // deprecated untyped one.
        val contributor = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra("Contributor", ContributorDto::class.java)
        } else {
            intent.getParcelableExtra<ContributorDto>("Contributor")
        }
        // Shadows the inherited property. A missing extra falls back to this.brandingColor rather
        // than 0.
        val brandingColor = intent.getIntExtra("BrandingColor", this.brandingColor)
        val fragment = ThriveEventDetailFragment()
        val fragmentArgs = Bundle()
        fragmentArgs.putString("ItemKey", itemKey)
        fragmentArgs.putString("CommunityKey", communityKey)
        fragmentArgs.putParcelable("Contributor", contributor)
        fragmentArgs.putInt("BrandingColor", brandingColor)
        fragmentArgs.putBoolean("FromNotification", fromNotification)
        fragment.arguments = fragmentArgs
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentStub, fragment, null)
            .commit()
    }

    override fun onResume() {
        super.onResume()
        if (contextInvalid) {
            finish()
        }
    }
}
