/*
 * Shows a promotion screen for a companion app whose name, package id and icon come from the
 * selected event, or from the selected org when no event is set. Each resume rebuilds the screen:
 * promo text, icon, and either a launch button or a Play Store badge, depending on whether the
 * package is installed. setUpView fills appName, packageId and marketUrl, and the click handlers
 * and launchMemberCentric read them afterwards. The binding exists only between onCreateView and
 * onDestroyView.
 */
package com.telrerix.eventsential.fragment.hl.old

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.databinding.FragmentCommunityBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools
import timber.log.Timber

class HLOldCommunityFragment : BaseFragment() {
    private var appName: String? = null
    private var packageId: String? = null
    private var marketUrl: String? = null
    private var _binding: FragmentCommunityBinding? = null
    /**
     * Throws if read outside the onCreateView to onDestroyView window; setUpView runs from
     * onResume, which is inside it.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding =
            FragmentCommunityBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        Analytics.logView_community(EFApp.getInstance().selectedOrg, EFApp.getInstance().selectedEvent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the installed check reflects any install made while the user
        // was away, such as in the Play Store.
        setUpView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun setUpView() {
        // Does nothing when the fragment is not attached to an activity.
        val context = activity ?: return

        val event = EFApp.getInstance().selectedEvent
        val org = EFApp.getInstance().selectedOrg

        val promoText = getString(R.string.MemberCentricPromoText)

        var memberCentricIconUrl: String? = ""

        // The event wins outright: when both exist, org values are ignored even if the event
        // fields are empty, and the check below then stops setup.
        if (event != null) {
            appName = event.memberCentricAppName
            packageId = event.memberCentricPackageId
            memberCentricIconUrl = event.memberCentricIconUrl
        } else if (org != null) {
            appName = org.memberCentricAppName
            packageId = org.memberCentricPackageId
            memberCentricIconUrl = org.memberCentricIconUrl
        } else {
            Timber.e("No suitable context was found")
            return
        }
        // If any field is missing, the views keep their layout defaults and no click listeners are
        // attached.
        if (appName.isNullOrEmpty() || packageId.isNullOrEmpty() || memberCentricIconUrl.isNullOrEmpty()) {
            Timber.e("The MemberCentric configuration information was incomplete or missing. Unable to proceed.")
            return
        }

        marketUrl = "market://details?id=$packageId"

        binding.promoText.text = promoText.replace("[AppName]", appName ?: "")

        // The earlier check already ensures the URL is non-empty; this extra test also skips the
        // literal string "null".
        if (memberCentricIconUrl.isNotEmpty() && memberCentricIconUrl != "null") {
            // Loads the image capped at 320 dp converted to pixels; if getInstance returns null,
            // no image is loaded.
            PicassoHttp.getInstance(context)?.load(
                memberCentricIconUrl.withMaxSize(Tools.convertDipsIntoPx(context, 320)
                )
            )?.into(binding.memberCentricLogo)
        }

        //region setup "Google Play Badge"/"Launch MemberCentric" button
        binding.googlePlayBadge.setOnClickListener {
            // Caught because ACTION_VIEW on a market: URI throws when no installed app can handle
            // it.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
            } catch (e: Exception) {
                Timber.e(e, "Unable to open Play Store page")
            }
        }
        binding.launchIt.setOnClickListener { launchMemberCentric() }

        // Matches the package name exactly; on any exception it counts as not installed, so the
        // store badge is shown.
        val installed: Boolean = try {
            context.packageManager
                .getInstalledPackages(0)
                .any { i -> i.packageName == packageId }
        } catch (e: Exception) {
            Timber.e(e, "Exception caught while attempting to search for MemberCentric on the device")
            false
        }

        // The logo tap repeats the action of whichever button is visible.
        if (installed) {
            binding.launchIt.show()
            binding.googlePlayBadge.hide()
            binding.memberCentricLogo.setOnClickListener { launchMemberCentric() }
        } else {
            binding.launchIt.hide()
            binding.googlePlayBadge.show()
            binding.memberCentricLogo.setOnClickListener {
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)))
                } catch (e: Exception) {
                    Timber.e(e, "Unable to open Play Store page")
                }
            }
        }
    }

    private fun launchMemberCentric() {
        val event = EFApp.getInstance().selectedEvent
        val org = EFApp.getInstance().selectedOrg
        // Uses the same event-before-org order, but logs only a non-blank name; if both names are
        // blank, nothing is logged.
        if (event != null && !event.memberCentricAppName.isNullOrBlank()) {
            Analytics.logEvent_memberCentric_launched(
                null, event, event.memberCentricAppName
            )
        } else if (org != null && !org.memberCentricAppName.isNullOrBlank()) {
            Analytics.logEvent_memberCentric_launched(
                org, null, org.memberCentricAppName
            )
        }

        try {
            // getLaunchIntentForPackage returns null when no launchable activity exists, so
            // nothing starts and no toast appears. A null packageId is looked up as an empty
            // string.
            getActivity()?.packageManager?.getLaunchIntentForPackage(packageId ?: "")?.let {
                it.addCategory(Intent.CATEGORY_LAUNCHER)
                startActivity(it)
            }
        } catch (e: Exception) {
            Timber.e(e, "Unable to launch MemberCentric")

            // Attempt to notify the user
            activity?.let {
                val errMsg = resources
                    .getString(R.string.ErrorUnableToLaunchMemberCentric)
                    .replace("[AppName]", appName.toString())
                it.toast(errMsg)
            }
        }
    }
}
