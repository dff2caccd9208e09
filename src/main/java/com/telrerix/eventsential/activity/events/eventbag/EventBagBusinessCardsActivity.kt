/*
 * Lists the business cards collected for the selected event. It reads active "BusinessCard" event
 * bag items from the local greenDAO store, parses each item's JSON content into a BusinessCard and
 * shows the results in a RecyclerView. onResume reloads the list every time the screen comes
 * forward, so notes edited in the edit screen or deleted cards appear on return. Each row offers
 * email, dial and website actions and a popup menu to add the card to contacts, delete it, edit
 * its notes or share it as text. The options menu shares every loaded card as text or as a CSV
 * file through a FileProvider URI.
 */
package com.telrerix.eventsential.activity.events.eventbag

import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.ContactsContract
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.opencsv.bean.StatefulBeanToCsvBuilder
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.events.EventBaseActivity
import com.telrerix.eventsential.activity.events.EventMainActivity
import com.telrerix.eventsential.databinding.ActivityEventbagBusinesscardsBinding
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.greendao.dao.EventBagItemDao
import com.telrerix.eventsential.model.BusinessCard
import com.telrerix.eventsential.model.BusinessCardMappingStrategy
import com.telrerix.eventsential.ui.other.AvatarLayout
import com.telrerix.eventsential.util.Analytics
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.Tools

import java.io.File
import java.io.FileWriter

import org.json.JSONObject

import timber.log.Timber

/**
 * Shared state between the activity and its inner adapter and holder: items is the single list the
 * adapter reads by position, and loadItems replaces it as a whole.
 */
class EventBagBusinessCardsActivity : EventBaseActivity() {

    private lateinit var binding: ActivityEventbagBusinesscardsBinding
    /**
     * Cleared and refilled only in loadItems. It is read by the adapter and by both export-all
     * methods, so exports always reflect the last load.
     */
    private val items: ArrayList<BusinessCard> = ArrayList()
    private val adapter: ItemsAdapter = ItemsAdapter()
    /**
     * Set from the intent extra in onCreate. It decides whether close() opens the event's main
     * screen before finishing.
     */
    private var fromNotification: Boolean = false
    private var photoSize: Int = 0
    /**
     * Dimension converted to pixels and truncated to Int. bindResult passes it to each avatar for
     * the initials text.
     */
    private var initialsTextSize: Int = 0

    /**
     * Routes back presses through close(). onCreate enables backButtonCallback only for the
     * notification case.
     */
    override fun onBackButtonPressed() {
        close()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        // Init the activity.
        super.onCreate(savedInstanceState)

        binding = ActivityEventbagBusinesscardsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Insets are applied before the validity check. When the context is invalid, the activity
        // finishes and returns before the action bar or list are set up.
        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, brandingColor)
        if (contextInvalid) { finish(); return }
        setUpActionBar(binding.toolbar.toolbar, brandingColor, false)

        // Read the notification state.
        fromNotification = intent.getBooleanExtra("FromNotification", false)
        if (fromNotification) { backButtonCallback.isEnabled = true }

        // Extract static dimenions.
        photoSize = resources.getDimension(R.dimen.detail_photo_size).toInt()
        initialsTextSize = resources.getDimension(R.dimen.detail_initials_text_size).toInt()

        // Setup the results recycler view.
        binding.recyclerView.layoutManager= LinearLayoutManager(this)
        // The adapter is attached empty here. Data arrives later, when onResume calls loadItems.
        binding.recyclerView.adapter = adapter
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
    }

    override fun onResume()
    {
        // Resume the activity.
        super.onResume()
        // The validity check is repeated because resume can run without a fresh onCreate. An
        // invalid context finishes the activity before any DAO query runs.
        if (contextInvalid) { finish(); return }

        // Load the item data.
        loadItems()
    }

    /**
     * The whole list is replaced on every load, so a full data-set refresh is used instead of
     * per-item notifications.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun loadItems() {

        // Read the selected event.
        val event = EFApp.instance.selectedEvent
        // With no selected event or no event id, the method returns without touching items, so the
        // previously shown list stays.
        val eventId = event?.id ?: return

        // Query for any matching business cards.
        val bagItems = EFApp.instance.daoSession.eventBagItemDao.queryBuilder()
            .where(EventBagItemDao.Properties.EventId.eq(eventId), EventBagItemDao.Properties.Type.eq("BusinessCard"), EventBagItemDao.Properties.IsActive.eq(true))
            .list()

        // Cards are collected here first, so items changes only after every bag item has been
        // parsed and sorted.
        val businessCards: MutableList<BusinessCard> = ArrayList()

        // Each bag item is parsed on its own. Any exception, such as malformed content or a
        // missing required key, is logged and only that card is skipped.
        for (bagItem in bagItems) {
            try {
                val content = bagItem.content
                val contentObj = JSONObject(content)

                val bagItemId = bagItem.id
                val otherUserId = bagItem.otherUserId
                val otherEmailHash = bagItem.otherEmailHash
                val name = bagItem.name
                // getString throws when the key is missing, so GivenName and FamilyName are
                // required. The remaining content fields are read through Tools.optString.
                val givenName = contentObj.getString("GivenName")
                val familyName = contentObj.getString("FamilyName")
                val title = Tools.optString(contentObj, "Title")
                val organization = Tools.optString(contentObj, "Organization")
                val phoneNumber = Tools.optString(contentObj, "PhoneNumber")
                val emailAddress = Tools.optString(contentObj, "EmailAddress")
                val websiteUrl = Tools.optString(contentObj, "WebsiteUrl")
                val pictureUrl = Tools.optString(contentObj, "PictureUrl")
                val notes = bagItem.notes
                val addedOn = bagItem.addedOn

                val card = BusinessCard(bagItemId, otherUserId, otherEmailHash, name, givenName, familyName, title, organization, phoneNumber, emailAddress, websiteUrl, pictureUrl, notes, addedOn)
                businessCards.add(card)
            } catch (exc: Exception) {
                Timber.e(exc, "Failed to parse business card content JSON")
            }
        }

        // Sorts by family name, then given name, and breaks ties with the newest addedOn first.
        // For example, Kim Zoe comes before Lee Ann, and of two Lee Ann cards the one added later
        // is listed first.
        businessCards.sortWith(compareBy<BusinessCard> { it.familyName }.thenBy { it.givenName }.thenByDescending { it.addedOn })

        // Update the data collection.
        items.clear()
        items.addAll(businessCards)
        // Redraws every row from the refreshed items list.
        adapter.notifyDataSetChanged()
    }

    private fun showContextMenu(view: View, bagItem: BusinessCard) {
        val menu = PopupMenu(this, view)
        // Returns true for the four handled menu ids and false for any other, letting the popup
        // treat unknown items as unhandled.
        menu.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.addToContacts -> addtoContacts(bagItem)
                R.id.delete -> displayDeletePrompt(bagItem)
                R.id.editNotes -> editNotes(bagItem)
                R.id.exportAsText -> exportAsText(bagItem)
                else -> return@setOnMenuItemClickListener false
            }
            true
        }
        menu.menuInflater.inflate(R.menu.business_card_context, menu.menu)
        menu.show()
    }

    private fun editNotes(bagItem: BusinessCard) {
        // Passes the bag item id under the "id" extra. Changes made there show here on return
        // because onResume reloads the list.
        startActivity(Intent(this, EventBagBusinessCardEditActivity::class.java).putExtra("id", bagItem.bagItemId))
    }

    /**
     * Opens a prefilled insert-contact screen, so the user confirms the save there. The contact
     * name comes from the bag item's name, not from the given and family names.
     */
    private fun addtoContacts(item: BusinessCard) {
        val intent = Intent(ContactsContract.Intents.Insert.ACTION)
        intent.type = ContactsContract.RawContacts.CONTENT_TYPE
        intent.putExtra(ContactsContract.Intents.Insert.NAME, item.name)
        intent.putExtra(ContactsContract.Intents.Insert.JOB_TITLE, item.title)
        intent.putExtra(ContactsContract.Intents.Insert.COMPANY, item.organization)
        intent.putExtra(ContactsContract.Intents.Insert.EMAIL, item.emailAddress)
        intent.putExtra(ContactsContract.Intents.Insert.PHONE, item.phoneNumber)
        intent.putExtra(ContactsContract.Intents.Insert.NOTES, item.notes)
        // Analytics is logged before startActivity inside the same try, so it is recorded even if
        // no app can handle the intent. A launch failure only shows the missing-feature toast.
        try { EFApp.instance.selectedEvent?.also { Analytics.logEvent_shared_content(null, it, "Business Card", "add to contacts") }; startActivity(intent) } catch (exc: Exception) { toast(R.string.ErrorMissingFeature) }
    }

    /**
     * Does nothing when no event is selected. Otherwise it writes the name line, then each
     * non-blank optional field on its own line. For example, name "Ann Lee", a blank title and
     * organization "Acme" give "Ann Lee\nAcme\n".
     */
    private fun exportAsText(item: BusinessCard) {
        val event = EFApp.instance.selectedEvent ?: return

        val builder = StringBuilder()

        builder.append(item.name).append("\n")
        if (!item.title.isNullOrBlank()) { builder.append(item.title).append("\n") }
        if (!item.organization.isNullOrBlank()) { builder.append(item.organization).append("\n") }
        if (!item.phoneNumber.isNullOrBlank()) { builder.append(item.phoneNumber).append("\n") }
        if (!item.emailAddress.isNullOrBlank()) { builder.append(item.emailAddress).append("\n") }
        if (!item.websiteUrl.isNullOrBlank()) { builder.append(item.websiteUrl).append("\n") }
        if (!item.notes.isNullOrBlank()) { builder.append(item.notes).append("\n") }

        // Logged before the chooser opens, so it counts attempts, including ones whose launch then
        // fails.
        Analytics.logEvent_shared_content(null, event, "Business Card", "summary")

        val sendIntent = Intent()
        sendIntent.action= Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, builder.toString())
        try {
            // Only the chooser launch is guarded. Any exception from it is logged and reported
            // with the too-large message.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.MenuItemShareAsText)))
        } catch (exc: Exception) {
            Timber.e(exc, "Failed to export business card as text")
            toast(R.string.ErrorExportTooLarge)
        }
    }

    /**
     * Uses the same line format as exportAsText for each card in items and adds a blank line after
     * each card. With no loaded cards, an empty string is shared.
     */
    private fun exportAllAsText() {
        val event = EFApp.instance.selectedEvent ?: return

        val builder = StringBuilder()
        for (item in items) {
            builder.append(item.name).append("\n")
            if (!item.title.isNullOrBlank()) { builder.append(item.title).append("\n") }
            if (!item.organization.isNullOrBlank()) { builder.append(item.organization).append("\n") }
            if (!item.phoneNumber.isNullOrBlank()) { builder.append(item.phoneNumber).append("\n") }
            if (!item.emailAddress.isNullOrBlank()) { builder.append(item.emailAddress).append("\n") }
            if (!item.websiteUrl.isNullOrBlank()) { builder.append(item.websiteUrl).append("\n") }
            if (!item.notes.isNullOrBlank()) { builder.append(item.notes).append("\n") }
            builder.append("\n")
        }

        Analytics.logEvent_shared_content(null, event, "Business Card", "summary")

        val sendIntent = Intent()
        sendIntent.action= Intent.ACTION_SEND
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, builder.toString())
        try {
            startActivity(Intent.createChooser(sendIntent, getString(R.string.MenuItemShareAsText)))
        } catch (exc: Exception) {
            Timber.e(exc, "Failed to export all business cards as text")
            toast(R.string.ErrorExportTooLarge)
        }
    }

    /**
     * Writes every loaded card to a new temporary CSV file and shares it by content URI. Each call
     * creates a file with a unique name under filesDir/share.
     */
    private fun exportAllAsCSV() {
        val event = EFApp.instance.selectedEvent ?: return
        Analytics.logEvent_shared_content(null, event, "Business Card", "csv")

        // Ensure the share directory exists.
        val dir = File(filesDir, "/share")
        // createTempFile needs the directory to exist. mkdirs also creates any missing parents.
        if (!dir.exists()) { dir.mkdirs() }

        // Create a temporary file.
        val shareFile = File.createTempFile("business_cards_", ".csv", dir)

        // Export the data to a CSV file.
        val fileWriter = FileWriter(shareFile)
        val mappingStrategy = BusinessCardMappingStrategy()
        // The mapping strategy is given the bean type before the writer is built, because it maps
        // BusinessCard fields to CSV columns.
        mappingStrategy.type = BusinessCard::class.java
        val csv = StatefulBeanToCsvBuilder<BusinessCard>(fileWriter)
            .withMappingStrategy(mappingStrategy)
            .build()
        csv.write(items)
        // Closing flushes the buffered CSV text to disk before another app is given the file.
        fileWriter.close()

        // Setup the sharing of the file.
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        // The authority is the app package name plus ".fileprovider". getUriForFile only accepts
        // files inside the paths declared for that authority, which is why the file is placed
        // under filesDir.
        val contentUri = FileProvider.getUriForFile(this, EFApp.instance.packageName + ".fileprovider", shareFile)
        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri)
        // Lets the receiving app read the content URI without any storage permission of its own.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        try {
            startActivity(Intent.createChooser(shareIntent, getString(R.string.MenuItemShareAsCSV)))
        } catch (exc: Exception) {
            Timber.e(exc, "Failed to export all business cards as CSV")
            toast(R.string.ErrorExportTooLarge)
        }
    }

    private fun displayDeletePrompt(bagItem: BusinessCard) {
        val yesNoDialogFragment = MultiButtonDialogFragment.newInstance()

        // The bundle keys are the ones MultiButtonDialogFragment reads for its icon, texts and
        // button labels.
        val dialogBundle = Bundle()
        dialogBundle.putInt("iconId", 0)
        dialogBundle.putString("title", getString(R.string.EventBagBusinessCardDeleteTitle))
        dialogBundle.putString("message", getString(R.string.EventBagBusinessCardDeleteMessage))
        dialogBundle.putString("yesButtonText", getString(R.string.EventBagBusinessCardDeleteConfirm))
        dialogBundle.putString("noButtonText", getString(android.R.string.cancel))
        yesNoDialogFragment.arguments = dialogBundle
        yesNoDialogFragment.setListener(object : MultiButtonDialogFragmentListener {
            // Only the positive button deletes. The card's id is captured here, so the confirmed
            // card is deleted even if the list reloads meanwhile.
            override fun onPositiveActionSelected() { delete(bagItem.bagItemId) }
            override fun onNegativeActionSelected() {}
            override fun onNeutralActionSelected() {}
        })
        yesNoDialogFragment.show(supportFragmentManager, "YesNoDialogFragment")
    }

    /**
     * Soft delete: the row is loaded by id, marked inactive and modified, then updated. Because
     * loadItems queries only IsActive true, the card drops out of the list.
     */
    private fun delete(bagItemId: Long) {
        val bagItem = EFApp.instance.daoSession.eventBagItemDao.load(bagItemId)
        bagItem.isActive = false
        bagItem.isModified = true
        EFApp.instance.daoSession.eventBagItemDao.update(bagItem)
        // Reloads from the local database before syncing, so the row disappears at once whatever
        // the sync does.
        loadItems()
        EFApp.instance.syncEventBag(this, bagItem.eventId)
    }

    /**
     * Builds a mailto URI from the address. A null address becomes "mailto:null" through the
     * string template. The outer catch covers a failed launch, for example when no app handles the
     * intent.
     */
    private fun sendEmail(emailAddress: String?) {
        try {
            var emailUri: Uri? = null
            try {
                emailUri = Uri.parse("mailto:$emailAddress")
            } catch (exc: Exception) {
                Timber.w(exc, "Unable to parse attendee's email")
            }
            // A null URI only happens when parsing threw, and then the user gets the same toast as
            // for a failed launch.
            if (emailUri != null) {
                startActivity(Intent(Intent.ACTION_VIEW, emailUri))
            } else {
                toast(R.string.ErrorUnableToLoadEmail)
            }
        } catch (exc: Exception) {
            Timber.w(exc, "Unable to open a new email message")
            toast(R.string.ErrorUnableToLoadEmail)
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the number filled in but does not place the call. Parse
     * and launch failures both end in the dial-error toast.
     */
    private fun dialPhoneNumber(phoneNumber: String?) {
        try {
            var phoneUri: Uri? = null
            try {
                phoneUri = Uri.parse("tel:$phoneNumber")
            } catch (exc: Exception) {
                Timber.w(exc, "Unable to parse attendee's phone number")
            }
            if (phoneUri != null) {
                startActivity(Intent(Intent.ACTION_DIAL, phoneUri))
            } else {
                toast(R.string.ErrorUnableToDialNumber)
            }
        } catch (exc: Exception) {
            Timber.w(exc, "Unable to parse attendee's phone number")
            toast(R.string.ErrorUnableToDialNumber)
        }
    }

    private fun openWebsite(url: String) {
        try {
            var adjustedUrl = url
            if (!adjustedUrl.startsWith("http")) { adjustedUrl = "http://$adjustedUrl" }
            var websiteUri: Uri? = null
            try {
                websiteUri = Uri.parse(adjustedUrl)
            } catch (exc: Exception) {
                Timber.w(exc, "Unable to parse attendee's website")
            }
            if (websiteUri != null) {
                startActivity(Intent(Intent.ACTION_VIEW, websiteUri))
            } else {
                toast(R.string.ErrorUnableToLoadURL)
            }
        } catch (exc: Exception) {
            Timber.w(exc, "Unable to open attendee's website")
            toast(R.string.ErrorUnableToLoadURL)
        }
    }

    /**
     * In the notification case it starts EventMainActivity first. The event id goes under both
     * "ContextEventID" and "EventID" when known; otherwise the intent has no extras. The activity
     * always finishes.
     */
    private fun close() {
        if (fromNotification) {
            val selectedEvent = EFApp.instance.selectedEvent
            val eventId = selectedEvent?.id
            val intent = Intent(this@EventBagBusinessCardsActivity, EventMainActivity::class.java)
            if (eventId != null) {
                intent.putExtra("ContextEventID", eventId)
                intent.putExtra("EventID", eventId)
            }
            startActivity(intent)
        }
        finish()
    }

    /**
     * Adds the list's export items to the menu before the base class handles it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.business_cards_list, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The up button follows the same path as the back button, so the notification case is
            // handled the same way.
            android.R.id.home -> close()
            R.id.exportAsText -> exportAllAsText()
            R.id.exportAsCsv -> exportAllAsCSV()
            else -> return super.onOptionsItemSelected(item)
        }

        // The selection was handled.
        return true
    }

    /**
     * Looks up the row's views once. Because holders are recycled, bindResult resets every view
     * and listener for each card, including hiding rows a previous card showed.
     */
    private inner class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val avatar: AvatarLayout = itemView.findViewById(R.id.avatar)
        private val name: TextView = itemView.findViewById(R.id.name)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val company: TextView = itemView.findViewById(R.id.company)
        private val emailRow: RelativeLayout = itemView.findViewById(R.id.emailRow)
        private val email: TextView = itemView.findViewById(R.id.email)
        private val phoneRow: RelativeLayout = itemView.findViewById(R.id.phoneRow)
        private val phone: TextView = itemView.findViewById(R.id.phone)
        private val websiteRow: RelativeLayout = itemView.findViewById(R.id.websiteRow)
        private val website: TextView = itemView.findViewById(R.id.website)
        private val contextMenu: ImageButton = itemView.findViewById(R.id.contextMenu)

        private var item: BusinessCard? = null

        /**
         * Listeners capture the given card, so taps act on the card bound last, not on one that
         * used this recycled row earlier.
         */
        fun bindResult(result: BusinessCard) {
            item = result

            // Configure the avatar.
            avatar.setAvatar(result.pictureUrl, result.givenName, result.familyName, initialsTextSize, brandingColor, false)

            // Configure the name.
            name.text = result.name

            // Configure the title and company.
            title.showText(result.title)
            company.showText(result.organization)

            // Configure the email address.
            if (!result.emailAddress.isNullOrBlank()) {
                email.text = result.emailAddress
                emailRow.setOnClickListener { sendEmail(result.emailAddress) }
                emailRow.show()
            } else {
                emailRow.hide()
            }

            // Configure the phone.
            if (!result.phoneNumber.isNullOrBlank()) {
                phone.text = result.phoneNumber
                phoneRow.setOnClickListener { dialPhoneNumber(result.phoneNumber) }
                phoneRow.show()
            } else {
                phoneRow.hide()
            }

            // Configure the website.
            if (!result.websiteUrl.isNullOrBlank()) {
                website.text = result.websiteUrl
                websiteRow.setOnClickListener { openWebsite(result.websiteUrl) }
                websiteRow.show()
            } else {
                websiteRow.hide()
            }
            // The tapped button is passed as the popup's anchor view.
            contextMenu.setOnClickListener { view -> showContextMenu(view, result) }
        }
    }

    /**
     * Reads the activity's items list directly. Counts and positions are valid only until
     * loadItems replaces the list and notifies the adapter.
     */
    private inner class ItemsAdapter : RecyclerView.Adapter<ItemHolder>() {

        public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            val view = layoutInflater.inflate(R.layout.listitem_eventbag_businesscard, parent, false)
            return ItemHolder(view)
        }

        public override fun onBindViewHolder(holder: ItemHolder, position: Int) {
            val item = items[position]
            holder.bindResult(item)
        }

        public override fun getItemId(position: Int): Long {
            // The id comes from the card's hashCode widened to Long. Cards with equal hash codes
            // therefore get the same id.
            return items[position].hashCode().toLong()
        }

        public override fun getItemCount(): Int {
            return items.size
        }
    }
}
