/*
 * Opens a single discussion item, where the item, thread and community keys and a branding color
 * from the intent, along with fromNotification, become the arguments of a
 * ThriveDiscussionDetailFragment placed in the fragment stub. Back presses call close(), but this
 * activity switches the back callback on only when it was opened from a notification. Both
 * onCreate and onResume finish the activity when contextInvalid is set.
 */
package com.telrerix.eventsential.activity.hl.discussions

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.hl.system.ThriveDetailActivity
import com.telrerix.eventsential.fragment.hl.discussions.ThriveDiscussionDetailFragment

class ThriveDiscussionDetailActivity: ThriveDetailActivity() {

  override fun onBackButtonPressed() {
    close()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    enableEdgeToEdge(statusBarStyle = SystemBarStyle.light(Color.WHITE, brandingColor))
    super.onCreate(savedInstanceState)
    setContentView(R.layout.activity_fragmentstub_notoolbar)

    if (contextInvalid) {
      finish()
      return
    }

    setUpInsets(findViewById(R.id.root), findViewById(R.id.statusBarInset), findViewById(R.id.navBarInset), brandingColor)

    if (fromNotification) {
      backButtonCallback.isEnabled = true
    }

    //Get Item Key
    val itemKey = intent.getStringExtra("ItemKey")

    //Get Thread Key
    val threadKey = intent.getStringExtra("ThreadKey")

    //Get Community Key
    val communityKey = intent.getStringExtra("CommunityKey")

    //Get Branding Color (or use this activity's branding if not sent)
    val brandingColor = intent.getIntExtra("BrandingColor", this@ThriveDiscussionDetailActivity.brandingColor)

    //Create Item Detail View
    val _Fragment = ThriveDiscussionDetailFragment()
    // Missing key extras are passed on as null strings, and BrandingColor falls back to the
    // activity's own color, read through this@ because the local name shadows the property.
    val _Args = Bundle()
    _Args.putString("ItemKey", itemKey)
    _Args.putString("ThreadKey", threadKey)
    _Args.putString("CommunityKey", communityKey)
    _Args.putInt("BrandingColor", brandingColor)
    // Passes on to the fragment the same flag the activity uses to decide whether to enable its
    // back callback.
    _Args.putBoolean("FromNotification", fromNotification)
    _Fragment.arguments = _Args

    //Replace the Fragment Stub with the Detail View Fragment just created
    supportFragmentManager.beginTransaction()
      .replace(R.id.fragmentStub, _Fragment, null)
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
