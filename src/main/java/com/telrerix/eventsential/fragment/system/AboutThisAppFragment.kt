/*
 * Builds the about screen in code as one padded TextView inside a ScrollView. It shows either HTML
 * passed in the arguments or a plain list of app name, flavour and version.
 */
package com.telrerix.eventsential.fragment.system

import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telrerix.eventsential.R
import com.telrerix.eventsential.util.Tools

/**
 * About the app: the organization's own text about the platform ("DebrandedContent", HTML) when
 * it has one, else the app's name, flavour ("ProductFlavor") and version.
 */
class AboutThisAppFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        // 16 dp converted to pixels for this device, applied on all four sides.
        val padding = Tools.convertDipsIntoPx(ctx, 16)
        val text = TextView(ctx).apply { setPadding(padding, padding, padding, padding) }
        val debranded = arguments?.getString("DebrandedContent")
        // A blank string counts as absent, so the plain version list is shown instead.
        text.text = if (!debranded.isNullOrBlank()) {
            Html.fromHtml(debranded, Html.FROM_HTML_MODE_COMPACT)
        } else {
            val version = ctx.packageManager.getPackageInfo(ctx.packageName, 0).versionName
            // listOfNotNull drops a missing flavour or a null versionName, so the list shrinks:
            // name and version alone give two lines.
            listOfNotNull(getString(R.string.app_name), arguments?.getString("ProductFlavor"), version).joinToString("\n")
        }
        // The ScrollView lets long HTML content scroll.
        return ScrollView(ctx).apply { addView(text) }
    }
}
