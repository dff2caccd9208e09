/*
 * Inflates the shared simple-detail layout, reads the alert key from the arguments, and fills the
 * title and the HTML-rendered body from the local database row with that key. loadDetails can be
 * called again once the view exists.
 */
package com.telrerix.eventsential.fragment.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.BaseFragment

/**
 * Shows one event alert (argument "AlertID"): title and content.
 */
class EventAlertDetailFragment : BaseFragment() {
    var alertId: Long = 0
    private var root: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_simple_detail, container, false)
        // With no arguments the key stays 0.
        alertId = arguments?.getLong("AlertID") ?: 0
        loadDetails()
        return root
    }

    fun loadDetails() {
        val v = root ?: return
        // If the database holds no row for the key, the views stay as inflated and no message is
        // shown.
        val alert = EFApp.instance.daoSession.alertDao.load(alertId) ?: return
        v.findViewById<TextView>(R.id.detailTitle).text = alert.title
        // A null content renders as an empty body. Compact mode separates block elements with
        // single newlines.
        v.findViewById<TextView>(R.id.detailBody).text =
            HtmlCompat.fromHtml(alert.content ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
    }
}
