/*
 * Puts a single EditText in the fragment stub. On recreation it is filled from saved state;
 * otherwise it uses the Bio extra, falling back to the stored profile's bio. The current text is
 * written to saved state so recreation keeps edits. The Save menu item returns the trimmed text
 * with RESULT_OK and closes.
 */
package com.telrerix.eventsential.activity.account

import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.EditText
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ActivityFragmentstubBinding
import com.telrerix.eventsential.util.ProductBranding

/** Edits the profile's bio (the editor's unsaved text, "Bio", where given); the text goes back to ProfileEditActivity as "Bio". */
class ProfileEditBioActivity : BaseActivity() {
    private lateinit var input: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityFragmentstubBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpActionBar(binding.toolbar.toolbar, ProductBranding.getProductBrandingColor(this), true)?.title = getString(R.string.EngagefullyNextMyAccountBioHeader)
        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, ProductBranding.getProductBrandingColor(this))
        input = EditText(this)
        // On recreation the saved text wins even when empty, so a cleared field is not refilled
        // from the intent or the profile.
        input.setText(if (savedInstanceState == null) intent.getStringExtra("Bio") ?: EFAccountManager.getMyProfile(this)?.bio else savedInstanceState.getString("Bio"))
        binding.fragmentStub.addView(input)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("Bio", input.text.toString())
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Menu.FIRST is the id onOptionsItemSelected matches to treat this item as Save.
        menu.add(0, Menu.FIRST, 0, R.string.Save).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId != Menu.FIRST) return super.onOptionsItemSelected(item)
        // Only Save sets a result; leaving any other way gives the caller no "Bio" extra.
        setResult(RESULT_OK, Intent().putExtra("Bio", input.text.toString().trim()))
        finish()
        return true
    }
}
