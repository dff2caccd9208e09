/*
 * Queries the event table each time the view is created, keeps rows whose tenant id matches the
 * selected organization, sorts them by start date and backs a plain ListView with their names.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.activity.events.EventLoaderActivity
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.dao.EventDao

/**
 * Events tab of ENMainActivity: lists the selected organization's events stored locally, by start
 * date; tapping one opens it through EventLoaderActivity.
 */
class ENEventsFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val listView = ListView(inflater.context)
        val orgId = EFApp.instance.selectedOrg?.id
        // With no organization selected the list is empty rather than unfiltered.
        val events = if (orgId == null) emptyList() else EFApp.instance.daoSession.eventDao.queryBuilder()
            .where(EventDao.Properties.TenantId.eq(orgId)).orderAsc(EventDao.Properties.StartDate).list()

        listView.adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1, events.map { it.name })
        listView.setOnItemClickListener { _, _, position, _ ->
            val i = Intent(activity, EventLoaderActivity::class.java)
            // The position indexes events directly, which holds because the adapter was built from
            // events in the same order; the event id is what EventLoaderActivity receives.
            i.putExtra("EventID", events[position].id)
            startActivity(i)
        }
        return listView
    }
}
