/*
 * Builds a scrolling title-and-body layout in code, then fills it from the locally stored alert
 * row whose id is in alertId and writes the seen flag back through the same DAO. The text views
 * exist only after onCreateView, so loadDetails shows nothing if called earlier; called again
 * after alertId changes, it refreshes the same views.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.fragment.shared.BaseFragment

/**
 * Shows one organization alert (title and content) from the "AlertID" argument, and marks it seen.
 * On tablets the alerts list re-points it with alertId and loadDetails.
 */
class ENAlertDetailFragment : BaseFragment() {
    /**
     * Zero when the argument is absent; when no row has this id, loadDetails returns before
     * touching the views.
     */
    var alertId: Long = 0L

    private var titleView: TextView? = null
    private var contentView: TextView? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        alertId = arguments?.getLong("AlertID", 0L) ?: 0L

        // Converts 16 dp to pixels, so at density 2.0 each side gets 32 px.
        val padding = (16 * inflater.context.resources.displayMetrics.density).toInt()
        val column = LinearLayout(inflater.context)
        column.orientation = LinearLayout.VERTICAL
        column.setPadding(padding, padding, padding, padding)
        titleView = TextView(inflater.context).also { it.textSize = 20f; column.addView(it) }
        contentView = TextView(inflater.context).also { column.addView(it) }

        val root = ScrollView(inflater.context)
        root.addView(column)
        loadDetails()
        return root
    }

    fun loadDetails() {
        val dao = EFApp.instance.daoSession.tenantAlertDao
        // A missing row ends here, leaving whatever text the views already had.
        val alert = dao.load(alertId) ?: return
        titleView?.text = alert.title
        contentView?.text = alert.content
        // Comparing with true treats a null flag as unseen; the row is only written back when the
        // flag actually changes.
        if (alert.seen != true) {
            alert.seen = true
            dao.update(alert)
        }
    }
}
