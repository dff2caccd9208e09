/*
 * Links an identity source to the user's account, using either an external web login or an in-app
 * credential form, depending on how the source record stored on the device is configured. onCreate
 * loads the source by id. A "Web" source goes to openWebAuth, which opens a login URL in another
 * app. Any other source goes to getFormConfig, which fetches the form description and passes each
 * of four field configs to configureFormField. That method fills fieldLabels and requiredFields,
 * which tryAuthenticate then reads to validate input before doAuthenticate submits it. Network
 * calls run on IO coroutines, and view updates switch to Main.
 */
package com.telrerix.eventsential.activity.organizations

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.text.InputType
import android.view.MenuItem
import android.view.View
import androidx.core.view.ViewCompat
import androidx.fragment.app.DialogFragment
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.IntegratedLoginApi
import com.telrerix.eventsential.api.ef.auth.ExternalAuthDataManager
import com.telrerix.eventsential.databinding.ActivityOrgIdentityAuthBinding
import com.telrerix.eventsential.dialog.LoadingDialogFragment
import com.telrerix.eventsential.util.Extensions.hide
import com.telrerix.eventsential.util.Extensions.hideKeyboard
import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNull
import com.telrerix.eventsential.util.Extensions.show
import com.telrerix.eventsential.util.Extensions.showText
import com.telrerix.eventsential.util.Extensions.toast
import com.telrerix.eventsential.util.ProductBranding
import com.telrerix.eventsential.util.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

class OrgIdentityAuthActivity : BaseActivity() {
    /**
     * Assigned in onCreate before any view is touched, so no other method may run before onCreate
     * has inflated it.
     */
    lateinit var binding: ActivityOrgIdentityAuthBinding

    /**
     * The declaration order matches the array index 0 to 3 that configureFormField assigns and
     * that tryAuthenticate checks.
     */
    enum class Field { USERNAME, PASSWORD, GENERIC1, GENERIC2 }

    /**
     * Taken from the "id" extra, or 0 when the extra is absent. It keys both the local lookup and
     * every server call.
     */
    private var sourceId: Long = 0
    private var orgId: Long = 0

    /**
     * Holds one label per Field index. An empty string means the server sent no label, and
     * tryAuthenticate then falls back to a numbered message.
     */
    private var fieldLabels: Array<String> = Array(4) { "" }
    /**
     * These flags are only ever set to true by configureFormField, so a field hidden by its config
     * stays not required.
     */
    private var requiredFields: Array<Boolean> = Array(4) { false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityOrgIdentityAuthBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setUpInsets(
            binding.root,
            binding.statusBarInset,
            null,
            ProductBranding.getProductBrandingColor(this)
        )

        setUpActionBar(binding.toolbar.toolbar, ProductBranding.getProductBrandingColor(this), false)

        sourceId = intent.getLongExtra("id", 0)
        orgId = intent.getLongExtra("TenantID", 0)

        // When no source record matches, the screen shows an invalid-configuration toast and
        // closes; the return stops the rest of setup from running.
        val source = EFApp.instance.daoSession.identitySourceDao.load(sourceId)
        if (source == null) {
            Timber.e("Failed to locate source ID ${sourceId}!")
            toast(R.string.ProfileEditAccountLinkInvalidConfig)
            finish()
            return
        }

        binding.title.text = source.profileCardTitle ?: getString(R.string.ProfileEditAccountLinkTitle)
        // The disclaimer text carries an [appName] placeholder, which is replaced with the app's
        // own name.
        binding.disclaimer.showText(
            getString(R.string.ProfileEditAccountLinkAuthDisclaimer)
                .replace("[appName]", getString(R.string.app_name))
        )
        ViewCompat.setBackgroundTintList(
            binding.submitButton,
            ColorStateList.valueOf(ProductBranding.getProductBrandingColor(this))
        )
        // Hides the keyboard first so that a validation toast is not covered by the keyboard.
        binding.submitButton.setOnClickListener {
            it.hideKeyboard()
            tryAuthenticate()
        }

        // The match is exact, so any other value, including null, shows the credential form
        // instead of the web login.
        if (source.authenticationMethod == "Web") {
            openWebAuth(source.sourceId)
        } else {
            getFormConfig()
        }
    }

    /**
     * Shows the form only after all four fields are configured, by swapping the loading container
     * for the scroll view. A failed request or an exception during parsing shows a toast and
     * closes the screen instead.
     */
    private fun getFormConfig() {
        CoroutineScope(Dispatchers.IO).launch {
            Timber.d("Fetching auth form configuration...")
            val result = EFAccountManager.getOrganizationIdentityAuthForm(this@OrgIdentityAuthActivity, sourceId)
            withContext(Dispatchers.Main) {
                if (result.success) {
                    try {
                        // If data is not a String, the cast throws, and the catch below handles it
                        // like malformed JSON.
                        val response = JSONObject(result.data as String)
                        // Falls back to the default instructions string when the response has no
                        // usable value for this key.
                        binding.instructions.text = Tools.optString(response, "authenticationInstructions")
                            ?: getString(R.string.ProfileEditAccountLinkAuthInstructions)

                        configureFormField(response.optJSONObject("username"), binding.usernameInput, binding.usernameLayout, Field.USERNAME)
                        configureFormField(response.optJSONObject("password"), binding.passwordInput, binding.passwordLayout, Field.PASSWORD)
                        configureFormField(response.optJSONObject("generic1"), binding.generic1Input, binding.generic1Layout, Field.GENERIC1)
                        configureFormField(response.optJSONObject("generic2"), binding.generic2Input, binding.generic2Layout, Field.GENERIC2)

                        binding.loadingContainer.hide()
                        binding.scrollView.show()
                    } catch (e: Exception) {
                        Timber.e(e, "Failed to parse auth form API response")
                        this@OrgIdentityAuthActivity.toast(getString(R.string.ErrorServiceUnavailable))
                        finish()
                    }
                } else {
                    Timber.e("Failed to retrieve auth form configuration: ${result.statusCode}")
                    this@OrgIdentityAuthActivity.toast(getString(R.string.ErrorServiceUnavailable))
                    finish()
                }
            }
        }
    }

    /**
     * A hidden field yields null rather than an empty string, which lets the server call tell a
     * field that was not shown apart from one left empty. The required checks run in field order,
     * and the first failure shows a single toast and stops.
     */
    private fun tryAuthenticate() {
        var username: String? = null
        if (binding.usernameLayout.visibility == View.VISIBLE) {
            username = binding.usernameInput.text.toString()
        }
        var password: String? = null
        if (binding.passwordLayout.visibility == View.VISIBLE) {
            password = binding.passwordInput.text.toString()
        }
        var generic1: String? = null
        if (binding.generic1Layout.visibility == View.VISIBLE) {
            generic1 = binding.generic1Input.text.toString()
        }
        var generic2: String? = null
        if (binding.generic2Layout.visibility == View.VISIBLE) {
            generic2 = binding.generic2Input.text.toString()
        }

        // Check for required values
        if (requiredFields[0] && (username == null || username.isEmpty())) {
            // For example, if the password is required, its label is empty and the input is empty,
            // the generic message is shown with [n] replaced by "2".
            if (fieldLabels[0].isEmpty())
                toast(getString(R.string.ProfileEditAccountLinkFieldGeneric).replace("[n]", "1"))
            else
                toast(getString(R.string.ProfileEditAccountLinkRequiredField).replace("[field]", fieldLabels[0]))
            return
        }
        if (requiredFields[1] && (password == null || password.isEmpty())) {
            if (fieldLabels[1].isEmpty())
                toast(getString(R.string.ProfileEditAccountLinkFieldGeneric).replace("[n]", "2"))
            else
                toast(getString(R.string.ProfileEditAccountLinkRequiredField).replace("[field]", fieldLabels[1]))
            return
        }
        if (requiredFields[2] && (generic1 == null || generic1.isEmpty())) {
            if (fieldLabels[2].isEmpty())
                toast(getString(R.string.ProfileEditAccountLinkFieldGeneric).replace("[n]", "3"))
            else
                toast(getString(R.string.ProfileEditAccountLinkRequiredField).replace("[field]", fieldLabels[2]))
            return
        }
        if (requiredFields[3] && (generic2 == null || generic2.isEmpty())) {
            if (fieldLabels[3].isEmpty())
                toast(getString(R.string.ProfileEditAccountLinkFieldGeneric).replace("[n]", "4"))
            else
                toast(getString(R.string.ProfileEditAccountLinkRequiredField).replace("[field]", fieldLabels[3]))
            return
        }

        // Reached only when every required visible field is non-empty. Whitespace-only text
        // passes, because the checks use isEmpty.
        doAuthenticate(username, password, generic1, generic2)
    }

    /**
     * The loading dialog is found again by the same tag it was shown with.
     * dismissAllowingStateLoss lets it close even if the activity state has already been saved. On
     * success the screen closes; on failure it shows a toast and stays open with the entered
     * values, so the user can retry.
     */
    private fun doAuthenticate(username: String?, password: String?, generic1: String?, generic2: String?) {
        LoadingDialogFragment.newInstance(getString(R.string.DialogMessageAuthenticating)).show(supportFragmentManager, "LoadingDialogFragment")
        CoroutineScope(Dispatchers.IO).launch {
            Timber.d("Attempting to authenticate...")
            val result = EFAccountManager.authenticateOrganizationIdentity(this@OrgIdentityAuthActivity, sourceId, orgId, username, password, generic1, generic2)
            withContext(Dispatchers.Main) {
                (supportFragmentManager.findFragmentByTag("LoadingDialogFragment") as? DialogFragment)?.dismissAllowingStateLoss()
                if (result.success) {
                    finish()
                } else {
                    this@OrgIdentityAuthActivity.toast(getString(R.string.ErrorServiceUnavailable))
                }
            }
        }
    }

    /**
     * A null config, or an isVisible that is false or missing, hides the layout and leaves that
     * index's label and required defaults untouched. Otherwise the method records the label and
     * required flag, shows the field and sets its hint and keyboard type.
     */
    internal fun configureFormField(config: JSONObject?, input: TextInputEditText, layout: TextInputLayout, field: Field) {
        if (config == null || !config.optBoolean("isVisible")) {
            layout.hide()
            return
        }

        val index = when (field) {
            Field.USERNAME -> 0
            Field.PASSWORD -> 1
            Field.GENERIC1 -> 2
            Field.GENERIC2 -> 3
        }

        val label = Tools.optString(config, "label")
        fieldLabels[index] = label ?: ""
        if (config.optBoolean("isRequired")) {
            requiredFields[index] = true
        }

        layout.show()

        layout.hint = label
        val keyboardConfig = Tools.optString(config, "keyboard")
        // For example, "Numeric" on the password field gives TYPE_CLASS_NUMBER |
        // TYPE_NUMBER_VARIATION_PASSWORD, a masked number pad. "Email" applies the email type even
        // to the password field. Unrecognized values fall back to plain or password text and log a
        // warning.
        when (keyboardConfig) {
            "Numeric" -> if (field == Field.PASSWORD) {
                input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
            } else {
                input.inputType = InputType.TYPE_CLASS_NUMBER
            }
            "Email" -> input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            "Default", "Ascii", null -> if (field == Field.PASSWORD) {
                input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            } else {
                input.inputType = InputType.TYPE_CLASS_TEXT
            }
            else -> {
                if (field == Field.PASSWORD) {
                    input.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else {
                    input.inputType = InputType.TYPE_CLASS_TEXT
                }
                Timber.w("Unrecognized keyboard type for form field: $keyboardConfig")
            }
        }
    }

    /**
     * Requests a login URL for the source and hands it to whichever app handles ACTION_VIEW, then
     * closes this screen. A response without loginURL, a JSON parse failure or a failed launch
     * each show a toast and close the screen.
     */
    private fun openWebAuth(sourceId: Long) {
        binding.loadingContainer.show()
        CoroutineScope(Dispatchers.IO).launch {
            val response = IntegratedLoginApi.generateLoginUrl(this@OrgIdentityAuthActivity, sourceId)
            try {
                val json = JSONObject(response.data)
                val loginUrl = Tools.optString(json, "loginURL")?.let { Uri.parse(it) }
                val requestIdentifier = Tools.optString(json, "requestIdentifier")
                if (loginUrl == null) {
                    Timber.e("No login URL in external auth response")
                    withContext(Dispatchers.Main) {
                        this@OrgIdentityAuthActivity.toast(getString(R.string.ErrorServiceUnavailable))
                        finish()
                    }
                    return@launch
                }
                // Stores the source id and request identifier in ExternalAuthDataManager before
                // leaving the app to open the login page.
                ExternalAuthDataManager.getInstance().setExternalAuthSourceId(this@OrgIdentityAuthActivity, sourceId)
                ExternalAuthDataManager.getInstance().setExternalAuthRequestIdentifier(this@OrgIdentityAuthActivity, requestIdentifier)
                // The add-identity flag is set only when the identifier fails the
                // isNullOrBlankOrStrNull check.
                if (!requestIdentifier.isNullOrBlankOrStrNull()) {
                    ExternalAuthDataManager.getInstance().setShouldCallAddIdentityFromWebAuth(this@OrgIdentityAuthActivity, requestIdentifier)
                }
                startActivity(Intent(Intent.ACTION_VIEW, loginUrl))

                withContext(Dispatchers.Main) {
                    finish()
                }
            } catch (e: Exception) {
                Timber.e(e, "Exception caught while attempting to open external auth login page")
                withContext(Dispatchers.Main) {
                    this@OrgIdentityAuthActivity.toast(getString(R.string.ErrorServiceUnavailable))
                    finish()
                }
            }
        }
    }

    /**
     * The toolbar's Up button closes the screen without submitting anything.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

}
