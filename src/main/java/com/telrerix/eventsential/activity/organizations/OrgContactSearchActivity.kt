/*
 * Lets the user search the selected organization's people by a typed term, list the matches and
 * return the chosen user's id to the caller. onCreate wires the search box, the search button and
 * list taps to performSearch and selectPerson. performSearch queries on an IO coroutine behind a
 * loading dialog, then hands the results to displayResults on the main thread. The adapter wraps
 * the shared listItems directly, so refilling that list and notifying is enough to redraw it.
 * selectPerson stores the picked profile locally for the organization if absent, sets RESULT_OK
 * with "UserID" and finishes.
 */
package com.telrerix.eventsential.activity.organizations

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ArrayAdapter
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ActivityContactSearchBinding
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.greendao.TenantSocialProfile
import com.telrerix.eventsential.greendao.dao.TenantSocialProfileDao
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import timber.log.Timber

class OrgContactSearchActivity : OrgBaseActivity() {

    private lateinit var binding: ActivityContactSearchBinding
    private var profileAdapter: TenantSocialProfileAdapter? = null
    private val listItems = ArrayList<TenantSocialProfile>()
    private var searchJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // After recreation the fragment manager may restore a loading dialog whose search job died
        // with the old instance, so it is dismissed here.
        if (savedInstanceState != null) (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()

        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, brandingColor)

        // Both exits happen before any listener is set, because the instructions text and every
        // search need a selected organization.
        if (contextInvalid) {
            finish()
            return
        }
        val selectedOrg = EFApp.getInstance().selectedOrg
        if (selectedOrg == null) {
            finish()
            return
        }

        val mainColor = brandingColor
        setUpActionBar(findViewById<Toolbar>(R.id.toolbar), mainColor, false)
        // The org name fills the "[OrgName]" placeholder in the localized instructions.
        binding.instructions.text = getString(R.string.ContactSearchInstructions)
            .replace("[OrgName]", selectedOrg.name)

        // A null event means a soft-keyboard action, so any IME action, the search action, or a
        // hardware Enter starts a search; returning true consumes the event.
        binding.searchBox.setOnEditorActionListener { _, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH || event == null || event.keyCode == KeyEvent.KEYCODE_ENTER) {
                performSearch()
                return@setOnEditorActionListener true
            }
            false
        }

        ViewCompat.setBackgroundTintList(binding.search, ColorStateList.valueOf(mainColor))
        binding.search.setOnClickListener { performSearch() }

        binding.listView.setOnItemClickListener { _, view, _, _ ->
            val userId = view.getTag(R.id.userId) as String
            selectPerson(userId)
        }
    }

    private fun performSearch() {
        val searchTerm = binding.searchBox.text.toString()
        // An empty term only shows a toast; no dialog or request starts.
        if (searchTerm.isEmpty()) {
            toast(R.string.ErrorEnterASearchTerm)
            return
        }

        val dialog = LoadingDialogFragment.newInstance(getString(R.string.DialogMessageSearching))
        dialog.show(supportFragmentManager, "LoadingDialogFragment")

        // Cancelling the previous search keeps a slower, older request from overwriting newer
        // results.
        searchJob?.cancel()
        // This scope is not bound to the activity lifecycle; onDestroy cancels the job instead.
        searchJob = CoroutineScope(Dispatchers.IO).launch {
            val org = EFApp.getInstance().selectedOrg
            // With no selected org the search still runs, using id 0.
            val orgId = org?.id ?: 0L
            val results = EFAccountManager.searchForUsers(this@OrgContactSearchActivity, orgId, searchTerm, "Messaging")

            withContext(Dispatchers.Main) {
                dialog.dismissAllowingStateLoss()
                @Suppress("UNCHECKED_CAST")
                displayResults(results.data as? List<TenantSocialProfile> ?: emptyList())
            }
        }
    }

    /**
     * Replaces the list contents and toggles between the list view and the no-items text.
     */
    fun displayResults(results: List<TenantSocialProfile>) {
        listItems.clear()
        listItems.addAll(results)

        if (listItems.isEmpty()) {
            binding.noItems.setText(R.string.ContactSearchNoResults)
            binding.noItems.show()
            binding.listView.hide()
        } else {
            // The adapter is built once over listItems, so later calls only notify it of the
            // refilled list.
            if (profileAdapter == null) {
                profileAdapter = TenantSocialProfileAdapter(this, R.layout.listitem_directory_person, listItems)
                binding.listView.adapter = profileAdapter
            } else {
                profileAdapter!!.notifyDataSetChanged()
            }
            binding.noItems.hide()
            binding.listView.show()
        }
    }

    private fun selectPerson(userId: String) {
        val currentOrg = EFApp.getInstance().selectedOrg ?: return
        // An empty id returns without setting a result or finishing.
        if (userId.isEmpty()) return

        val daoSession = EFApp.getInstance().daoSession
        val profileDao = daoSession.tenantSocialProfileDao

        // Every listed profile with this user id is checked, not just the first match.
        for (profile in listItems) {
            if (profile.userId != null && profile.userId == userId) {
                val existing = profileDao.queryBuilder()
                    .where(
                        TenantSocialProfileDao.Properties.UserId.eq(userId),
                        TenantSocialProfileDao.Properties.TenantId.eq(currentOrg.id)
                    )
                    .buildCount()
                    .forCurrentThread()
                    .count()

                // A profile is inserted only when no row exists for this user and tenant; it is
                // tagged with the current tenant and marked as not a known contact before saving,
                // and existing rows are left as they are.
                if (existing == 0L) {
                    profile.tenantId = currentOrg.id
                    profile.isKnownContact = false
                    profileDao.insertOrReplace(profile)
                }
            }
        }

        // The caller receives the chosen id under "UserID" even when nothing was inserted.
        val returnIntent = Intent()
        returnIntent.putExtra("UserID", userId)
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    override fun onDestroy() {
        // This stops the background search from calling displayResults on a destroyed activity's
        // views.
        searchJob?.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's home or up button closes the screen without setting a result.
        if (id == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /** TenantSocialProfile (Person) ViewHolder for the ListView adapter */
    private class TenantSocialProfileItemViewHolder(
        var avatar: AvatarLayout,
        var name: TextView,
        var title: TextView,
        var company: TextView
    )

    /**
     * Inner class so rows can use the activity's brandingColor for avatars.
     */
    private inner class TenantSocialProfileAdapter(
        private val ctx: Context,
        private val resource: Int,
        items: ArrayList<TenantSocialProfile>
    ) : ArrayAdapter<TenantSocialProfile>(ctx, resource, items) {

        private val inflater: LayoutInflater =
            ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val item: TenantSocialProfile?
            try {
                item = getItem(position)
            } catch (e: NullPointerException) {
                Timber.e(e, "List item was null (position: $position)")
                return View(context)
            } catch (e: IndexOutOfBoundsException) {
                Timber.e(e, "Index out of bounds")
                return View(context)
            } catch (e: Exception) {
                Timber.e(e, "Unknown exception")
                return View(context)
            }

            var rowView: View?
            if (convertView == null) {
                rowView = RelativeLayout(ctx)
                inflater.inflate(resource, rowView as RelativeLayout, true)
            } else {
                rowView = convertView as RelativeLayout
            }

            val holder: TenantSocialProfileItemViewHolder
            // The holder is cached on the row under R.id.viewHolder, so findViewById runs only
            // once per row view.
            if (rowView!!.getTag(R.id.viewHolder) != null) {
                holder = rowView.getTag(R.id.viewHolder) as TenantSocialProfileItemViewHolder
            } else {
                holder = TenantSocialProfileItemViewHolder(
                    rowView.findViewById(R.id.avatar),
                    rowView.findViewById(R.id.name),
                    rowView.findViewById(R.id.title),
                    rowView.findViewById(R.id.company)
                )
                rowView.setTag(R.id.viewHolder, holder)
            }

            if (item != null) {
                // set the avatar, name, title, and company
                holder.avatar.setAvatar(
                    item.pictureUrl,
                    item.givenName,
                    item.familyName,
                    -1,
                    brandingColor,
                    item.isFavorite == true
                )
                // The full name is given name, a space, then family name.
                holder.name.showText(item.givenName + " " + item.familyName)
                holder.title.showText(item.title)
                holder.company.showText(item.company)
                // The item click listener reads this tag to find the selected user.
                rowView.setTag(R.id.userId, item.userId)
            }

            return rowView
        }
    }
}
