/*
 * Builds a plain-text diagnostic report and hands it to other apps through the system share
 * chooser. onCreate inflates the view binding and wires the export button, so binding is always
 * set before doExport can run. On each tap, doExport gathers app, profile, selected event and
 * organization, and device details, plus the unsent barcode scans when the switch is on. It writes
 * the text to a new temporary file under filesDir/share and shares it as a FileProvider content
 * URI. All of this runs synchronously on the main thread inside the click listener.
 */
package com.telrerix.eventsential.activity.system

import android.content.Intent
import android.content.res.ColorStateList
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import com.telrerix.eventsential.BuildConfig
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.databinding.ActivityExportDiagnosticsBinding
import com.telrerix.eventsential.greendao.dao.ContactlessInteractionDao
import com.telrerix.eventsential.util.Extensions.toast
import timber.log.Timber
import java.io.File
import java.io.FileWriter

class ExportDiagnosticsActivity : BaseActivity() {
	//region Fields - Binding
	private lateinit var binding: ActivityExportDiagnosticsBinding
	//endregion

	//region Activity Life Cycle
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		// === Content ===
		binding = ActivityExportDiagnosticsBinding.inflate(layoutInflater)
		setContentView(binding.root)

		(binding.root as ViewGroup).also { root ->
			val topInset = binding.statusBarInset
			val bottomInset = binding.navBarInset
			setUpInsets(root, topInset, bottomInset, brandingColor)
		}
		setUpActionBar(findViewById<Toolbar>(R.id.toolbar), brandingColor, true)

		// The export button's background is tinted with the branding color.
		ViewCompat.setBackgroundTintList(binding.export, ColorStateList.valueOf(brandingColor))
		binding.export.setOnClickListener { doExport() }
	}
	//endregion

	//region Other Events
	private fun doExport() {
		val builder = StringBuilder()

		// === Device Info ===
		builder.append("App: ${getString(R.string.app_name)}\n")
		builder.append("Identifier: com.example.eventsential.express\n")
		builder.append("Version: ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE})\n")
		builder.append("\n")

		// The profile may be null; each field then prints as "null" through the safe calls in the
		// string templates.
		val myProfile = EFAccountManager.getMyProfile(this)
		builder.append("UserID: ${myProfile?.id}\n")
		builder.append("Email Address: ${myProfile?.emailAddress}\n")
		builder.append("Given Name: ${myProfile?.givenName}\n")
		builder.append("Family Name: ${myProfile?.familyName}\n")
		builder.append("\n")

		builder.append("Selected Event: ${EFApp.instance.selectedEvent?.id} - ${EFApp.instance.selectedEvent?.name}\n")
		builder.append("Selected Organization: ${EFApp.instance.selectedOrg?.id} - ${EFApp.instance.selectedOrg?.name}\n")
		builder.append("\n")

		builder.append("Device Brand: ${Build.BRAND}\n")
		builder.append("Device Manufacturer: ${Build.MANUFACTURER}\n")
		builder.append("Device Model: ${Build.MODEL}\n")
		builder.append("Main Screen: ${resources.configuration.screenWidthDp}w ${resources.configuration.screenHeightDp}h\n")
		// RELEASE_OR_PREVIEW_DISPLAY only exists from API 33 (TIRAMISU), so older devices fall
		// back to RELEASE; on SDK 34 the line reads like "OS: Android 14 (SDK 34)".
		builder.append("OS: Android ${if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) Build.VERSION.RELEASE_OR_PREVIEW_DISPLAY else Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})\n")
		builder.append("\n")

		// The switch decides whether the database is queried at all; when it is off, the report
		// ends after the device section.
		if(binding.pendingScansSwitch.isChecked) {
			builder.append("--------------- Pending Scans ---------------\n")

			val daoSession = EFApp.instance.daoSession
			// Selects interactions whose Status is "unsent" and whose Medium is "BarcodeScan",
			// ordered by OccurredOn with the newest first.
			val unsentScans =
				daoSession.contactlessInteractionDao.queryBuilder().where(ContactlessInteractionDao.Properties.Status.eq("unsent"), ContactlessInteractionDao.Properties.Medium.eq("BarcodeScan"))
					.orderDesc(ContactlessInteractionDao.Properties.OccurredOn).list()

			if(unsentScans.isEmpty()) builder.append("(none)\n")
			else unsentScans.forEach {
				// Each scan becomes a brace-delimited block with one two-space-indented "name:
				// value" line per field; a null String passed to append is written as "null".
				builder.append("{\n")

				builder.append("  id: ")
				builder.append(it.id.toString())
				builder.append("\n")

				builder.append("  type: ")
				builder.append(it.type)
				builder.append("\n")

				builder.append("  medium: ")
				builder.append(it.medium)
				builder.append("\n")

				builder.append("  eventID: ")
				builder.append(it.eventId)
				builder.append("\n")

				builder.append("  label: ")
				builder.append(it.label)
				builder.append("\n")

				builder.append("  activeItemID: ")
				builder.append(it.activeItemId)
				builder.append("\n")

				builder.append("  otherItemID: ")
				builder.append(it.otherItemId)
				builder.append("\n")

				builder.append("  otherUserID: ")
				builder.append(it.otherUserId)
				builder.append("\n")

				builder.append("  otherEmailHash: ")
				builder.append(it.otherEmailHash)
				builder.append("\n")

				builder.append("  occurredOn: ")
				builder.append(it.occurredOn)
				builder.append("\n")

				builder.append("  notes: ")
				builder.append(it.notes)
				builder.append("\n")

				builder.append("}\n")
			}
		}

		// === Create Output File ===
		val exportDir = File(filesDir, "/share")
		if(!exportDir.exists()) exportDir.mkdirs()

		// createTempFile puts a unique part between the prefix and the suffix, so each export
		// writes a new file rather than overwriting an earlier one.
		val exportFile = File.createTempFile("eventsential_diagnostics_", ".txt", exportDir)
		// FileWriter uses the platform default charset, and close flushes the text to disk before
		// the file is shared.
		val writer = FileWriter(exportFile)
		writer.write(builder.toString())
		writer.close()

		// === Share ===
		val share = Intent().apply {
			action = Intent.ACTION_SEND
			type = "text/plain"
			// The authority must match a FileProvider declared for the app whose paths cover the
			// share directory, or getUriForFile fails.
			val uri = FileProvider.getUriForFile(this@ExportDiagnosticsActivity, "${EFApp.instance.packageName}.fileprovider", exportFile)
			putExtra(Intent.EXTRA_STREAM, uri)
			// Without this flag the app that receives the share could not read the content URI.
			addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
		}
		// Only failures while launching the chooser are caught; they are logged and reported with
		// the ErrorExportTooLarge message.
		try { startActivity(Intent.createChooser(share, getString(R.string.MenuItemExportDiagnosticInfo))) } catch(error: Exception) {
			Timber.e(error, "Failed to export diagnostic info")
			toast(R.string.ErrorExportTooLarge)
		}
	}
	//endregion

	//region OnOptionsItemSelectedListener
	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// The up button simply finishes, returning to whatever screen launched this one.
		if(item.itemId == android.R.id.home) { finish(); return true }
		return super.onOptionsItemSelected(item)
	}
	//endregion
}
