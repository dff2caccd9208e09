package com.telrerix.eventsential.fragment.shared

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.greendao.CustomListDefinition
import com.telrerix.eventsential.greendao.dao.HandoutDao
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.EventTerminologyHelper.TerminologyStyle
import com.telrerix.eventsential.util.Extensions.appendAuthToken
import com.telrerix.eventsential.util.Extensions.configureDividers
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.toggleVisibility
import java.util.Locale
import timber.log.Timber

class CustomContentDetailFragment : ContentDetailFragment() {

    private var listDefinition: CustomListDefinition? = null

    private var itemId: Long = 0
    
    private var customSelected: Drawable? = null
    private var customUnselected: Drawable? = null
    private var disclosureArrow: Drawable? = null

    /**
     * Hides the header, list and access-denied sections first, so that every early return below
     * leaves all three hidden.
     */
    private fun loadRelatedEventResources() {
        val ctx = activity ?: return
        val event = EFApp.instance.selectedEvent ?: return

        binding.resourcesHeader.let { resourcesHeader ->
            binding.resourcesContainer.let { resourcesContainer ->
                binding.resourcesNoItemsContainer.let { resourcesNoItemsContainer ->
                    resourcesHeader.hide()
                    resourcesContainer.hide()
                    resourcesNoItemsContainer.hide()

                    val handoutsStringArray = item?.handoutIds
                    if (handoutsStringArray.isNullOrBlank()) return
                    
                    // handoutIds is a pipe-separated list, and entries that are not numbers are
                    // dropped. For example "12|abc|7" gives [12, 7]. If no valid ID remains, the
                    // sections stay hidden.
                    val handoutsIds = handoutsStringArray.split("|")
                        .mapNotNull { it.toLongOrNull() }
                        .takeIf { it.isNotEmpty() } ?: return
                    
                    // Only active handouts are shown, ordered by SortOrder and then by Name.
                    val handouts = EFApp.instance.daoSession.handoutDao.queryBuilder()
                            .where(
                                    HandoutDao.Properties.Id.`in`(handoutsIds),
                                    HandoutDao.Properties.IsActive.eq(true))
                            .orderAsc(HandoutDao.Properties.SortOrder, HandoutDao.Properties.Name)
                            .list() ?: return
                    if (handouts.isEmpty()) return

                    val layoutInflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater ?: return
                    if (handouts.count() > 0) {
                        resourcesHeader.showText(
                                EventTerminologyHelper.getResourceName(EFApp.instance, TerminologyStyle.COLLECTIVE))

                        // A blank or absent resource requirement means the list is not gated.
                        // Otherwise the user must be logged in and pass canAccessResource for this
                        // event.
                        if (listDefinition?.resourceRequirementId?.isBlank() == false &&
                                (!EFAccountManager.isLoggedIn() || !EFAccountManager.canAccessResource(event.id, null, listDefinition?.resourceRequirementId))) {
                            // The user isn't logged in or doesn't have the list's resource
                            // requirement, so access to the resources is denied.
                            resourcesContainer.hide()
                            resourcesNoItemsContainer.show()
                            if (!EFAccountManager.isLoggedIn()) {
                                binding.resourcesNoItemsMainText.text = ctx.getString(R.string.AccessDeniedResourcesNotLoggedIn)
                                        .replace("[resources]", EventTerminologyHelper.getResourceName(EFApp.instance, TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault()))
                            } else {
                                binding.resourcesNoItemsMainText.text = ctx.getString(R.string.AccessDeniedResources)
                                        .replace("[resources]", EventTerminologyHelper.getResourceName(EFApp.instance, TerminologyStyle.COLLECTIVE).lowercase(Locale.getDefault()))
                                // The details button only toggles the instructions text. It
                                // appears only for logged-in users who lack access and only when
                                // instructions exist.
                                if (!listDefinition?.resourceAccessInstructions.isNullOrBlank()) {
                                    binding.resourcesNoItemsDetailsButton.show()
                                    binding.resourcesNoItemsDetailsButton.setTextColor(brandingColor)
                                    binding.resourcesNoItemsDetailsButton.setOnClickListener {
                                        binding.resourcesNoItemsDetailsText.toggleVisibility()
                                    }
                                    binding.resourcesNoItemsDetailsText.text = listDefinition?.resourceAccessInstructions
                                }
                            }
                            // Returns before any rows are built, so no resource links are
                            // reachable without access.
                            return
                        }

                        // Clears rows from an earlier load so that reloading does not duplicate
                        // them.
                        resourcesContainer.removeAllViews()

                        for (handout in handouts) {
                            // Handouts without a URL are skipped, and that includes the literal
                            // string "null".
                            if (handout.fileUrl == null || handout.fileUrl == "null") {
                                continue
                            }

                            val handoutRowView = layoutInflater.inflate(R.layout.listitem_related_resource, resourcesContainer, false) as RelativeLayout
                            val titleView = handoutRowView.findViewById<TextView>(R.id.title)
                            val descriptionView = handoutRowView.findViewById<TextView>(R.id.description)
                            val disclosureView = handoutRowView.findViewById<ImageView>(R.id.disclosure)

                            titleView.text = handout.name
                            if (handout.aboutContent.isNullOrBlank() || handout.aboutContent == "null") {
                                descriptionView.hide()
                            } else {
                                descriptionView.text = handout.aboutContent
                                descriptionView.show()
                            }

                            disclosureView.setImageDrawable(disclosureArrow)

                            handoutRowView.isFocusable = true
                            var fileUrl = handout.fileUrl
                            // Gateway handouts get the auth token appended. The resulting URL is
                            // stored in the row's tag, and the click handler reads it from there.
                            if (!fileUrl.isNullOrEmpty() && fileUrl != "null" && handout.isGateway == true) {
                                fileUrl = fileUrl.appendAuthToken(ctx)
                            }
                            handoutRowView.tag = fileUrl
                            handoutRowView.setOnClickListener {
                                try {
                                    val url = it.tag as? String
                                    val fileUri = try {
                                        when {
                                            url == null -> null
                                            !url.contains("://") -> Uri.parse("http://$url")
                                            else -> Uri.parse(url)
                                        }
                                    } catch (ex: Exception) {
                                        Timber.w(ex, "Unable to open resource")
                                        null
                                    }
                                    // A null URI comes from a missing tag or a parse failure, and
                                    // the user sees a toast instead of an intent.
                                    if (fileUri != null) {
                                        startActivity(Intent(Intent.ACTION_VIEW, fileUri))

                                    } else {
                                        ctx.toast(ctx.getString(R.string.ErrorUnableToLoadAsset).replace(
                                                "[resource]", EventTerminologyHelper.getResourceName(EFApp.instance, TerminologyStyle.SINGULAR).lowercase(Locale.getDefault())), Toast.LENGTH_LONG)
                                    }
                                } catch (ex: Exception) {
                                    Timber.w(ex, "Unable to open resources")
                                    ctx.toast(getString(R.string.ErrorUnableToLoadAsset).replace(
                                            "[resource]", EventTerminologyHelper.getResourceName(ctx, TerminologyStyle.SINGULAR).lowercase(Locale.getDefault()), true), Toast.LENGTH_LONG)
                                }
                            }

                            resourcesContainer.addView(handoutRowView)
                        }

                        resourcesContainer.show()
                        resourcesContainer.configureDividers()
                        resourcesNoItemsContainer.hide()
                    } else {
                        resourcesHeader.hide()
                        resourcesContainer.hide()
                        resourcesNoItemsContainer.hide()
                    }
                }
            }
        }
    }

    /**
     * Toggles the item's interest level between 0 and 1. A missing tag counts as 0, and any value
     * other than 1 becomes 1. Nothing changes if the fragment's item lacks an id or a name.
     * Exceptions are logged and not rethrown.
     */
    private fun loadDetailsSelectionClick(fragment: CustomContentDetailFragment, view: View) {
        try {
            val itemId = view.getTag(R.id.itemId) as? Long
            val interestLevel = view.getTag(R.id.interestLevel) as? Int ?: 0
            if (fragment.item?.id == null || fragment.item?.name == null) return
            val updatedInterest = if (interestLevel == 1) 0 else 1
            // The stored selection is updated only when the view carries an itemId tag, but the
            // icon and tag below still flip.
            if (itemId != null) {
                super.updateCustomItemSelection(itemId, updatedInterest)
            }
            if (updatedInterest == 1) {
                (view as? ImageView)?.setImageDrawable(fragment.customSelected)
            } else {
                (view as? ImageView)?.setImageDrawable(fragment.customUnselected)
            }
            // Stores the new level on the view, so the next tap flips it back.
            view.setTag(R.id.interestLevel, updatedInterest)
            view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
        } catch (ex: Exception) {
            Timber.e(ex, "Exception caught while attempting to update custom list item selection")
        }
    }

}
