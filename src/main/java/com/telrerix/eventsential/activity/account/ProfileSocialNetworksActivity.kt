/*
 * Builds a ListView once in onCreate and wires its taps to the config screen. It rebuilds the
 * adapter on every onResume, so a network linked on that screen shows up on return. Rows and taps
 * both index the same networks list, so a position always maps to the same pair.
 */
package com.telrerix.eventsential.activity.account

import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.databinding.ActivityFragmentstubBinding
import com.telrerix.eventsential.greendao.dao.UserExternalIdentityDao
import com.telrerix.eventsential.util.ProductBranding

/** The social networks a profile can link; each opens ProfileSocialNetworkConfigActivity by its "Auth". */
class ProfileSocialNetworksActivity : BaseActivity() {
    /**
     * Row order follows this list. The first of each pair is the Auth key, used both to find
     * stored identities and as the extra for the config screen.
     */
    private val networks = listOf("Facebook" to R.string.SocialNetworkFacebook, "X" to R.string.SocialNetworkTwitter, "LinkedIn" to R.string.SocialNetworkLinkedIn)
    private lateinit var list: ListView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityFragmentstubBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpActionBar(binding.toolbar.toolbar, ProductBranding.getProductBrandingColor(this), false)?.title = getString(R.string.ProfileEditSocialNetworks)
        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, ProductBranding.getProductBrandingColor(this))
        list = ListView(this)
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, ProfileSocialNetworkConfigActivity::class.java)
                .putExtra("Name", getString(networks[position].second)).putExtra("Auth", networks[position].first))
        }
        binding.fragmentStub.addView(list)
    }

    override fun onResume() {
        super.onResume()
        // a linked network shows its profile address under its name
        val dao = EFApp.instance.daoSession.userExternalIdentityDao
        list.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, networks.map { (auth, name) ->
            val linked = dao.queryBuilder().where(UserExternalIdentityDao.Properties.Auth.eq(auth)).list().firstOrNull()?.profileUrl
            getString(name) + (linked?.let { "\n$it" } ?: "")
        })
    }
}
