/*
 * Lets the signed-in user edit their own profile. onCreate loads the UserProfile row that matches
 * the account email, and each field is then edited through an inline dialog or a child activity
 * that writes into that detached object, with dataHasChanged and backButtonCallback marking
 * unsaved work. A new photo comes either from the camera as a file path or from the photo picker
 * as a content URI, and choosing one starts an upload-URL request at once. Saving is a chain: a
 * pending URL request defers the save, an obtained URL plus a chosen image goes to uploadImage,
 * and otherwise the profile is pushed, after a fresh profile pull if an email row was opened.
 * Network calls run in IO coroutines whose results go to handle* functions on the main thread, all
 * sharing the "LoadingDialogFragment" tag for the progress dialog.
 */
package com.telrerix.eventsential.activity.account

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.telephony.PhoneNumberUtils
import android.text.InputType
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.FailureNetworkResponse
import com.telrerix.eventsential.api.ef.ImageUploadApi
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.ef.ProfileManagementApi
import com.telrerix.eventsential.databinding.ActivityProfileEditBinding
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragment
import com.telrerix.eventsential.dialog.MultiButtonDialogFragmentListener
import com.telrerix.eventsential.greendao.UserProfile
import com.telrerix.eventsential.greendao.dao.IdentitySourceDao
import com.telrerix.eventsential.greendao.dao.UserProfileDao
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showIf
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.PicassoHttp
import com.telrerix.eventsential.util.ProductBranding
import com.telrerix.eventsential.util.Tools.convertDipsIntoPx

import timber.log.Timber

import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * No onSaveInstanceState is overridden here, so a recreated instance reloads the profile from the
 * database in onCreate and starts without the previous instance's unsaved edits, image choice or
 * pending flags.
 */
class ProfileEditActivity : BaseActivity() {
    lateinit var binding: ActivityProfileEditBinding
    /**
     * Detached copy of the stored profile that every edit dialog and child-activity result writes
     * into. It is the object passed to pushProfileToAPI on save, and setUpProfileViews renders
     * from it.
     */
    lateinit var profile: UserProfile
    /**
     * Comes from the content resolver for picker images and is fixed to "image/jpeg" for camera
     * photos. getImageUploadUrl maps it to a file extension, and uploadImage refuses to run
     * without it.
     */
    private var imageMimeType: String? = null
    /**
     * Only a non-blank value lets saveProfileChanges take the upload branch, and uploadImage sends
     * the image to this address.
     */
    var imageUploadUrl: String? = null
    /**
     * The camera path stores a file path here, and the picker path stores imageUri. Each one
     * clears the other when it is set, so at most one image source is live, and uploadImage checks
     * the file path first.
     */
    var imageFilePath: String? = null
    var imageUri: Uri? = null
    private var emailsHaveChanged = false
    /**
     * Written by createImageFile before the camera starts and copied into imageFilePath only when
     * request 1002 returns RESULT_OK, so a cancelled capture leaves the current image choice
     * untouched.
     */
    private var pendingImageFilePath: String? = null

    var hasCamera = false
    /**
     * True from the moment getImageUploadUrl starts its coroutine. While it is set,
     * saveProfileChanges does not save and only records userHasRequestedSave.
     */
    var isRequestingImageUploadUrl = false
    /**
     * Set when Save is tapped during an upload-URL request. The token-failure branch of
     * getImageUploadUrl clears it and calls saveProfileChanges again, so the deferred save
     * resumes.
     */
    var userHasRequestedSave = false
    /**
     * Set by every email row that opens ProfileManageEmailActivity. It makes saveProfileChanges
     * pull the latest profile through getLatestVersionCode instead of pushing directly.
     */
    var updateVersionCodeBeforeSaving = false
    /**
     * Drives both the unsaved-changes prompt and the Save menu item. With no change, Save just
     * finishes without any network call. Adding an email does not set it, because that goes
     * straight to the server.
     */
    private var dataHasChanged = false

    /**
     * Registered in onCreate ahead of the early-return checks, because activity result launchers
     * have to be registered before the activity reaches STARTED.
     */
    private lateinit var pickMedia: ActivityResultLauncher<PickVisualMediaRequest>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A loading dialog restored by the fragment manager after recreation is dismissed, so the
        // new instance does not show a spinner that no coroutine of its own will close. The
        // state-loss variant avoids a throw when state is already saved.
        if (savedInstanceState != null) (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? LoadingDialogFragment)?.dismissAllowingStateLoss()

        binding = ActivityProfileEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpActionBar(binding.toolbar.toolbar, ProductBranding.getProductBrandingColor(this), false)
        setUpInsets(binding.root, binding.statusBarInset, findViewById(R.id.navBarInset), ProductBranding.getProductBrandingColor(this))

        // Registers a photo picker activity launcher in single-select mode.
        pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia()) { uri ->
            // Callback is invoked after the user selects a media item or closes the photo picker.
            if (uri != null) {
                Timber.d("Selected image URI: $uri")
                // A picked image replaces any camera photo: the file path is cleared so the upload
                // uses this URI. If the resolver reports no MIME type, getImageUploadUrl logs and
                // returns, no URL is fetched, and a later save pushes the profile without the
                // photo.
                imageUri = uri
                imageFilePath = null
                imageMimeType = contentResolver.getType(uri)
                setImagePreview(uri)
                dataHasChanged = true
                backButtonCallback.isEnabled = true
                getImageUploadUrl()
            } else {
                Timber.d("No media was selected")
            }
        }

        // Without an account email there is nothing to look the profile up by, so the screen
        // closes before any view is wired.
        val accountInfo = EFAccountManager.getAccountInfo(this)
        if (accountInfo == null || accountInfo.email.isNullOrBlank()) {
            Timber.e("Account info not found; finishing activity")
            finish()
            return
        }
        try {
            // uniqueOrThrow throws when no row matches. The catch below then toasts and finishes,
            // so the rest of the class can treat the lateinit profile as always set.
            profile = EFApp.instance.daoSession.userProfileDao
                .queryBuilder()
                .where(
                    UserProfileDao.Properties.EmailAddress.isNotNull(),
                    UserProfileDao.Properties.EmailAddress.eq(accountInfo.email)
                ).uniqueOrThrow()
            // Edited apart from the cached profile, which stays the stored one until a save stores
            // the edits (a discard or a failed save leaves it as it was).
            EFApp.instance.daoSession.userProfileDao.detach(profile)
        } catch (ex: Exception) {
            Timber.e(ex, "Person record not found")
            toast(R.string.ErrorUnableToLoadOwnProfile)
            finish()
            return
        }

        // Decides whether the camera button appears at all. Devices without any camera can still
        // use the gallery button.
        if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            hasCamera = true
        }

        if (!hasCamera) {
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                hasCamera = true
            }
        }

        binding.camera.showIf(hasCamera)
        // On a first use without permission, verifyPermissionsForCamera asks for it and returns
        // false. The camera is then opened from onRequestPermissionsResult instead of here.
        binding.camera.setOnClickListener {
            if (verifyPermissionsForCamera()) {
                dispatchCamera()
            }
        }
        binding.camera.setColorFilter(ProductBranding.getProductBrandingColor(this), PorterDuff.Mode.SRC_ATOP)

        binding.gallery.setOnClickListener { dispatchGallery() }
        binding.gallery.setColorFilter(ProductBranding.getProductBrandingColor(this), PorterDuff.Mode.SRC_ATOP)

        // Each text dialog inflates a fresh dialog_edittext view, pre-fills the current value, and
        // changes profile only on the positive button. Cancel leaves both the profile and
        // dataHasChanged untouched.
        binding.firstNameContainer.setOnClickListener {
            val inflater = LayoutInflater.from(this)
            val view = inflater.inflate(R.layout.dialog_edittext, null)
            val input = view.findViewById<EditText>(R.id.editText)
            input.inputType =
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            if (!profile.givenName.isNullOrBlank()) input.append(profile.givenName)
            AlertDialog.Builder(this).setTitle(getString(R.string.ProfileEditFirstNameLabel)).setView(view).setPositiveButton(getString(R.string.Save)) { _, _ ->
                    val s = input.text.toString().trim { it <= ' ' }
                    // The trim drops every character at or below a space on both ends. Blank input
                    // is ignored, so an existing first name cannot be cleared, only replaced; the
                    // last-name dialog below keeps the same rule.
                    if (s.isNotBlank()) {
                        profile.givenName = s
                        binding.firstNameValue.text = s
                        dataHasChanged = true
                        backButtonCallback.isEnabled = true
                    }
                }.setNegativeButton(android.R.string.cancel) { _, _ -> }.show()
        }

        binding.lastNameContainer.setOnClickListener {
            val inflater = LayoutInflater.from(this)
            val view = inflater.inflate(R.layout.dialog_edittext, null)
            val input = view.findViewById<EditText>(R.id.editText)
            input.inputType =
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            if (!profile.familyName.isNullOrBlank()) input.append(profile.familyName)
            AlertDialog.Builder(this).setTitle(getString(R.string.ProfileEditLastNameLabel)).setView(view).setPositiveButton(getString(R.string.Save)) { _, _ ->
                    val ln = input.text.toString().trim { it <= ' ' }
                    if (ln.isNotBlank()) {
                        profile.familyName = ln
                        binding.lastNameValue.text = ln
                        dataHasChanged = true
                        backButtonCallback.isEnabled = true
                    }
                }.setNegativeButton(android.R.string.cancel) { _, _ -> }.show()
        }

        binding.bioContainer.setOnClickListener {
            // The current bio goes out as the "Bio" extra, and the edited text returns through
            // request code 1005 in onActivityResult.
            val intent = Intent(this, ProfileEditBioActivity::class.java).putExtra("Bio", profile.bio)
            startActivityForResult(intent, 1005)
        }

        binding.titleContainer.setOnClickListener {
            val inflater = LayoutInflater.from(this)
            val view = inflater.inflate(R.layout.dialog_edittext, null)
            val input = view.findViewById<EditText>(R.id.editText)
            input.inputType =
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            if (!profile.title.isNullOrBlank()) input.append(profile.title)
            AlertDialog.Builder(this).setTitle(getString(R.string.ProfileEditTitleLabel)).setView(view).setPositiveButton(getString(R.string.Save)) { _, _ ->
                    val title = input.text.toString().trim { it <= ' ' }
                    // Unlike the name fields, a blank title is accepted and stored as an empty
                    // string, which clears it. The label then switches to the italic not-set text
                    // instead of being left as it was.
                    profile.title = title
                    if (title.isBlank()) {
                        binding.titleValue.setText(R.string.ProfileNotSetLabel)
                        binding.titleValue.setTypeface(null, Typeface.ITALIC)
                    } else {
                        binding.titleValue.text = title
                        binding.titleValue.setTypeface(null, Typeface.NORMAL)
                    }
                    dataHasChanged = true
                    backButtonCallback.isEnabled = true
                }.setNegativeButton(android.R.string.cancel) { _, _ -> }.show()
        }

        binding.organizationContainer.setOnClickListener {
            val inflater = LayoutInflater.from(this)
            val view = inflater.inflate(R.layout.dialog_edittext, null)
            val input = view.findViewById<EditText>(R.id.editText)
            input.inputType =
                    InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or InputType.TYPE_TEXT_FLAG_CAP_WORDS
            if (!profile.company.isNullOrBlank()) input.append(profile.company)
            AlertDialog.Builder(this).setTitle(getString(R.string.ProfileEditOrganizationLabel)).setView(view).setPositiveButton(getString(R.string.Save)) { _, _ ->
                    val org = input.text.toString().trim { it <= ' ' }
                    if (org.isNotBlank()) {
                        // A blank organization is stored as null rather than an empty string.
                        // setUpProfileViews then redraws every field, which shows the not-set
                        // label for it.
                        profile.company = org
                    } else {
                        profile.company = null
                    }
                    dataHasChanged = true
                    backButtonCallback.isEnabled = true
                    setUpProfileViews()
                }.setNegativeButton(android.R.string.cancel) { _, _ -> }.show()
        }

        binding.phoneContainer.setOnClickListener {
            val inflater = LayoutInflater.from(this)
            val view = inflater.inflate(R.layout.dialog_edittext, null)
            val input = view.findViewById<EditText>(R.id.editText)
            input.inputType = InputType.TYPE_CLASS_PHONE

            val okButtonText: String
            val dialogTitle: String
            // An existing number is shown in US formatting. formatNumber returns null when it
            // cannot format, and the raw stored value is used then.
            if (!profile.phoneNumber.isNullOrBlank()) {
                dialogTitle = getString(R.string.ProfileModifyPhoneDialogTitle)
                okButtonText = getString(R.string.Save)
                val phoneNumber = PhoneNumberUtils.formatNumber(
                    profile.phoneNumber, "US"
                ) ?: profile.phoneNumber
                input.append(phoneNumber)
            } else {
                dialogTitle = getString(R.string.ProfileAddPhoneDialogTitle)
                okButtonText = getString(R.string.Add)
            }

            AlertDialog.Builder(this@ProfileEditActivity).setTitle(dialogTitle).setView(view).setPositiveButton(okButtonText) { _, _ ->
                    val pNum = input.text.toString().trim { it <= ' ' }
                    // The trimmed field text is stored as it stands, so a pre-filled number saved
                    // untouched keeps whatever formatting formatNumber added rather than the
                    // original stored form. Blank input removes the number by storing null.
                    if (pNum.isNotBlank()) {
                        profile.phoneNumber = pNum
                    } else {
                        profile.phoneNumber = null
                    }

                    dataHasChanged = true
                    backButtonCallback.isEnabled = true
                    setUpProfileViews()
                }.setNegativeButton(android.R.string.cancel) { _, _ -> }.show()
        }

        binding.websiteContainer.setOnClickListener {
            val inflater = LayoutInflater.from(this)
            val view = inflater.inflate(R.layout.dialog_edittext, null)
            val input = view.findViewById<EditText>(R.id.editText)
            input.inputType = InputType.TYPE_TEXT_VARIATION_URI

            val okButtonText: String
            val dialogTitle: String
            if (!profile.websiteUrl.isNullOrBlank()) {
                dialogTitle = getString(R.string.ProfileModifyWebsiteDialogTitle)
                okButtonText = getString(R.string.Save)
                input.append(profile.websiteUrl)
            } else {
                input.append("http://")
                dialogTitle = getString(R.string.ProfileAddWebsiteDialogTitle)
                okButtonText = getString(R.string.Add)
            }

            AlertDialog.Builder(this@ProfileEditActivity).setTitle(dialogTitle).setView(view).setPositiveButton(okButtonText) { _, _ ->
                    var url = input.text.toString().trim { it <= ' ' }
                    if (url.isNotBlank()) {
                        // Validation
                        if (url.contains("://") && !url.startsWith("http://") && !url.startsWith("https://")) {
                            toast(R.string.ErrorInvalidProfileWebsite)
                            return@setPositiveButton
                        }
                        // Formatting
                        if (url.startsWith("//")) {
                            url = "http:$url"
                        } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                            url = "http://$url"
                        }

                        profile.websiteUrl = url
                    } else {
                        profile.websiteUrl = null
                    }

                    dataHasChanged = true
                    backButtonCallback.isEnabled = true
                    setUpProfileViews()
                }.setNegativeButton(android.R.string.cancel) { _, _ -> }.show()
        }

        binding.socialNetworksContainer.setOnClickListener {
            // Opened without a result callback. Nothing from this screen is written into profile
            // or dataHasChanged here.
            val intent = Intent(this, ProfileSocialNetworksActivity::class.java)
            startActivity(intent)
        }

        // Identity sources
        val selectedOrgId = EFApp.instance.selectedOrg?.id
            ?: EFApp.instance.selectedEvent?.tenantId
        // The tenant comes from the selected organization or, failing that, the selected event.
        // With neither, the email help text stays hidden and the autoscroll request is ignored.
        if (selectedOrgId != null) {
            val identitySources = ArrayList(
                EFApp.instance.daoSession.identitySourceDao.queryBuilder().where(
                    IdentitySourceDao.Properties.TenantId.eq(selectedOrgId)
                ).list()
            )
            if (identitySources.isNotEmpty()) {
                var supportsSCIMLookup = false
                var emailInstructions: String? = null
                // One source with supportsEmailLookup is enough to show the help. The instructions
                // are taken from the first source, in query order, that has non-empty text.
                for (item in identitySources) {
                    if (item.supportsEmailLookup == true) {
                        supportsSCIMLookup = true
                    }
                    if (emailInstructions.isNullOrEmpty() && !item.emailInstructions.isNullOrEmpty()) {
                        emailInstructions = item.emailInstructions
                    }
                }
                if (supportsSCIMLookup) {
                    // Only non-empty strings are ever assigned in the loop, so null here means no
                    // source supplied instructions and the generic help string is used.
                    if (emailInstructions == null) emailInstructions =
                        getString(R.string.ProfileEditAccountLinkEmailHelp)
                    binding.emailHelpText.showText(emailInstructions)

                    // Scroll to the Emails section if requested by the caller.
                    if (intent.hasExtra("Autoscroll")) {
                        if (intent.getStringExtra("Autoscroll") == "AutoscrollToEmails") {
                            // Posted so the scroll runs after layout, when emailsHeader has a real
                            // position. Below API 29 scrollToDescendant is not available, and the
                            // header's top offset is used as the target instead.
                            binding.scrollView.post {
                                if (Build.VERSION.SDK_INT >= 29) {
                                    binding.scrollView.scrollToDescendant(binding.emailsHeader)
                                } else {
                                    binding.scrollView.smoothScrollTo(
                                            0, binding.emailsHeader.top
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every return to the screen, including after child activities. Since
        // onActivityResult is delivered before onResume, the views redrawn below also reflect any
        // result just applied.
        if (!EFAccountManager.isLoggedIn()) {
            Timber.e("Not logged in; finishing activity")
            finish()
            return
        }
        setUpProfileViews()
        setUpEmailList()
        if (emailsHaveChanged) {
            fetchEmailAddresses()
        }
    }

    /**
     * Renders every text field from profile, showing the not-set label for null or blank values.
     * It is safe to call repeatedly, and the organization, phone and website dialogs call it after
     * each edit.
     */
    private fun setUpProfileViews() {
        // Avatar (only update if not currently showing a possibly-unsaved photo preview)
        if (imageFilePath.isNullOrBlank() && imageUri == null) {
            // The avatar is redrawn from the stored picture URL only when no new photo has been
            // chosen. Otherwise this would overwrite the local preview that setImagePreview loaded
            // into the same image view.
            binding.avatar.avatarLayout.setAvatar(profile.getDisplayPictureUrl(), profile.getGivenName(), profile.getFamilyName(), brandingColor)
            if (profile.getDisplayPictureUrl().isNullOrBlank()) {
                binding.avatarTextValue.setText(R.string.ProfileEditPhotoSubtitleAdd)
            } else {
                binding.avatarTextValue.setText(R.string.ProfileEditPhotoSubtitleChange)
            }
        }

        // First name
        if (!profile.getGivenName().isNullOrBlank()) {
            binding.firstNameValue.text = profile.getGivenName()
        } else {
            binding.firstNameValue.setText(R.string.ProfileNotSetLabel)
        }

        // Last name
        if (!profile.getFamilyName().isNullOrBlank()) {
            binding.lastNameValue.text = profile.getFamilyName()
        } else {
            binding.lastNameValue.setText(R.string.ProfileNotSetLabel)
        }

        // Bio
        if (!profile.getBio().isNullOrBlank()) {
            binding.bioValue.text = profile.getBio()
        } else {
            binding.bioValue.setText(R.string.ProfileNotSetLabel)
        }

        // Title
        if (!profile.getTitle().isNullOrBlank()) {
            binding.titleValue.text = profile.getTitle()
        } else {
            binding.titleValue.setText(R.string.ProfileNotSetLabel)
        }

        // Company
        if (!profile.getCompany().isNullOrBlank()) {
            binding.organizationValue.text = profile.getCompany()
        } else {
            binding.organizationValue.setText(R.string.ProfileNotSetLabel)
        }

        // Phone number
        if (!profile.getPhoneNumber().isNullOrBlank()) {
            // Display-only formatting: the stored phone value is not changed here.
            val phoneNumber = PhoneNumberUtils.formatNumber(
                    profile.getPhoneNumber(), "US"
            ) ?: profile.getPhoneNumber()

            binding.phoneValue.text = phoneNumber
        } else {
            binding.phoneValue.setText(R.string.ProfileNotSetLabel)
        }

        // Website
        if (!profile.getWebsiteUrl().isNullOrBlank()) {
            binding.websiteValue.text = profile.getWebsiteUrl()
        } else {
            binding.websiteValue.setText(R.string.ProfileNotSetLabel)
        }
    }

    /**
     * Shows the shared loading dialog, pulls the profile on an IO coroutine, and passes the
     * response to handleFetchedEmails on the main thread.
     */
    private fun fetchEmailAddresses() {
        val loadingMessage = getString(R.string.DialogMessageLoading)
        val f = LoadingDialogFragment.newInstance(loadingMessage)
        f.show(supportFragmentManager, "LoadingDialogFragment")
        CoroutineScope(Dispatchers.IO).launch {
            val response = EFAccountManager.pullProfileFromAPI(this@ProfileEditActivity)
            // Handle the response on the main thread
            withContext(Dispatchers.Main) {
                handleFetchedEmails(this@ProfileEditActivity, response)
            }
        }
    }

    /**
     * Rebuilds the whole email section from EFAccountManager's addresses. It is called on resume
     * and after each ProfileManageEmailActivity result, so removeAllViews below keeps rows from
     * duplicating.
     */
    fun setUpEmailList() {
        val emailAddresses = EFAccountManager.getEmailAddresses().sortedWith { addr1, addr2 ->
                    val addr1Email = addr1.emailAddress
                    val addr2Email = addr2.emailAddress
                    // Sort order: the profile's own address first, then verified before
                    // unverified, then non-blank addresses in case-sensitive alphabetical order,
                    // then blank ones. For example, primary "b@x", verified "c@x" and unverified
                    // "a@x" sort as b, c, a.
                    if (profile.emailAddress == addr1Email) return@sortedWith -1
                    if (profile.emailAddress == addr2Email) return@sortedWith 1
                    if (addr1.isVerified && !addr2.isVerified) return@sortedWith -1
                    if (addr2.isVerified && !addr1.isVerified) return@sortedWith 1
                    if (!addr1Email.isNullOrBlank() && !addr2Email.isNullOrBlank()) {
                        return@sortedWith addr1Email.compareTo(addr2Email)
                    }
                    if (!addr1Email.isNullOrBlank() && addr2Email.isNullOrBlank()) return@sortedWith -1
                    if (!addr2Email.isNullOrBlank() && addr1Email.isNullOrBlank()) return@sortedWith 1
                    return@sortedWith 0
                }

        binding.emailsContainer.removeAllViews()
        val wrapContent = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        val padding = convertDipsIntoPx(this, 16)
        val separatorLayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, convertDipsIntoPx(this, 1)
            )
        val outValue = TypedValue()
        // Resolves the theme's ripple background once, so the add-email row gets the same touch
        // feedback as the inflated rows.
        this.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)

        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        for (addr in emailAddresses) {
            val v = inflater.inflate(
                R.layout.listitem_profile_contact_email, binding.emailsContainer, false
            ) as LinearLayout
            val valueRow = v.findViewById<TextView>(R.id.email)
            val statusRow = v.findViewById<TextView>(R.id.status)
            valueRow.text = addr.emailAddress
            // The row matching profile.emailAddress is labelled as the primary address. An
            // unverified primary is shown in red and opens the manage screen with both
            // IsVerified=false and IsPrimary=true.
            if (addr.emailAddress == profile.emailAddress) {
                if (!addr.isVerified) {
                    statusRow.setText(R.string.ProfileEmailUnverifiedPrimary)
                    statusRow.setTextColor(ContextCompat.getColor(this, R.color.SystemRed))
                    v.setOnClickListener {
                        updateVersionCodeBeforeSaving = true
                        val intent = Intent(this, ProfileManageEmailActivity::class.java)
                        intent.putExtra("IsVerified", false)
                        intent.putExtra("IsPrimary", true)
                        intent.putExtra("EmailAddress", addr.emailAddress)
                        startActivityForResult(intent, 1007)
                    }
                } else {
                    // A verified primary row has no click listener, so it cannot be opened and
                    // does not set updateVersionCodeBeforeSaving.
                    statusRow.setText(R.string.ProfileEmailPrimary)
                    statusRow.setTextColor(
                        ContextCompat.getColor(this, R.color.MaterialSecondaryTextColor)
                    )
                }
            } else {
                if (addr.isVerified) {
                    statusRow.setText(R.string.ProfileEmailVerified)
                    // Opening any manageable row sets updateVersionCodeBeforeSaving first, and the
                    // screen answers through request code 1007.
                    v.setOnClickListener {
                        updateVersionCodeBeforeSaving = true
                        val intent = Intent(this, ProfileManageEmailActivity::class.java)
                        intent.putExtra("IsVerified", true)
                        intent.putExtra("EmailAddress", addr.emailAddress)
                        startActivityForResult(intent, 1007)
                    }
                } else {
                    statusRow.setText(R.string.ProfileEmailPending)
                    v.setOnClickListener {
                        updateVersionCodeBeforeSaving = true
                        val intent = Intent(this, ProfileManageEmailActivity::class.java)
                        intent.putExtra("IsVerified", false)
                        intent.putExtra("EmailAddress", addr.emailAddress)
                        startActivityForResult(intent, 1007)
                    }
                }
            }
            // Each email row is followed by a one-pixel divider, so the add row at the bottom
            // always sits below a divider.
            binding.emailsContainer.addView(v)
            val separator = View(this)
            separator.layoutParams = separatorLayoutParams
            separator.setBackgroundColor(
                ContextCompat.getColor(this, R.color.MaterialDividerColor)
            )
            binding.emailsContainer.addView(separator)
        }

        // The add row is built in code and appended last on every rebuild, after all address rows.
        val addNewRow = TextView(this)
        addNewRow.layoutParams = wrapContent
        addNewRow.setPadding(padding, padding, padding, padding)
        addNewRow.textSize = 16f
        addNewRow.setTextColor(ProductBranding.getProductBrandingColor(this))
        addNewRow.setText(R.string.ProfileEditAddEmail)
        addNewRow.setBackgroundResource(outValue.resourceId)
        addNewRow.setOnClickListener {
            val promptsView = inflater.inflate(R.layout.dialog_edittext, null)
            val input = promptsView.findViewById<EditText>(R.id.editText)
            input.inputType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS or
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            AlertDialog.Builder(this@ProfileEditActivity).setTitle(getString(R.string.ProfileAddEmailDialogTitle)).setView(promptsView).setPositiveButton(getString(R.string.Add)) { _, _ ->
                    val emailAddress = input.text.toString().trim { it <= ' ' }
                    // Blank input is ignored. Otherwise the address goes to the server at once
                    // through addEmail and does not wait for the profile save.
                    if (emailAddress.isNotBlank()) {
                        addEmail(emailAddress)
                    }
                }.setNegativeButton(android.R.string.cancel) { _, _ -> }.show()
        }
        binding.emailsContainer.addView(addNewRow)
    }

    /**
     * Does nothing when no app can handle image capture or the target file cannot be created; both
     * cases fail silently apart from a log line.
     */
    private fun dispatchCamera() {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(packageManager) != null) {
            // Create the File where the photo should go
            var photoFile: File? = null
            try {
                // createImageFile also records the pending file path before the camera starts. The
                // 1002 result relies on that path, because the camera writes to EXTRA_OUTPUT and
                // returns no data.
                photoFile = createImageFile()
            } catch (ex: IOException) {
                // Error occurred while creating the File
                Timber.e(ex, "Failed to create photo file on disk.")
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                // The authority has to match a FileProvider declared for the app. The camera app
                // writes the full-size photo through this URI, which is why request 1002 reads the
                // file path instead of the returned Intent.
                val photoURI = FileProvider.getUriForFile(
                    this, EFApp.instance.packageName + ".fileprovider", photoFile
                )
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
                startActivityForResult(takePictureIntent, 1002)
            }
        }
    }

    private fun dispatchGallery() {
        // Launch the photo picker and let the user choose only images.
        pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
    }

    @Throws(IOException::class)
    private fun createImageFile(): File {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val imageFileName = "JPEG_" + timeStamp + "_"

        val storageDir = File(filesDir, "/images")
        if (!storageDir.exists()) storageDir.mkdirs()
        val image = File.createTempFile(imageFileName, ".jpg", storageDir)

        // Remember the file path until the camera returns a photo
        pendingImageFilePath = image.absolutePath

        return image
    }

    /**
     * Handles the camera (1002), bio editor (1005) and email manager (1007). Unknown request codes
     * and cancelled results fall through without touching profile or the flags.
     */
    public override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        when (requestCode) {
            1002 -> {
                if (resultCode == RESULT_OK) {
                    try {
                        // Uses the path recorded before launch. If that is missing, a RESULT_OK is
                        // ignored and no preview or upload-URL request happens.
                        if (!pendingImageFilePath.isNullOrBlank()) {
                            imageFilePath = pendingImageFilePath
                            imageMimeType = "image/jpeg"
                            imageUri = null
                            setImagePreview(imageFilePath!!)

                            dataHasChanged = true
                            backButtonCallback.isEnabled = true
                            getImageUploadUrl()
                        }
                    } catch (ex: Exception) {
                        imageFilePath = null
                        imageUri = null
                        imageMimeType = null
                        Timber.e(ex, "Unable to retrieve photo data returned from camera intent")
                    }
                }
            }
            1005 -> {
                if (resultCode == RESULT_OK && data != null) {
                    // A missing "Bio" extra stores null. The view then shows empty text until
                    // onResume's setUpProfileViews redraws it with the not-set label.
                    val bio = data.getStringExtra("Bio")
                    profile.setBio(bio)
                    binding.bioValue.text = bio

                    dataHasChanged = true
                    backButtonCallback.isEnabled = true
                }
            }
            1007 -> {
                // -556 with data makes the returned address the profile's emailAddress, which
                // changes which row the sort and status labels treat as primary. -555 only
                // rebuilds the list. Any other result leaves it as drawn.
                if (resultCode == -556 && data != null) {
                    val emailAddress = data.getStringExtra("EmailAddress")
                    profile.setEmailAddress(emailAddress)
                    setUpEmailList()
                } else if (resultCode == -555) {
                    setUpEmailList()
                }
            }
        }
    }

    private fun setImagePreview(filePath: String) {
        // Rejects blank paths and the literal text "null", which is what a null path turns into
        // when formatted as a string.
        if (filePath.isBlank() || filePath == "null") {
            Timber.e("path is invalid, unable to set image preview")
            return
        }
        try {
            var fullPath = filePath
            // Bare absolute paths get the file: scheme so the image loader reads them from disk.
            // For example, "/a/b.jpg" becomes "file:/a/b.jpg", and an existing file: value is used
            // as is.
            if (!fullPath.startsWith("file:")) fullPath = "file:$filePath"

            val picasso = PicassoHttp.getInstance(applicationContext)
            picasso?.load(fullPath)?.into(binding.avatar.avatarLayout.imageViewReference)
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to load image preview")
        }
    }

    private fun setImagePreview(fileUri: Uri?) {
        if (fileUri == null) {
            Timber.e("FileUri is invalid, unable to set image preview")
            return
        }
        try {
            val picasso = PicassoHttp.getInstance(this)
            // Nothing loads when PicassoHttp.getInstance returns null, and the avatar keeps its
            // previous image.
            picasso?.load(fileUri)?.into(binding.avatar.avatarLayout.imageViewReference)
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to load image preview")
        }
    }

    /**
     * Returns true only when CAMERA is already granted. Otherwise it starts the request with code
     * 203 and returns false, leaving the camera launch to onRequestPermissionsResult.
     */
    private fun verifyPermissionsForCamera(): Boolean {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this, arrayOf(Manifest.permission.CAMERA), 203
            )
        } else {
            return true
        }
        return false
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray
        ) {
        // The current grant is checked before the request code, so the camera opens whenever
        // permission is now held. Only when it is still missing does code 203 read grantResults
        // and toast the refusal.
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.CAMERA
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            // Permissions already exist, dispatch the camera intent
            Timber.d("Camera permissions already granted, dispatching camera.")
            dispatchCamera()
        } else if (requestCode == 203) {
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Dispatch the camera intent
                Timber.d("Camera permissions just granted, dispatching camera.")
                dispatchCamera()
            } else {
                Timber.w("Unable to obtain camera permissions.")
                toast(R.string.ErrorPermissionDeniedCamera)
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Entry point for Save, reached from the menu only when dataHasChanged is set. Example: the
     * user picks a photo and taps Save while the URL request is running, so this shows the saving
     * dialog and waits. If the token then fails, the flag is cleared and this runs again with no
     * URL, pushing the profile without the photo.
     */
    fun saveProfileChanges() {
        if (isRequestingImageUploadUrl) {
            userHasRequestedSave = true
            val loadingMessage = getString(R.string.DialogMessageSaving)
            val f = LoadingDialogFragment.newInstance(loadingMessage)
            f.show(supportFragmentManager, "LoadingDialogFragment")
        } else if (!imageUploadUrl.isNullOrBlank() && (!imageFilePath.isNullOrBlank() || imageUri != null)) {
            uploadImage()
        } else {
            if (updateVersionCodeBeforeSaving) {
                // Always update the version code when returning from the Manage Email screen
                getLatestVersionCode()
            } else {
                updateProfile(profile)
            }
        }
    }

    /**
     * A missing or blank auth token becomes a FailureNetworkResponse, so handleAddEmailResult
     * covers both the network result and the token failure on the main thread.
     */
    private fun addEmail(email: String) {
        val loadingMessage = getString(R.string.DialogMessageAdding)
        val f = LoadingDialogFragment.newInstance(loadingMessage)
        f.show(supportFragmentManager, "LoadingDialogFragment")
        CoroutineScope(Dispatchers.IO).launch {
            var response: NetworkResponse<String>
            val authToken = EFAccountManager.getToken(this@ProfileEditActivity, false)?.authToken
            if (!authToken.isNullOrBlank()) {
                response = ProfileManagementApi.addEmailAddress(this@ProfileEditActivity, authToken, email)
            } else {
                Timber.e("Failed to acquire auth token")
                response = FailureNetworkResponse()
            }
            // Handle the response on the main thread
            withContext(Dispatchers.Main) {
                handleAddEmailResult(this@ProfileEditActivity, response, email)
            }
        }
    }

    private fun getLatestVersionCode() {
        // Show loading dialog (if not already showing)
        val f = supportFragmentManager.findFragmentByTag("LoadingDialogFragment")
        // Reuses a visible loading dialog from an earlier step of the save chain instead of
        // stacking a second one under the same tag.
        if (f == null || !f.isVisible) {
            val loadingMessage = getString(R.string.DialogMessageSaving)
            val f = LoadingDialogFragment.newInstance(loadingMessage)
            f.show(supportFragmentManager, "LoadingDialogFragment")
        }
        CoroutineScope(Dispatchers.IO).launch {
            val response = EFAccountManager.pullProfileFromAPI(this@ProfileEditActivity)
            // Handle the response on the main thread
            withContext(Dispatchers.Main) {
                handleLatestVersionCodeResult(this@ProfileEditActivity, response)
            }
        }
    }

    /**
     * Pushes the given profile object on an IO coroutine and hands the response to
     * handleUpdateProfileResult on the main thread. The stored copy is not written here.
     */
    private fun updateProfile(profile: UserProfile) {
        // Show loading dialog (if not already showing)
        val f = supportFragmentManager.findFragmentByTag("LoadingDialogFragment")
        if (f == null || !f.isVisible) {
            // Showing the dialog can throw if the activity's state has already been saved. The
            // failure is only logged, and the push below still runs.
            try {
                val loadingMessage = getString(R.string.DialogMessageSaving)
                val f = LoadingDialogFragment.newInstance(loadingMessage)
                f.show(supportFragmentManager, "LoadingDialogFragment")
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to show dialog")
            }
        }

        // Push updates
        CoroutineScope(Dispatchers.IO).launch {
            val response = EFAccountManager.pushProfileToAPI(this@ProfileEditActivity, profile)

            // Handle the response on the main thread
            withContext(Dispatchers.Main) {
                handleUpdateProfileResult(this@ProfileEditActivity, response)
            }
        }
    }

    /**
     * Validates the MIME type, maps it to an extension, and fetches a profile-image upload URL on
     * an IO coroutine. Unsupported or missing types return before isRequestingImageUploadUrl is
     * set, so a save never waits on them.
     */
    private fun getImageUploadUrl() {
        val mimeType = imageMimeType
        if (mimeType.isNullOrBlank()) {
            Timber.e("MIME type was invalid; cannot obtain image upload URL")
            return
        }

        // Determine file extension from the user's chosen image
        var fileExtension: String
        // Matching ignores case, so "image/PNG" gives "png". Any type other than JPEG, PNG or GIF,
        // for example "image/webp", stops here and the photo is not uploaded.
        if (mimeType.equals("image/jpeg", ignoreCase = true)) {
            fileExtension = "jpg"
        } else if (mimeType.equals("image/png", ignoreCase = true)) {
            fileExtension = "png"
        } else if (mimeType.equals("image/gif", ignoreCase = true)) {
            fileExtension = "gif"
        } else {
            Timber.e("Unrecognized MIME type; cannot obtain image upload URL: $mimeType")
            return
        }

        isRequestingImageUploadUrl = true
        CoroutineScope(Dispatchers.IO).launch {
            val token = EFAccountManager.getToken(this@ProfileEditActivity, false)
            // Without a token the request is abandoned on the main thread: the in-flight flag is
            // cleared and a save that was waiting on it is replayed, which then skips the image
            // because no URL was obtained.
            if (token == null) {
                withContext(Dispatchers.Main) {
                    isRequestingImageUploadUrl = false
                    if (userHasRequestedSave) {
                        userHasRequestedSave = false
                        saveProfileChanges()
                    }
                }
                return@launch
            }
            val response = ImageUploadApi.getProfileImageUploadUrl(
                this@ProfileEditActivity, token.authToken, fileExtension, mimeType
            )

            // Handle the response on the main thread
            withContext(Dispatchers.Main) {
                handleImageUploadUrlResponse(this@ProfileEditActivity, response)
            }
        }
    }

    /**
     * Starts the image upload. It stops early, with no UI change, when INTERNET is not granted or
     * when the upload URL or MIME type is missing.
     */
    fun uploadImage() {
        if (ContextCompat.checkSelfPermission(
                this, Manifest.permission.INTERNET
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            Timber.e("uploadImage() failed. The app has not been granted permission to access the internet.")
            toast(R.string.ErrorPermissionDeniedInternet)
            return
        }

        val uploadUrl = imageUploadUrl
        if (uploadUrl.isNullOrBlank()) {
            Timber.e("uploadImage() failed. imageUploadUrl is invalid.")
            return
        }
        val mimeType = imageMimeType
        if (mimeType.isNullOrBlank()) {
            Timber.e("uploadImage() failed. mimeType is invalid.")
            return
        }

        // Show progress bar and hide the image pickers
        binding.avatarTextContainer.hide()
        // From here the photo buttons stay hidden and the progress area shown, so no new image can
        // be chosen while the upload runs.
        binding.avatarUploadProgressContainer.show()
        binding.camera.hide()
        binding.gallery.hide()

        // Figure out which data source we're going to use for the image
        val localFilePath = imageFilePath
        // Copied into locals so the IO coroutine works with the values chosen at this moment, even
        // if the fields change later. The file path wins when both are set.
        val localFileUri = imageUri
        if (localFilePath != null) {
            // A file upload shows determinate progress
            binding.avatarUploadProgressBar.isIndeterminate = false
            binding.avatarUploadProgressBar.progress = 0
            binding.avatarUploadProgressBar.max = 100
        } else if (localFileUri != null) {
            // A URI upload shows indeterminate progress
            binding.avatarUploadProgressBar.isIndeterminate = true
        }

        // Upload image
        CoroutineScope(Dispatchers.IO).launch {
            // Runs uploadImageFile on an IO coroutine with both sources. At most one of them is
            // non-null because the camera and picker paths clear each other.
            uploadImageFile(this@ProfileEditActivity, uploadUrl, mimeType, localFilePath, localFileUri)
        }
    }

    /**
     * With no recorded changes it finishes at once. Otherwise a yes/no dialog under the
     * "YesNoDialogFragment" tag asks first, and Yes discards the detached edits by finishing.
     */
    private fun displayCancelPrompt() {
        if (dataHasChanged) {
            // Display a yes/no dialog
            val f = MultiButtonDialogFragment.newInstance()
            val bundle = Bundle()
            bundle.putInt("iconId", 0)
            bundle.putString("title", getString(android.R.string.cancel))
            bundle.putString("message", getString(R.string.DialogMessageConfirmCancelUnsavedChanges))
            bundle.putString("yesButtonText", getString(R.string.Yes))
            bundle.putString("noButtonText", getString(R.string.No))
            f.arguments = bundle
            // Both Yes and No dismiss the dialog through closeDialog, which looks it up by the
            // same tag used in show below.
            f.setListener(object : MultiButtonDialogFragmentListener {
                override fun onNeutralActionSelected() {}

                override fun onPositiveActionSelected() {
                    closeDialog()
                    finish()
                }

                override fun onNegativeActionSelected() {
                    closeDialog()
                }
            })
            f.show(supportFragmentManager, "YesNoDialogFragment")
        } else {
            finish()
        }
    }

    /**
     * Public so the save handlers can raise it. OK finishes the screen and drops the local edits,
     * since the stored profile is left as it was.
     */
    fun displayConflictDialog() {
        AlertDialog.Builder(this).setTitle(getString(R.string.ErrorProfileVersionConflictTitle))
            .setMessage(R.string.ErrorProfileVersionConflict)
            .setPositiveButton(getString(android.R.string.ok)) { _, _ ->
                finish()
            }.show()
    }

    /**
     * Any error while finding or dismissing the dialog is logged as a warning and swallowed, so
     * closing never interrupts the finish that may follow.
     */
    private fun closeDialog() {
        try {
            val fragment =
                supportFragmentManager.findFragmentByTag("YesNoDialogFragment") as MultiButtonDialogFragment?
            if (fragment != null) {
                fragment!!.dismiss()
            }
        } catch (ignored: Exception) {
            Timber.w("Could not close dialog fragment")
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.profile_edit, menu)
        return true
    }

    /**
     * Back presses routed here by BaseActivity get the same unsaved-changes check as the toolbar's
     * home button.
     */
    override fun onBackButtonPressed() {
        displayCancelPrompt()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            displayCancelPrompt()
            return true
        } else if (item.itemId == R.id.save) {
            // Save with nothing changed finishes without a network call. Email changes made
            // through the server do not count as changes here.
            if (dataHasChanged) {
                saveProfileChanges()
            } else {
                finish()
            }

            return true
        }

        return super.onOptionsItemSelected(item)
    }
}
