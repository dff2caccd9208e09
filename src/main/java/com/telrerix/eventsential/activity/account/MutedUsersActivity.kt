/*
 * Gets the muted user ids from the account manager and resolves each one to a display name by
 * trying three stored tables in turn. It shows the names in a plain ListView inside the fragment
 * stub. The ids list and the adapter's names stay index-aligned. A tap removes the same position
 * from both, marks the stored mute inactive and pushes the profile to the API in the background.
 */
package com.telrerix.eventsential.activity.account

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ActivityFragmentstubBinding
import com.telrerix.eventsential.greendao.dao.EventDirectoryEntryDao
import com.telrerix.eventsential.greendao.dao.SocialProfileDao
import com.telrerix.eventsential.greendao.dao.TenantSocialProfileDao
import com.telrerix.eventsential.util.ProductBranding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** The users the account has muted, by name where the app knows them; a tap unmutes one. */
class MutedUsersActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityFragmentstubBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpActionBar(binding.toolbar.toolbar, ProductBranding.getProductBrandingColor(this), false)?.title = getString(R.string.LayoutMutedUsers)
        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, ProductBranding.getProductBrandingColor(this))
        val session = EFApp.instance.daoSession
        // Copied into a mutable list so a tap can remove an id at the same position as its row.
        val ids = EFAccountManager.getMutedUsersList().toMutableList()
        // The name the app knows the person by: social profile, an event's directory or the org's contacts.
        val names = ids.map { id ->
            session.socialProfileDao.queryBuilder().where(SocialProfileDao.Properties.UserId.eq(id)).list().firstOrNull()?.let { "${it.givenName} ${it.familyName}" }
                ?: session.eventDirectoryEntryDao.queryBuilder().where(EventDirectoryEntryDao.Properties.Id.eq(id)).list().firstOrNull()?.let { "${it.givenName} ${it.familyName}" }
                ?: session.tenantSocialProfileDao.queryBuilder().where(TenantSocialProfileDao.Properties.UserId.eq(id)).list().firstOrNull()?.let { "${it.givenName} ${it.familyName}" }
                ?: id
        }.toMutableList()
        // The adapter is backed by names, where an id no table knows stays as the id itself, so
        // every muted id gets a row.
        val adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, names)
        binding.fragmentStub.addView(ListView(this).apply {
            this.adapter = adapter
            // A tap unmutes the person: the account is saved without them, as the profile's update does.
            setOnItemClickListener { _, _, position, _ ->
                val id = ids.removeAt(position)
                // The item is read at the position before removal, keeping names aligned with ids
                // after each tap.
                adapter.remove(adapter.getItem(position))
                // The mute row is kept but marked inactive; when no row is stored for the id, this
                // step is skipped.
                session.mutedUserDao.load(id)?.let { it.isActive = false; session.mutedUserDao.update(it) }
                // Without a stored profile the local change stays and nothing is sent to the API.
                val profile = EFAccountManager.getMyProfile(this@MutedUsersActivity) ?: return@setOnItemClickListener
                // The push is started and not awaited; the row is already gone whatever the
                // result.
                CoroutineScope(Dispatchers.IO).launch { EFAccountManager.pushProfileToAPI(this@MutedUsersActivity, profile) }
            }
        })
    }
}
