package com.telrerix.eventsential.fragment.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.text.HtmlCompat
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.FeedItem
import java.text.DateFormat

/**
 * Shows one feed entry: title, publish date and content (or summary). Setting item shows it.
 */
class FeedItemDetailFragment : BaseFragment() {
    private var root: View? = null
    var item: FeedItem? = null
        set(value) {
            field = value
            showItem()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_simple_detail, container, false)
        showItem()
        return root
    }

    private fun showItem() {
        val v = root ?: return
        val feedItem = item ?: return
        v.findViewById<TextView>(R.id.detailTitle).text = feedItem.title
        v.findViewById<TextView>(R.id.detailSubtitle).text = feedItem.publishDate?.let { DateFormat.getDateInstance().format(it) }
        val isHtml = if (feedItem.content != null) feedItem.contentIsHtml else feedItem.summaryIsHtml
        val text = feedItem.content ?: feedItem.summary ?: ""
        v.findViewById<TextView>(R.id.detailBody).text =
            if (isHtml) HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_COMPACT) else text
    }
}
