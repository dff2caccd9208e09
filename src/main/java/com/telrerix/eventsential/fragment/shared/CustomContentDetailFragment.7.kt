package com.telrerix.eventsential.fragment.shared

import android.content.Context
import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.HapticFeedbackConstants
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.RelatedContentListActivity
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.NavMenuItemDao
import com.telrerix.eventsential.util.EventTerminologyHelper
import com.telrerix.eventsential.util.Extensions.configureDividers
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import timber.log.Timber
import java.io.Serializable

class CustomContentDetailFragment : ContentDetailFragment() {
    private var itemId : Long = 0
     private var hasPopulatedRelatedItems = false
     private var relatedItems: HashMap<Long, String>? = null 

    private var exhibitorSelected: Drawable? = null
    private var exhibitorUnselected: Drawable? = null
    private var exhibitorVisited: Drawable? = null

    private fun loadRelatedExhibitors() {
        // hide the related items container first
        binding.exhibitorsHeader.hide()
        binding.exhibitorsItemsContainer.hide()

        // make sure that activity is available
        val localActivity : FragmentActivity = activity ?: return

        // validate event found
        if (EFApp.instance.selectedEvent == null)
            return

        // is there related content specified, return now if not
        val item = getItem()
        if (item == null || item.relatedItemIds.isNullOrBlank())
            return

        // get list of exhibitor ids                    
        if (!hasPopulatedRelatedItems) {
            populateRelatedItemsLookup()
        }

        // check if there are any related items
        if (relatedItems.isNullOrEmpty())
            return

        // get list of exhibitors
        val exhibitors = EFApp.instance.daoSession
            .exhibitorDao.queryBuilder()
            .where(ExhibitorDao.Properties.Id.`in`(relatedItems!!.filter { it.value == "Exhibitor" }.keys.toList()))
            .where(ExhibitorDao.Properties.IsActive.eq(true))
            .list()
            
        // check if there are any exhibitors
        if (exhibitors.isNullOrEmpty())
            return

        // get inflater to load content items
        val inflater = activity?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as? LayoutInflater ?: return

        // show the related items container now
        binding.exhibitorsHeader.showText(
                            getString(R.string.RelatedExhibitorsHeader).replace("[Exhibitors]", EventTerminologyHelper.getExhibitorName(EFApp.instance, EventTerminologyHelper.TerminologyStyle.COLLECTIVE), false)) // replace exhibitors placeholder.
        binding.exhibitorsItemsContainer.show()
        // Existing rows are cleared so repeated loads do not append duplicates.
        binding.exhibitorsItemsContainer.removeAllViews()

        // update exhibitors name header in case it is customized        
        val navMenuItem = EFApp.instance.daoSession.navMenuItemDao
            .queryBuilder()
            .where(NavMenuItemDao.Properties.EventId.eq(EFApp.instance.selectedEvent?.id ?: 0))
            .where(NavMenuItemDao.Properties.Href.eq("screen://exhibitors"))
            .unique()
        // A nav menu title for the exhibitors screen overrides the terminology-based header set
        // above.
        if (navMenuItem != null) {
            binding.exhibitorsHeader.text = navMenuItem.title
        }

        // populate the content items container with related items
        val featuredExhibitors = getFeaturedExhibitors(exhibitors)
        // Only the first five exhibitors get rows. The full list is still kept for the "View All"
        // entry below.
        val limitedExhibitors = exhibitors.take(5) // Limit to first 5 items
        limitedExhibitors.forEach { exhibitor ->
            try {
                // attachToRoot is false so the container's layout params apply; the row is added
                // explicitly once fully set up.
                val listItem = inflater.inflate(R.layout.listitem_related_exhibitor,
                                                binding.exhibitorsItemsContainer,
                                                false) as RelativeLayout

                // reference toggle control that will be used
                val toggleImageView = listItem.findViewById<ImageView>(R.id.exhibitorToggle)

                // reference text elements that will be used
                val nameTextView = listItem.findViewById<TextView>(R.id.exhibitorName)
                val detailsTextView = listItem.findViewById<TextView>(R.id.exhibitorDetails)
                val featuredTextView = listItem.findViewById<TextView>(R.id.featured)

                // set icon based on current selection
                when (exhibitor.interestLevel) {
                    1 -> toggleImageView.setImageDrawable(exhibitorSelected)
                    2 -> toggleImageView.setImageDrawable(exhibitorVisited)
                    else -> toggleImageView.setImageDrawable(exhibitorUnselected)
                }

                // set the indicators to be used in case of changes
                toggleImageView.setTag(R.id.exhibitorListItemExhibitorId, exhibitor.id)
                // A null interest level is stored as 0 so the tap handler always reads an Int. The
                // handler reads these tags rather than the exhibitor object.
                toggleImageView.setTag(R.id.exhibitorListItemInterestLevel, exhibitor.interestLevel ?: 0)

                // add handler for select event if appropriate
                toggleImageView.setOnClickListener { view ->
                    try {
                        // This cast relies on the Long id set on the same view when the row was
                        // built.
                        val selectedExhibitorId = view.getTag(R.id.exhibitorListItemExhibitorId) as Long
                        val currentInterestLevel = (view.getTag(R.id.exhibitorListItemInterestLevel) as? Int) ?: 0
                        var interestLevelAfterTap = 0
                        // Taps cycle the level 0 → 1 → 2 → 0; any stored value outside 0..2 also
                        // resets to 0. For example, a tag of 2 becomes 0 and a tag of 1 becomes 2.
                        if ((currentInterestLevel < 2) && (currentInterestLevel >= 0)) {
                            interestLevelAfterTap = currentInterestLevel + 1
                        }

                        // update the stored selection and the toggle icon
                        this@CustomContentDetailFragment.updateExhibitorSelection(selectedExhibitorId, interestLevelAfterTap)
                        (view as? ImageView)?.let { imageView ->
                            when (interestLevelAfterTap) {
                                1 -> imageView.setImageResource(R.drawable.exhibitor_selected)
                                2 -> imageView.setImageResource(R.drawable.exhibitor_visited)
                                else -> imageView.setImageResource(R.drawable.exhibitor_unselected)
                            }
                        }
                        // The tag must be updated after each tap, otherwise the next tap would
                        // start from the stale level and repeat the same step.
                        view.setTag(R.id.exhibitorListItemInterestLevel, interestLevelAfterTap)
                        view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                    } catch (e: Exception) {
                        Timber.e(e, "Exception caught while attempting to update exhibitor selection")
                    }
                }

                // populate text fields
                nameTextView.text = exhibitor.name
                // The literal string "null" counts as no booth. makeInvisible keeps the row height
                // unchanged when the booth is missing.
                if ((exhibitor.booth != null) && !exhibitor.booth.isNullOrBlank() && (exhibitor.booth != "null")) {
                    detailsTextView.text = getString(R.string.ExhibitorBooth).replace("[Booth]", EventTerminologyHelper.getExhibitorPropertyBooth(EFApp.instance), false).replace("[boothNumber]", exhibitor.booth, false) // replace booth placeholders.
                    detailsTextView.show()
                } else
                    detailsTextView.makeInvisible()

                // populate featured text.
                if (featuredExhibitors.containsKey(exhibitor.id)) {
                    featuredTextView.show()
                    featuredTextView.text = featuredExhibitors[exhibitor.id]
                    featuredTextView.background.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
                    featuredTextView.setTextColor(brandingColor)
                } else if (exhibitor.isFeatured == true) {
                    featuredTextView.setText(R.string.ExhibitorOldFeaturedLabel)
                    featuredTextView.show()
                } else
                    featuredTextView.hide()
                
                // add handler for when clicked
                listItem.isFocusable = true
                listItem.setOnClickListener { view ->
                    val exhibitorId = view.getTag(R.id.itemId) as? Long
                    exhibitorId?.let {
                        openExhibitorDetails(it)
                    }
                }
                // The row click handler reads this id tag; a missing tag means the click does
                // nothing.
                listItem.setTag(R.id.itemId, exhibitor.id)
                binding.exhibitorsItemsContainer.addView(listItem)
            } catch (e: Exception) {
                // A failure on one exhibitor skips only that row; the remaining rows are still
                // added.
                Timber.e(e, "Failed to add related exhibitor")
            }
        }

        // add a "View All" option if there are more than 5 exhibitors
        if (exhibitors.size > 5) {
            val listItem = inflater.inflate(R.layout.listitem_view_all,
                                            binding.exhibitorsItemsContainer,
                                            false) as RelativeLayout

            // add handler for when clicked
            listItem.setOnClickListener {
                // The cache is cleared and refilled with every matching exhibitor, including those
                // already shown, at tap time. The list screen sees exactly this query's result.
                EFApp.instance.relatedExhibitorsCache.clear()
                EFApp.instance.relatedExhibitorsCache.addAll(exhibitors)
                val intent = Intent(localActivity, RelatedContentListActivity::class.java)
                intent.putExtra("ContextEventID", EFApp.instance.selectedEvent?.id as Serializable?)
                intent.putExtra("ContentType", "Exhibitor")
                startActivity(intent)
            }
            binding.exhibitorsItemsContainer.addView(listItem)
        }

        // configure dividers
        binding.exhibitorsItemsContainer.configureDividers()
    }

    private fun loadRelatedCustomItems() {
        // Get the related IDs from the custom list item
        val item = getItem()
        if (item == null || item.relatedItemIds.isNullOrBlank())
            return

        if (!hasPopulatedRelatedItems) {
            populateRelatedItemsLookup()
        }

        // Check if there are any related items
        if (relatedItems.isNullOrEmpty())
            return

        // Filter only custom items
        val customItems = relatedItems!!.filter { it.value == "Custom" }.keys.toList()

        // Load the custom items using the parent class's method
        super.loadRelatedCustomItems(binding.customItemsContainer, customItems, "Custom")
    }

}
