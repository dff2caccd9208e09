/*
 * Hosts a WebViewFragment inside the shared fragment-stub layout and builds its arguments from the
 * launching intent's extras. onCreate sets up the branded toolbar and insets, settles on a content
 * type, finishes with an error toast if none can be found, copies the remaining extras into a
 * bundle, sets the title and then swaps the fragment into the stub. Back presses that reach
 * onBackButtonPressed are passed to the fragment's goBack, and updateBackButtonCallback switches
 * the base activity's backButtonCallback on or off.
 */
package com.telrerix.eventsential.activity.shared

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.WebViewFragment
import com.telrerix.eventsential.util.BackButtonCallbackAware
import com.telrerix.eventsential.util.Extensions.toast
import timber.log.Timber

class WebViewActivity : BaseActivity(), BackButtonCallbackAware {
	//region Fields - Global
	private lateinit var webViewFragment: WebViewFragment
	//endregion

	//region BackButtonCallbackAware
	override fun onBackButtonPressed() { webViewFragment.goBack() }
	//endregion

	//region Activity Life Cycle
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// === Content ===
		setContentView(R.layout.activity_fragmentstub)

		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		val supportActionBar = setUpActionBar(toolbar, brandingColor, false)
		val root = findViewById<ViewGroup>(R.id.root)
		val topInset = findViewById<View>(R.id.statusBarInset)
		val bottomInset = findViewById<View>(R.id.navBarInset)
		setUpInsets(root, topInset, bottomInset, brandingColor)

		// === Arguments ===
		val contentType = intent.getStringExtra("ContentType")
		val title = intent.getStringExtra("Title")

		// Infer the content type from the extras when none was given
		var argsContentType = if(contentType.isNullOrBlank()) null else contentType
		// With no usable ContentType, the type is inferred from which extras exist, and URL is
		// checked first: ContentType blank with both URL and Content present gives "URL", only
		// Content present gives "HTML".
		if(argsContentType == null) {
			if(intent.hasExtra("URL")) argsContentType = "URL"
			else if(intent.hasExtra("Content")) argsContentType = "HTML"
		}

		// Reached when there was no ContentType and neither URL nor Content was supplied;
		// returning here means the fragment is never created.
		if(argsContentType.isNullOrBlank()) {
			Timber.e("Empty content type!")
			toast(R.string.ErrorUnableToLoadItem)
			finish()
			return
		}

		val args = Bundle()
		args.putString("ContentType", argsContentType)
		// Absent string extras are stored as null and absent flags as false, so the fragment
		// always receives every key.
		args.putString("URL", intent.getStringExtra("URL"))
		args.putString("Content", intent.getStringExtra("Content"))
		args.putBoolean("IsLink", intent.getBooleanExtra("IsLink", false))
		args.putBoolean("Fit", intent.getBooleanExtra("Fit", false))
		args.putBoolean("InterceptItemLinks", intent.getBooleanExtra("InterceptItemLinks", false))
		args.putBoolean("HideOpenInBrowser", intent.getBooleanExtra("HideOpenInBrowser", false))

		// === Title ===
		supportActionBar?.apply {
			// The literal text "null" is treated like a blank title and hides the title.
			if(title.isNullOrBlank() || title == "null") setDisplayShowTitleEnabled(false)
			else {
				setTitle(title)
				setDisplayShowTitleEnabled(true)
			}
		}

		// === Content ===
		webViewFragment = WebViewFragment().apply { arguments = args }
		// The transaction is committed asynchronously, so the fragment attaches after onCreate
		// returns.
		supportFragmentManager.beginTransaction().replace(R.id.fragmentStub, webViewFragment, "WebViewFragment").commit()
	}
	override fun updateBackButtonCallback(enabled: Boolean) { backButtonCallback.isEnabled = enabled }
	//endregion

	//region OnOptionsItemSelectedListener
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The toolbar's up button closes the whole screen rather than stepping back through the
		// web view.
		if(item.itemId == android.R.id.home) { finish(); return true }
		else return super.onOptionsItemSelected(item)
	}
	//endregion
}
