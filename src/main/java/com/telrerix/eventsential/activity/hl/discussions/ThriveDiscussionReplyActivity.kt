/*
 * Opens the reply composer for a discussion, where the item key, title, body and community key
 * from the intent, with a branding color, become the arguments of a
 * ThriveDiscussionReplyComposeFragment placed in the fragment stub. Back presses are forwarded to
 * that fragment through f, and back handling is enabled on every valid launch. Both lifecycle
 * methods finish the activity when contextInvalid is set.
 */
package com.telrerix.eventsential.activity.hl.discussions

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.discussions.ThriveDiscussionReplyComposeFragment

class ThriveDiscussionReplyActivity: BaseActivity() {

  lateinit var f: ThriveDiscussionReplyComposeFragment

  override fun onBackButtonPressed() {
    f.onBackButtonPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // Set before super.onCreate, so the status bar takes the activity's brandingColor rather than
    // the color read from the intent later.
    enableEdgeToEdge(statusBarStyle = SystemBarStyle.light(Color.WHITE, brandingColor))
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_fragmentstub_notoolbar)

    if (contextInvalid) {
      finish()
      return
    }

    backButtonCallback.isEnabled = true

    //Get Item Key
    val itemKey = intent.getStringExtra("ItemKey")

    //Get Thread Title
    val title = intent.getStringExtra("Title")

    //Get Reply Body
    val body = intent.getStringExtra("Body")

    //Get Branding Color (or use this activity's branding if not sent)
    val brandingColor = intent.getIntExtra("BrandingColor", this@ThriveDiscussionReplyActivity.brandingColor)

    //Create Screen View
    this.f = ThriveDiscussionReplyComposeFragment()
    val _HandlerArgs = Bundle()
    _HandlerArgs.putString("ItemKey", itemKey)
    _HandlerArgs.putString("Title", title)
    _HandlerArgs.putString("Body", body)
    // Read straight from the intent here, and like the other string extras it is stored as null
    // when the launcher did not send it.
    _HandlerArgs.putString("CommunityKey", intent.getStringExtra("CommunityKey"))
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
