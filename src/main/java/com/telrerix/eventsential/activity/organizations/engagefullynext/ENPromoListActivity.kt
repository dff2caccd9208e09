/*
 * Lists promotions as two-column grid cards. It reads the tenant's active items of type promotion
 * from the local database in SortOrder, then filters them by visibility, the user's roles for that
 * tenant and the current time. loadPromos rebuilds the shared promos list on every resume and
 * notifies the adapter, which takes its count and bindings from that list. Each kept item carries
 * a hasAccess flag. A tap opens the detail screen with the item's id, or the access-denied screen
 * with its name and locked instructions.
 */
package com.telrerix.eventsential.activity.organizations.engagefullynext

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.OrgBaseActivity
import com.telrerix.eventsential.activity.system.AccessDeniedActivity
import com.telrerix.eventsential.greendao.dao.CustomListItemDao
import com.telrerix.eventsential.greendao.dao.UserRoleDao
import com.telrerix.eventsential.model.CustomListItemContainer
import com.telrerix.eventsential.util.Extensions.showIfNot
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import java.util.Date

/**
 * All current promotions of the organization (ContextTenantID, else the selected one), by the same
 * visibility, role and date rules as the home screen's carousel. A tap opens ENPromoDetailActivity,
 * or the access-denied screen for a locked promotion.
 */
class ENPromoListActivity : OrgBaseActivity() {
    /**
     * Filled only by loadPromos and read by the adapter. Both run on the main thread.
     */
    private val promos = ArrayList<CustomListItemContainer>()
    /**
     * Created with the activity so onCreate can attach it before any data is loaded.
     */
    private val adapter = PromosAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_fragmentstub)
        if(contextInvalid) { finish(); return }

        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setUpActionBar(toolbar, brandingColor, false)?.title = getString(R.string.ActivityTitleEngagefullyNextPromoList)
        setUpInsets(findViewById<ViewGroup>(R.id.root), findViewById<View>(R.id.statusBarInset), findViewById<View>(R.id.navBarInset), brandingColor)

        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = GridLayoutManager(this, 2)
        recyclerView.adapter = adapter
        findViewById<FrameLayout>(R.id.fragmentStub).addView(recyclerView)
    }

    /**
     * Reloading on each resume picks up changes to roles or items made elsewhere, and rechecks the
     * time window.
     */
    override fun onResume() {
        super.onResume()
        loadPromos()
    }

    private fun loadPromos() {
        // A missing or zero ContextTenantID falls back to the selected organization. With neither,
        // the list keeps its previous contents.
        val tenantId = intent.getLongExtra("ContextTenantID", 0L).takeIf { it != 0L } ?: EFApp.instance.selectedOrg?.id ?: return
        val daoSession = EFApp.instance.daoSession
        // The role ids the user holds in this tenant, matched against each item's required roles.
        val userRoles = daoSession.userRoleDao.queryBuilder()
            .where(UserRoleDao.Properties.TenantId.eq(tenantId)).list().map { it.roleId }.toSet()
        val items = daoSession.customListItemDao.queryBuilder()
            .where(
                CustomListItemDao.Properties.TenantId.eq(tenantId),
                CustomListItemDao.Properties.ItemType.eq("promotion"),
                CustomListItemDao.Properties.IsActive.eq(true)
            )
            .orderAsc(CustomListItemDao.Properties.SortOrder)
            .list()

        val now = Date()
        promos.clear()
        for (it in items) {
            // A null visibility counts as visible. Only "Hidden", in any case, starts out
            // disabled.
            var isEnabled = it.visibility == null || !it.visibility.equals("Hidden", true)
            var hasAccess = true
            // A hidden promotion shows only to a matching role; a restricted one shows locked.
            if (it.visibility != null && !it.visibility.equals("Visible", true)) {
                // Roles are separated by "|". With a null requirement the list is empty, so a
                // hidden item stays hidden and a restricted one stays unlocked.
                val requiredRoles = it.accessRequirements?.split("|").orEmpty()
                if (requiredRoles.isNotEmpty()) {
                    // For example, "Hidden" with "admin|staff" is shown unlocked to a user with
                    // staff and left out for a user without it. Any other non-"Visible" value,
                    // such as "Restricted", is shown either way, locked when no role matches.
                    hasAccess = requiredRoles.any { role -> userRoles.contains(role) }
                    if (hasAccess) isEnabled = true
                }
            }
            // Both bounds are strict and null means open-ended. An item shows only while start <
            // now < end.
            val started = it.startTime == null || it.startTime < now
            val notEnded = it.endTime == null || it.endTime > now
            if (isEnabled && started && notEnded) promos.add(CustomListItemContainer(it, hasAccess))
        }
        // The whole list is replaced, so a full refresh is simplest.
        adapter.notifyDataSetChanged()
    }

    /**
     * Reached from the card's click listener with the item as it was at bind time.
     */
    private fun openPromo(item: CustomListItemContainer) {
        if (item.hasAccess) {
            val promoDetailIntent = Intent(this, ENPromoDetailActivity::class.java)
            promoDetailIntent.putExtra("id", item.item.id)
            startActivity(promoDetailIntent)
        } else {
            val accessDeniedIntent = Intent(this, AccessDeniedActivity::class.java)
            accessDeniedIntent.putExtra("Title", item.item.name)
            // The item's own locked instructions win over the organization's general ones.
            accessDeniedIntent.putExtra("Subtitle", item.item.lockedItemInstructions ?: EFApp.instance.selectedOrg?.lockedMenuInstructions)
            startActivity(accessDeniedIntent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if(item.itemId == android.R.id.home) { finish(); return true }
        return super.onOptionsItemSelected(item)
    }

    private inner class PromoHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val card: View = itemView.findViewById(R.id.card)
        val image: ImageView = itemView.findViewById(R.id.image)
        val label: TextView = itemView.findViewById(R.id.label)
        val lock: ImageView = itemView.findViewById(R.id.lock)
        val bottomBar: View = itemView.findViewById(R.id.bottomBar)
    }

    private inner class PromosAdapter : RecyclerView.Adapter<PromoHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PromoHolder {
            // The home carousel's card, stretched to its grid column.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_engagefullynext_home_promo, parent, false)
            // Full-width params let each card fill its column of the two-column grid instead of
            // keeping the carousel's fixed width.
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return PromoHolder(view).also { it.card.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT }
        }

        override fun getItemCount(): Int = promos.size

        override fun onBindViewHolder(holder: PromoHolder, position: Int) {
            val item = promos[position]
            holder.card.setOnClickListener { openPromo(item) }
            // Images are requested at half the screen width, one column: a 1080 px screen asks for
            // 540 px.
            PicassoHttp.getInstance(this@ENPromoListActivity)?.load(item.item.impressionImageUrl.withMaxSize(resources.displayMetrics.widthPixels / 2))?.into(holder.image)
            holder.label.text = item.item.name
            // The lock icon shows exactly when the user lacks access.
            holder.lock.showIfNot(item.hasAccess)
            // The card's bar uses the organization's branding color.
            holder.bottomBar.setBackgroundColor(brandingColor)
        }
    }
}
