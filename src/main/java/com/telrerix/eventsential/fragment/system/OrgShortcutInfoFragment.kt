/*
 * Shows one fixed string resource in a TextView built in code, with 16 dp padding on all sides; it
 * reads no arguments and uses no layout file.
 */
package com.telrerix.eventsential.fragment.system

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.telrerix.eventsential.R
import com.telrerix.eventsential.util.Tools

/** Tells how an organization's menu items become home screen shortcuts. */
class OrgShortcutInfoFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val padding = Tools.convertDipsIntoPx(requireContext(), 16)
        return TextView(requireContext()).apply {
            setPadding(padding, padding, padding, padding)
            // Set by resource id, so the message follows the device's language resources.
            setText(R.string.EngagefullyNextAddShortcutTutorialMessage)
        }
    }
}
