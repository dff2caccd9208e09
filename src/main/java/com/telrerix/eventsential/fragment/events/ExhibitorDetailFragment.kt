/*
 * Shows one exhibitor from the local database in the shared simple-detail layout, looked up by the
 * key in the fragment's arguments. onCreateView inflates the layout, reads the key and runs
 * loadDetails without scrolling. Because exhibitorId is public, a caller can set it and call
 * loadDetails(true) to show another exhibitor from the top. On a phone, an unknown key closes the
 * hosting activity.
 */
package com.telrerix.eventsential.fragment.events

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.util.Extensions.toast

/**
 * Shows one exhibitor (argument "ExhibitorID"): name, booth and about text.
 */
class ExhibitorDetailFragment : BaseFragment() {
    var exhibitorId: Long = 0
    private var root: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_simple_detail, container, false)
        exhibitorId = arguments?.getLong("ExhibitorID") ?: 0
        loadDetails(false)
        return root
    }

    fun loadDetails(scrollToTop: Boolean) {
        val v = root ?: return
        val exhibitor = EFApp.instance.daoSession.exhibitorDao.load(exhibitorId)
        if (exhibitor == null) {
            // An unknown exhibitor closes its screen with a message, as the other detail screens do.
            if (!EFApp.instance.isTabletMode) activity?.run { toast(R.string.ErrorUnableToLoadItem); finish() }
            return
        }
        v.findViewById<TextView>(R.id.detailTitle).text = exhibitor.name
        // A null booth leaves the subtitle empty.
        v.findViewById<TextView>(R.id.detailSubtitle).text = exhibitor.booth
        v.findViewById<TextView>(R.id.detailBody).text =
            HtmlCompat.fromHtml(exhibitor.aboutContent ?: "", HtmlCompat.FROM_HTML_MODE_COMPACT)
        // This cast requires the layout's root to be a ScrollView.
        if (scrollToTop) (v as ScrollView).scrollTo(0, 0)
    }
}
