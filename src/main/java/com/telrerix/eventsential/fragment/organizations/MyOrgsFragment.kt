/*
 * Shows the organizations the user has actively selected as a name-sorted list, and lets the user
 * open one, add more, or remove some through a multi-select action mode. loadData reads active
 * SelectedTenant rows, loads the matching Tenant records and wraps them as grouped list items.
 * ResultsAdapter and ResultHolder then render those items. The fragment-level listItems,
 * checkedItems, selectedOrg and actionMode fields are shared by all three inner types. Whether
 * actionMode is null decides if a tap opens an organization or toggles its check. onResume
 * refreshes selectedOrg before calling loadData, so branding and the rule that the current
 * organization cannot be checked both use fresh state.
 */
package com.telrerix.eventsential.fragment.organizations

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.makeramen.roundedimageview.RoundedImageView
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.OldEventsActivity
import com.telrerix.eventsential.activity.organizations.OrgAddActivity
import com.telrerix.eventsential.activity.organizations.OrgLoaderActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.FragmentMyorgsBinding
import com.telrerix.eventsential.fragment.shared.BaseFragment
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.dao.SelectedTenantDao
import com.telrerix.eventsential.greendao.dao.TenantDao
import com.telrerix.eventsential.model.GroupedListItem
import com.telrerix.eventsential.model.GroupedListItemType
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.makeInvisible
import com.telrerix.eventsential.util.Extensions.setColor
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Extensions.withMaxSize
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.Tools
import java.util.Date
import kotlin.math.roundToInt
import timber.log.Timber

class MyOrgsFragment
    : BaseFragment()
{
//region Private Fields

    private var _binding: FragmentMyorgsBinding? = null
    // Valid only between onCreateView and onDestroyView; reading it outside that window throws
    // through the !! operator.
    private val binding get() = _binding!!

    // When the already selected organization is tapped, true finishes the host activity instead of
    // showing a toast.
    private var allowClose = false
    // When true, tapping the currently selected organization skips the already-selected check and
    // opens it again like any other.
    private var allowReselection = false
    // Non-null only while multi-select is shown. It is set in onCreateActionMode and cleared in
    // onDestroyActionMode.
    private var actionMode: ActionMode? = null
    private var adapter: ResultsAdapter? = null
    private var menu: Menu? = null
    // Snapshot taken in onResume; isSelectedOrg compares against it to keep this organization out
    // of checking and deletion.
    private var selectedOrg: Tenant? = null

    // Rebuilt on every loadData; the adapter indexes into it directly by position.
    private val listItems = ArrayList<GroupedListItem<Tenant>>()
    // Tenant ids checked in multi-select mode. setChecked never adds the current selected
    // organization.
    private val checkedItems = ArrayList<Long>()

//endregion
//region Lifecycle Methods

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)
        // Without arguments both flags stay false.
        arguments?.let {
            allowClose = it.getBoolean("AllowClose", false)
            allowReselection = it.getBoolean("AllowReselection", false)
        }
        // Required so onCreateOptionsMenu is called and the edit item appears.
        setHasOptionsMenu(true)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        _binding = FragmentMyorgsBinding.inflate(inflater, container, false)

        // Opens OrgAddActivity with request code 1011; returning to this fragment runs onResume,
        // which reloads the list.
        binding.add.setOnClickListener { openOrgChooser() }

        return binding.root
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityCreated(savedInstanceState: Bundle?)
    {
        super.onActivityCreated(savedInstanceState)

        //Setup the list UI:
        adapter = ResultsAdapter()
        // Done here because onActivityCreated runs after onCreateView, so the binding already
        // exists.
        binding.orgs.layoutManager = LinearLayoutManager(context)
        binding.orgs.adapter = adapter
        binding.orgs.itemAnimator = DefaultItemAnimator()
    }

    override fun onResume()
    {
        super.onResume()

        //Brand the fragment to match the selected organization (if any):
        selectedOrg = EFApp.getInstance().selectedOrg
        // The add button is tinted only when a selected organization has a branding color;
        // otherwise its tint is left unchanged.
        selectedOrg?.let {
            it.brandingColor?.let {
                ViewCompat.setBackgroundTintList(binding.add, ColorStateList.valueOf(it))
            }
        }

        // Runs after selectedOrg is refreshed so the rebound rows judge the current organization
        // correctly.
        loadData()
    }

    override fun onDestroyView()
    {
        super.onDestroyView()
        // Drops the binding so the fragment does not keep the destroyed view hierarchy.
        _binding = null
    }

//endregion
//region Private Utility Methods

    override fun loadData()
    {
        //Determine what orgs match the selection criteria:
        val selectedTenantIds = EFApp.getInstance().daoSession.selectedTenantDao
            .queryBuilder().where(
                SelectedTenantDao.Properties.IsActive.isNotNull(),
                SelectedTenantDao.Properties.IsActive.eq(true)).list().map { it.tenantId }

        // Only tenants whose ids come from SelectedTenant rows with IsActive true are loaded,
        // ordered by name ascending.
        val organizations = EFApp.getInstance().daoSession.tenantDao
            .queryBuilder().where(TenantDao.Properties.Id.`in`(selectedTenantIds))
            .orderAsc(TenantDao.Properties.Name).list()

        //Determine the UI list for the matching orgs:
        listItems.clear()
        for (org in organizations)
        {
            // The first organization is marked FIRST_IN_GROUP and every later one MIDDLE_OF_GROUP.
            // For example, A, B and C become FIRST, MIDDLE, MIDDLE before
            // Tools.terminatePreviousGroupIfNecessary receives the list.
            if (listItems.isEmpty())
                listItems.add(GroupedListItem(GroupedListItemType.FIRST_IN_GROUP, org))
            else
                listItems.add(GroupedListItem(GroupedListItemType.MIDDLE_OF_GROUP, org))
        }
        Tools.terminatePreviousGroupIfNecessary(listItems)

        //Show the UI or respective message if the list is empty:
        adapter?.notifyDataSetChanged()
        // Exactly one of the list and the empty message is visible.
        binding.orgs.showIf(!listItems.isEmpty())
        binding.noItems.showIf(listItems.isEmpty())
    }

    private fun openOrgChooser()
    {
        val intent = Intent(context, OrgAddActivity::class.java)
        startActivityForResult(intent, 1011)
    }

    // Loads the tenant and handles the already-selected case. It then opens OrgLoaderActivity or
    // OldEventsActivity and ends the whole task stack with finishAffinity.
    private fun selectOrg(orgId: Long)
    {
        //Ensure fragment is still attached to activity:
        val activity = activity ?: return

        //If the org is not already known then report error:
        val org: Tenant? = EFApp.getInstance().daoSession.tenantDao.load(orgId)
        // An id missing from the local database is only logged; nothing opens.
        if (org == null)
        {
            Timber.e("Unable to locate organization record")
            return
        }

        //Respond if org already selected:
        org.refresh()
        if(org.id != null)
        {
            val selectedOrg = EFApp.getInstance().selectedOrg
            // Tapping the current organization with allowReselection false either closes the host
            // when allowClose is set, or shows a toast with [orgName] replaced.
            if(selectedOrg?.id == org.id && !allowReselection)
            {
                if(allowClose)
                {
                    activity.finish()
                } else
                {
                    activity.toast(getString(R.string.MyOrgsAlreadySelected).replace("[orgName]", org.name))
                }
                return
            }
        }

        //Select the org and open the appropriate downstream activity:
        if(org.hasBologna == true)
        {
            // This branch runs only when hasBologna is exactly true; null counts as false. Here
            // selectedOrg is not assigned, and only the id is passed on.
            val intent = Intent(activity, OrgLoaderActivity::class.java)
            intent.putExtra("TenantID", orgId)
            startActivity(intent)
        } else
        {
            // This path makes the organization selected immediately and passes its id as both
            // TenantID and ContextTenantID.
            EFApp.getInstance().selectedOrg = org
            val intent = Intent(activity, OldEventsActivity::class.java)
            intent.putExtra("TenantID", orgId)
            intent.putExtra("ContextTenantID", orgId)
            startActivity(intent)
        }

        //Finish this activity and the ones below it in the task:
        activity.finishAffinity()
    }

    // Deactivates the checked organizations rather than deleting them. Their rows are flagged
    // inactive and modified with a fresh timestamp, and the account is updated. loadData filters
    // on IsActive true, so they drop out of the reloaded list.
    private fun deleteSelectedOrgs()
    {
        val activity = activity ?: return

        //Update records:
        val selectedTenantDao = EFApp.getInstance().daoSession.selectedTenantDao ?: return
        val selectedTenants = selectedTenantDao.queryBuilder().where(
            SelectedTenantDao.Properties.TenantId.`in`(checkedItems)).list()
        for (selectedTenant in selectedTenants)
        {
            selectedTenant.isActive = false
            selectedTenant.isModified = true
            selectedTenant.updatedOn = Date()
        }
        // Writes every changed row in a single transaction.
        selectedTenantDao.updateInTx(selectedTenants)

        //Update containing account:
        EFAccountManager.updateSelectedOrgs(activity)

        //Clear state and update list UI:
        adapter?.clearCheckedItems()
        // exitMultiMode also clears checkedItems. mode.finish then triggers onDestroyActionMode,
        // which calls exitMultiMode again on the already empty list.
        adapter?.exitMultiMode()
        loadData()
    }

    private fun isSelectedOrg(orgId: Long): Boolean
    {
        // Returns false when there is no selected organization or its id is null. For example,
        // selected id 5 and orgId 5 give true.
        return selectedOrg?.id != null && selectedOrg!!.id == orgId
    }

//endregion
//region Options Menu Event Handler Methods

    @Deprecated("Deprecated in Java")
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater)
    {
        this.menu = menu
        inflater.inflate(R.menu.my_orgs, menu)

        super.onCreateOptionsMenu(menu, inflater)
    }

    @Deprecated("Deprecated in Java")
    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        // Edit starts multi-select mode. If the host is not an AppCompatActivity, no mode starts,
        // but the item is still reported as handled.
        if (item.itemId == R.id.edit)
        {
            activity?.let{
                (it as? AppCompatActivity)?.startSupportActionMode(ActionModeCallback())
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

//endregion
//region Inner Types

    private inner class ActionModeCallback: ActionMode.Callback
    {
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean
        {
            // Rebinding with actionMode set makes each row show its checkbox.
            adapter?.enterMultiMode()
            actionMode = mode
            return true
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean
        {
            // Runs again on every invalidate, so the menu is cleared first to avoid duplicate
            // items.
            menu.clear()
            activity?.menuInflater?.inflate(R.menu.my_orgs_context, menu)
            return true
        }

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean
        {
            when(item.itemId)
            {
                R.id.delete ->
                {
                    // Deletion runs before finish because finishing clears checkedItems through
                    // onDestroyActionMode.
                    deleteSelectedOrgs()
                    mode.finish()
                    return true
                }
            }

            return false
        }

        override fun onDestroyActionMode(mode: ActionMode)
        {
            // Any way of leaving the mode (back, done or delete) discards the checks and hides the
            // checkboxes.
            adapter?.exitMultiMode()
            actionMode = null
        }
    }

    // Renders listItems; checked state lives in the fragment's checkedItems so it survives view
    // recycling.
    private inner class ResultsAdapter
        : RecyclerView.Adapter<ResultHolder>()
    {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultHolder
        {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.listitem_myorgs, parent, false)
            return ResultHolder(view)
        }

        override fun onBindViewHolder(holder: ResultHolder, position: Int)
        {
            holder.bindResult(listItems[position])
        }

        override fun getItemId(position: Int): Long
        {
            // Reports the tenant id of the row as its item id.
            return listItems[position].item.id
        }

        override fun getItemCount(): Int
        {
            return listItems.size
        }

        fun enterMultiMode()
        {
            notifyDataSetChanged()
        }

        fun exitMultiMode()
        {
            clearCheckedItems()
            notifyDataSetChanged()
        }

        fun setChecked(orgId: Long, checked: Boolean)
        {
            // Calls for the current selected organization are ignored entirely.
            if (!isSelectedOrg(orgId))
            {
                if (checked)
                    checkedItems.add(orgId)
                else
                    checkedItems.remove(orgId)

                // Refreshes only inside action mode. The long-click path checks an item before the
                // mode exists, and onCreateActionMode then refreshes the list itself.
                if (actionMode != null)
                    notifyDataSetChanged()
            }
        }

        fun isChecked(orgId: Long): Boolean
        {
            // The current selected organization always reads as unchecked.
            return if (isSelectedOrg(orgId)) false else
            {
                checkedItems.contains(orgId)
            }
        }

        fun toggleChecked(orgId: Long)
        {
            // Flips the check based on current membership in checkedItems.
            setChecked(orgId, !checkedItems.contains(orgId))
        }

        fun clearCheckedItems()
        {
            checkedItems.clear()
        }
    }

    //region DataHolder

    private inner class ResultHolder(itemView: View)
        : RecyclerView.ViewHolder(itemView)
    {
        private val check: CheckBox = itemView.findViewById(R.id.toggle)
        private val name: TextView = itemView.findViewById(R.id.name)
        private val icon: RoundedImageView = itemView.findViewById(R.id.icon)
        /**
         * The icon dimension is rounded to whole pixels and used as the maximum size requested for
         * the icon URL.
         */
        private val iconSize = resources.getDimension(R.dimen.myorgs_icon_size).roundToInt()
        private val backgroundTop: View = itemView.findViewById(R.id.backgroundTop)
        private val backgroundBottom: View = itemView.findViewById(R.id.backgroundBottom)
        private val divider: View = itemView.findViewById(R.id.divider)
        private val topPadding: View = itemView.findViewById(R.id.topPadding)

        /**
         * Both are set in bindResult; while org is null, a tap does nothing and a long click
         * returns false.
         */
        private var org: Tenant? = null
        private var item: GroupedListItem<Tenant>? = null

        init
        {
            // Outside action mode a tap opens the organization. Inside, it toggles the check and
            // invalidates the mode, or for the current organization shows a long toast naming it.
            itemView.setOnClickListener{
                org?.let {
                    if (actionMode == null)
                        selectOrg(it.id) else
                    {
                        if (!isSelectedOrg(it.id))
                        {
                            adapter?.toggleChecked(it.id)
                            actionMode?.invalidate()
                        } else
                        {
                            activity?.let {
                                val modWarning = getString(R.string.MyOrgsCantDeleteSelected)
                                it.toast(modWarning.replace("[orgName]", org!!.name), Toast.LENGTH_LONG)
                            }
                        }
                    }
                }
            }

            itemView.setOnLongClickListener{
                if(org == null) return@setOnLongClickListener false
                // Checking for an existing mode stops a second long click from opening a second
                // ActionMode.
                if (activity != null && actionMode == null) //Avoid double clicking on the tile from opening two ActionMode objects
                {
                    try
                    {
                        // The pressed organization is checked first so it is already marked when
                        // the mode opens. A host that is not an AppCompatActivity makes the cast
                        // throw; the exception is caught and logged.
                        adapter?.setChecked(org!!.id, true)
                        (activity as AppCompatActivity).startSupportActionMode(ActionModeCallback())
                        actionMode?.invalidate()
                    }
                    catch(e: Exception)
                    {
                        Timber.e(e, "Failed to start multi-select mode")
                    }
                    return@setOnLongClickListener true
                }
                return@setOnLongClickListener false
            }
        }

        fun bindResult(item: GroupedListItem<Tenant>)
        {
            this.item = item
            this.org = item.item
            org?.let {

                //Setup tile for list position:
                Tools.setGroupedListItemViews(item.type, backgroundTop, backgroundBottom, divider, topPadding)

                //Setup display of tile data:
                val url = it.iconUrl
                // The literal text "null" is treated like a missing URL.
                if(!url.isNullOrBlank() && url != "null")
                {
                    icon.mutateBackground(true)
                    icon.show()
                    PicassoHttp.getInstance(EFApp.getInstance())
                        ?.load(url.withMaxSize(iconSize))
                        ?.into(icon)
                }
                else
                {
                    icon.makeInvisible()
                }

                name.showText(it.name)

                //Setup display of multiselect UI (if any):
                actionMode?.let {
                    // Checkbox state comes from the adapter. For the current organization the box
                    // is made invisible, otherwise it is shown in the branding color.
                    val isChecked = adapter?.isChecked(org!!.id)?: false
                    check.isChecked = isChecked
                    if (isSelectedOrg(org!!.id))
                    {
                        check.makeInvisible()
                        return
                    } else
                    {
                        check.show()
                        check.setColor(brandingColor)
                        return
                    }
                }
                // Outside action mode the box is hidden and unchecked, because a recycled view may
                // still carry an earlier checked state.
                check.hide()
                if(check.isChecked)
                    check.isChecked = false // for recycler view
            }
        }
    }

    //endregion

//endregion
}
