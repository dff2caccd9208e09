/*
 * Fills a simple title, subtitle and body layout with a person's name, title and organization, and
 * bio from the local database. onCreateView copies the arguments into three fields, and
 * loadDetails then looks the person up and writes the views. setContent and loadDetails are
 * public, so a host can switch the person after creation and call loadDetails again to redraw,
 * which works only once root exists.
 */
package com.telrerix.eventsential.fragment.shared

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.util.Tools

/**
 * Shows a person's profile: the event directory entry (argument "id") when there is one, otherwise
 * the directory entry of "UserID" at "EventID".
 */
class SocialProfileFragment : BaseFragment() {
    private var rosterEntryId: String? = null
    private var userId: String? = null
    private var eventId: Long = 0
    private var root: View? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        root = inflater.inflate(R.layout.fragment_simple_detail, container, false)
        arguments?.let {
            // A missing "EventID" falls back to the selected event's id, or to 0 when no event is
            // selected.
            setContent(it.getString("id"), it.getString("UserID"), it.getLong("EventID", EFApp.instance.selectedEvent?.id ?: 0))
        }
        loadDetails()
        return root
    }

    fun setContent(rosterEntryId: String?, userId: String?, eventId: Long?) {
        this.rosterEntryId = rosterEntryId
        this.userId = userId
        // A null eventId is stored as 0.
        this.eventId = eventId ?: 0
    }

    fun loadDetails() {
        // Before onCreateView there is no view, so the call does nothing.
        val v = root ?: return
        // If neither the roster lookup nor the user lookup finds an entry, the method returns and
        // the views keep what they showed.
        val ds = EFApp.instance.daoSession
        // The directory's roster entry, or the person's entry found by "UserID" as Tools.locateEventUserProfile does.
        val entry = rosterEntryId?.let { ds.eventDirectoryEntryDao.load(it) } ?: Tools.locateEventUserProfile(ds, eventId, userId)?.profile ?: return
        // Joins the name parts and trims them: given "Ana" with a null family name gives "Ana "
        // and then "Ana"; with both parts missing the title is empty.
        show(v, "${entry.givenName ?: ""} ${entry.familyName ?: ""}".trim(), entry.title, entry.organization, entry.bio)
    }

    private fun show(v: View, name: String, title: String?, company: String?, bio: String?) {
        v.findViewById<TextView>(R.id.detailTitle).text = name
        // Title and company go on separate lines, and null or blank parts are skipped: title
        // "Chair" with a blank company shows just "Chair".
        v.findViewById<TextView>(R.id.detailSubtitle).text = listOfNotNull(title, company).filter { it.isNotBlank() }.joinToString("\n")
        v.findViewById<TextView>(R.id.detailBody).text = bio
    }
}
