/*
 * Loads one event bag item by the "id" extra, shows its notes for editing, and on save writes them
 * back, flags the item modified and asks the app to sync that event's bag. Save, cancel and the
 * toolbar home button all end in close, which drops focus and hides the keyboard before finishing.
 */
package com.telrerix.eventsential.activity.events.eventbag

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.databinding.ActivityEventbagBusinesscardEditBinding
import com.telrerix.eventsential.util.Extensions.hideKeyboard
import com.telrerix.eventsential.util.Extensions.toast

class EventBagBusinessCardEditActivity : EventBaseActivity() {
    private lateinit var binding: ActivityEventbagBusinesscardEditBinding
    private var itemId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityEventbagBusinesscardEditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, brandingColor)

        if (contextInvalid) {
            close()
            return
        }

        setUpActionBar(binding.toolbar.toolbar, brandingColor, true)

        // A missing extra gives 0, which normally loads nothing and falls into the null branch
        // below.
        itemId = getIntent().getLongExtra("id", 0)
        val item = EFApp.getInstance().daoSession.getEventBagItemDao().load(itemId)
        if (item == null) {
            toast(R.string.ErrorUnableToLoadItem)
            close()
            return
        }

        binding.notes.setText(item.getNotes())

        binding.save.setOnClickListener { view: View? -> save() }
        binding.cancel.setOnClickListener { view: View? -> close() }

        ViewCompat.setBackgroundTintList(binding.save, ColorStateList.valueOf(brandingColor))
        binding.cancel.setTextColor(brandingColor)
    }

    private fun save() {
        val dao = EFApp.getInstance().daoSession.getEventBagItemDao()
        // The item is loaded again here rather than kept from onCreate, so only the typed notes
        // and the modified flag change on the stored row.
        val item = dao.load(itemId)
        item.notes = binding.notes.getText().toString()
        item.isModified = true
        dao.update(item)
        // Sync is requested only after the update, so it works from the saved notes.
        EFApp.getInstance().syncEventBag(this, item.eventId)
        close()
    }

    private fun close() {
        // Focus is cleared and the keyboard hidden before finish so the soft keyboard does not
        // linger over the screen underneath.
        binding.notes.clearFocus()
        binding.notes.hideKeyboard()

        finish()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            close()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
