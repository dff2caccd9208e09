/*
 * Opens the discussion compose screen, where the community key and a branding color from the
 * intent become the arguments of a ThriveDiscussionComposeFragment placed in the fragment stub.
 * The fragment is kept in f so back presses can be handed to it. f is assigned only when
 * contextInvalid is unset, later in the same onCreate call that switches back handling on.
 */
package com.telrerix.eventsential.activity.hl.discussions

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.discussions.ThriveDiscussionComposeFragment

class ThriveDiscussionComposeActivity: BaseActivity() {

  lateinit var f: ThriveDiscussionComposeFragment

  override fun onBackButtonPressed() {
    f.onBackButtonPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Runs before super.onCreate, so the status bar style uses the activity's brandingColor and
    // not the one sent in the intent.
    enableEdgeToEdge(statusBarStyle = SystemBarStyle.light(Color.WHITE, brandingColor))
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_fragmentstub_notoolbar)

    if (contextInvalid) {
      finish()
      return
    }

    backButtonCallback.isEnabled = true

    //Get Community Key
    val communityKey = intent.getStringExtra("CommunityKey")

    //Get Branding Color (or use this activity's branding if not sent)
    val brandingColor = intent.getIntExtra("BrandingColor", this@ThriveDiscussionComposeActivity.brandingColor)

    //Create Compose View
    this.f = ThriveDiscussionComposeFragment()
    // The local brandingColor shadows the property, hence the this@ qualifier: with no
    // "BrandingColor" extra, the activity's own color is passed on.
    val _HandlerArgs = Bundle()
    _HandlerArgs.putString("CommunityKey", communityKey)
    _HandlerArgs.putInt("BrandingColor", brandingColor)
    this.f.arguments = _HandlerArgs

    //Replace the Fragment Stub with the Fragment just created
    supportFragmentManager.beginTransaction()
      .replace(R.id.fragmentStub, this.f, null)
      .commit()
  }

  override fun onResume() {
    super.onResume()

    if (contextInvalid) {
      finish()
      return
    }
  }
}
