/*
 * Runs a list screen whose rows open session, speaker, exhibitor, custom-list and web details. It
 * inflates the view binding, tints two disclosure arrows with the branding colour once the
 * activity exists, and calls loadData on every resume. The binding exists only from onCreateView
 * to onDestroyView, so loadData and row handlers may touch it only in that span. Each open helper
 * builds an explicit Intent with the id under a fixed extra key, and does nothing when the
 * fragment has no activity.
 */
package com.telrerix.eventsential.fragment.shared

import android.content.Intent
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.ExhibitorDetailActivity
import com.telrerix.eventsential.activity.events.SessionDetailActivity
import com.telrerix.eventsential.activity.events.SpeakerDetailActivity
import com.telrerix.eventsential.activity.shared.CustomListDetailActivity
import com.telrerix.eventsential.activity.shared.WebViewActivity
import com.telrerix.eventsential.databinding.FragmentRelatedContentListBinding
import com.telrerix.eventsential.util.Tools

/**
 * Base of the related-content lists shown by RelatedContentListActivity: one list view, the shared
 * row drawables, and the openers for the rows' details. Subclasses fill the list in loadData.
 */
abstract class RelatedContentListFragment : BaseFragment() {
    /**
     * Backing reference that is non-null only between onCreateView and onDestroyView.
     */
    private var _binding: FragmentRelatedContentListBinding? = null
    /**
     * The !! throws a NullPointerException if this is read before onCreateView or after
     * onDestroyView, so callers must stay inside the view's lifetime.
     */
    protected val binding get() = _binding!!

    protected var disclosureDrawable: Drawable? = null
    protected var disclosureDrawableFilled: Drawable? = null
    protected var selected: Drawable? = null
    protected var unselected: Drawable? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentRelatedContentListBinding.inflate(inflater, container, false)
        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        @Suppress("DEPRECATION")
        super.onActivityCreated(savedInstanceState)
        // With no attached activity, no drawables are loaded and both arrows stay null, so code
        // using them must allow for null.
        val ctx = activity ?: return
        // mutate() gives this drawable its own state, so the colour filter below doesn't tint
        // other uses of the same resource.
        disclosureDrawable = AppCompatResources.getDrawable(ctx, R.drawable.ic_disclosure)?.mutate()
        // SRC_ATOP paints brandingColor only over the arrow's opaque pixels, so the arrow keeps
        // its shape.
        disclosureDrawable?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
        disclosureDrawableFilled = AppCompatResources.getDrawable(ctx, R.drawable.ic_disclosure_filled)?.mutate()
        disclosureDrawableFilled?.setColorFilter(brandingColor, PorterDuff.Mode.SRC_ATOP)
    }

    override fun onResume() {
        super.onResume()
        // Reloading on each resume refreshes the list when the user comes back from a detail
        // screen opened by the helpers below.
        loadData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding the destroyed view tree; binding
        // throws from here until the next onCreateView.
        _binding = null
    }

    protected fun openSessionDetails(sessionId: Long) {
        // Returns without opening anything when detached, because the Intent needs the activity as
        // its context.
        val activity = activity ?: return
        startActivity(Intent(activity, SessionDetailActivity::class.java).putExtra("SessionID", sessionId))
    }

    protected fun openSpeakerDetails(speakerId: Long) {
        val activity = activity ?: return
        startActivity(Intent(activity, SpeakerDetailActivity::class.java).putExtra("SpeakerID", speakerId))
    }

    protected fun openExhibitorDetails(exhibitorId: Long) {
        val activity = activity ?: return
        startActivity(Intent(activity, ExhibitorDetailActivity::class.java).putExtra("ExhibitorID", exhibitorId))
    }

    protected fun openCustomItemDetails(itemId: Long) {
        val activity = activity ?: return
        // The custom item id goes under the plain key "id", unlike the named keys the other
        // openers use.
        startActivity(Intent(activity, CustomListDetailActivity::class.java).putExtra("id", itemId))
    }

    /**
     * Opens the URL in an outside app when Tools says so, otherwise in WebViewActivity.
     */
    protected fun openUrl(url: String) {
        val activity = activity ?: return
        // External URLs go to whatever app handles ACTION_VIEW for the parsed URI.
        if (Tools.shouldOpenUrlInExternalBrowser(url)) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } else {
            // In-app view: ContentType "URL" tells WebViewActivity to load the address passed
            // under "URL".
            startActivity(Intent(activity, WebViewActivity::class.java).putExtra("ContentType", "URL").putExtra("URL", url))
        }
    }
}
