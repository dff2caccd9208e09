package com.telrerix.eventsential.activity.account

import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ActivityFragmentstubBinding
import com.telrerix.eventsential.greendao.dao.SocialProfileDao
import com.telrerix.eventsential.util.ProductBranding

/** The users the account has muted, by name where a social profile names them. */
class MutedUsersActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityFragmentstubBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpActionBar(binding.toolbar.toolbar, ProductBranding.getProductBrandingColor(this), false)?.title = getString(R.string.LayoutMutedUsers)
        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, ProductBranding.getProductBrandingColor(this))
        val dao = EFApp.instance.daoSession.socialProfileDao
        val names = EFAccountManager.getMutedUsersList().map { id ->
            dao.queryBuilder().where(SocialProfileDao.Properties.UserId.eq(id)).list().firstOrNull()?.let { "${it.givenName} ${it.familyName}" } ?: id
        }
        binding.fragmentStub.addView(ListView(this).apply { adapter = ArrayAdapter(this@MutedUsersActivity, android.R.layout.simple_list_item_1, names) })
    }
}
