/*
 * Opens the edit screen for a discussion item, where the item key and a branding color from the
 * intent become the arguments of a ThriveDiscussionEditFragment placed in the fragment stub. Back
 * handling is switched on for every valid launch, and each press is handed to the fragment held in
 * f. f is assigned later in the same onCreate, once contextInvalid has been checked.
 */
package com.telrerix.eventsential.activity.hl.discussions

import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.fragment.hl.discussions.ThriveDiscussionEditFragment

class ThriveDiscussionEditActivity: BaseActivity() {

  lateinit var f: ThriveDiscussionEditFragment

  override fun onBackButtonPressed() {
    f.onBackButtonPressed()
  }

  override fun onCreate(savedInstanceState: Bundle?) {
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

    //Get Branding Color (or use this activity's branding if not sent)
    val brandingColor = intent.getIntExtra("BrandingColor", this@ThriveDiscussionEditActivity.brandingColor)

    //Create Edit View
    this.f = ThriveDiscussionEditFragment()
    // Without a "BrandingColor" extra, the this@-qualified default passes on the activity's own
    // brandingColor, since the local val shadows that property.
    val _HandlerArgs = Bundle()
    _HandlerArgs.putString("ItemKey", itemKey)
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
