package com.telrerix.eventsential.fragment.shared

import com.telrerix.eventsential.util.Extensions.appendAuthToken
import com.telrerix.eventsential.util.Extensions.configureDividers
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.greendao.TenantResource
import com.telrerix.eventsential.greendao.dao.TenantResourceDao
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions
import java.util.Locale
import timber.log.Timber

class CustomContentDetailFragment : ContentDetailFragment() {
    private var relatedItems: HashMap<Long, String>? = null
    private var hasPopulatedRelatedItems = false
    private var disclosureArrow: Drawable? = null

    // Loads the related tenant resources (handouts) into the resources section and opens them on click.
    private fun loadRelatedTenantResources() {
        val activity = activity ?: return
        val binding = this.binding
        val currentItem = item

        // All three parts are hidden first so that every early return below leaves the resources
        // section hidden.
        binding.resourcesHeader.hide()
        binding.resourcesContainer.hide()
        binding.resourcesNoItemsContainer.hide()

        if (EFApp.instance.selectedOrg == null) {
            return
        }

        val relatedIds = currentItem?.relatedItemIds
        if (relatedIds.isNullOrBlank()) {
            return
        }

        // The lookup is built at most once per fragment. Later calls reuse relatedItems.
        if (!hasPopulatedRelatedItems) {
            populateRelatedItemsLookup()
        }

        val relatedLookup = relatedItems ?: return
        if (relatedLookup.isEmpty()) {
            return
        }

        // Only entries tagged "Handout" are queried, limited to active resources and sorted by
        // name.
        val resources = EFApp.instance.daoSession.tenantResourceDao.queryBuilder()
            .where(TenantResourceDao.Properties.Id.`in`(relatedLookup.filterValues { it == "Handout" }.keys))
            .where(TenantResourceDao.Properties.IsActive.eq(true))
            .orderAsc(TenantResourceDao.Properties.Name)
            .list()

        if (resources.isNullOrEmpty()) {
            return
        }

        val inflater = activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater
            ?: return

        binding.resourcesHeader.showText(getString(R.string.OrganizationResourcesHeader))
        binding.resourcesContainer.show()
        // Rows from an earlier call are removed so that repeated loads don't duplicate them.
        binding.resourcesContainer.removeAllViews()

        resources.forEach { file ->
            if (!file.associatedAssetUrl.isNullOrBlank() && file.associatedAssetUrl != "null") {
                val fileRow = inflater
                    .inflate(R.layout.listitem_related_resource, binding.resourcesContainer, false) as RelativeLayout
                val title = fileRow.findViewById<TextView>(R.id.title)
                val desc = fileRow.findViewById<TextView>(R.id.description)
                val disclosure = fileRow.findViewById<ImageView>(R.id.disclosure)

                title.text = file.name
                if (!file.aboutContent.isNullOrBlank() && file.aboutContent != "null") {
                    desc.text = file.aboutContent
                    desc.show()
                } else {
                    desc.hide()
                }

                disclosure.setImageDrawable(disclosureArrow)
                fileRow.isFocusable = true
                // An auth token is appended only for gateway assets. Other URLs are used
                // unchanged.
                val fileUrl = if (!file.associatedAssetUrl.isNullOrEmpty()
                    && file.associatedAssetUrl != "null"
                    && file.isGateway == true
                ) {
                    file.associatedAssetUrl.appendAuthToken(activity)
                } else {
                    file.associatedAssetUrl
                }
                // The final URL is kept on the row's tag and read back on click, so the listener
                // does not capture the loop variable.
                fileRow.tag = fileUrl
                fileRow.setOnClickListener { view ->
                    try {
                        val targetUrl = view.tag as String
                        var targetUri: Uri? = null

                        try {
                            targetUri = Uri.parse(
                                if (targetUrl.startsWith("http")) {
                                    targetUrl
                                } else {
                                    "http://$targetUrl"
                                }
                            )
                        } catch (ex: Exception) {
                            Timber.w(ex, "Unable to open handout")
                        }

                        // targetUri stays null only when parsing threw.
                        if (targetUri != null) {
                            val intent = Intent(Intent.ACTION_VIEW, targetUri)
                            startActivity(intent)
                        } else {
                            this@CustomContentDetailFragment.activity?.let {
                                it.toast(getString(R.string.ErrorUnableToLoadAsset).replace(
                                        "[resource]",
                                        EventTerminologyHelper.getResourceName(
                                            EFApp.instance,
                                            EventTerminologyHelper.TerminologyStyle.SINGULAR
                                        ).lowercase(Locale.getDefault())
                                    ),
                                    Toast.LENGTH_LONG
                                )
                            }
                        }
                    } catch (e: Exception) {
                        Timber.w(e, "Unable to open handout")
                        this@CustomContentDetailFragment.activity?.let {
                            it.toast(getString(R.string.ErrorUnableToLoadAsset).replace(
                                    "[resource]",
                                    EventTerminologyHelper.getResourceName(
                                        EFApp.instance,
                                        EventTerminologyHelper.TerminologyStyle.SINGULAR
                                    ).lowercase(Locale.getDefault())
                                ),
                                Toast.LENGTH_LONG
                            )
                        }
                    }
                }
                binding.resourcesContainer.addView(fileRow)
            }
        }
        // Dividers are configured only after every row has been added.
        binding.resourcesContainer.configureDividers()
    }

}
