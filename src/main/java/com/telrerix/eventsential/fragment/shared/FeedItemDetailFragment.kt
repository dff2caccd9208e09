package com.telrerix.eventsential.fragment.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrerix.eventsential.R
import com.telrerix.eventsential.model.ContentStash
import com.telrerix.eventsential.model.FeedItem
import java.text.DateFormat

/**
 * Shows one feed entry: title and publish date above a web view of the entry, as WebViewFragment
 * shows a feed item ("FeedItem" content): its content (the summary when it has none), or the page
 * that an entry with only a link points to; the web view's menu opens the link. Setting item
 * shows it.
 */
class FeedItemDetailFragment : BaseFragment() {
    private var root: View? = null
    var item: FeedItem? = null
        set(value) {
            field = value
            showItem()
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_feed_item_detail, container, false)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        showItem()
    }

    private fun showItem() {
        val v = root ?: return
        val feedItem = item ?: return
        v.findViewById<TextView>(R.id.detailTitle).text = feedItem.title
        v.findViewById<TextView>(R.id.detailSubtitle).text = feedItem.publishDate?.let { DateFormat.getDateInstance().format(it) }

        // WebViewFragment reads the entry from the stash.
        ContentStash.activeFeedItem = feedItem.copy(content = feedItem.content?.takeIf { it.isNotBlank() } ?: feedItem.summary)
        val args = Bundle()
        args.putString("ContentType", "FeedItem")
        args.putBoolean("IsLink", feedItem.content.isNullOrBlank() && !feedItem.link.isNullOrBlank())
        args.putString("URL", feedItem.link)
        childFragmentManager.beginTransaction()
            .replace(R.id.feedItemContent, WebViewFragment().apply { arguments = args }, "WebViewFragment")
            .commit()
    }
}
