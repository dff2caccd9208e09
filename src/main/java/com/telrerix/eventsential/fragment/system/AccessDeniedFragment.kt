package com.telrerix.eventsential.fragment.system

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.BaseFragment

/**
 * Tells the user that the chosen content is locked: shows the "Title" and "Subtitle" (access
 * instructions) arguments.
 */
class AccessDeniedFragment : BaseFragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_access_denied, container, false)
        view.findViewById<TextView>(R.id.title).text = arguments?.getString("Title")
        view.findViewById<TextView>(R.id.subtitle).text = arguments?.getString("Subtitle")
        return view
    }
}
