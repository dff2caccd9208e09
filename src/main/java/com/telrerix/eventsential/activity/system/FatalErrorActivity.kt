/*
 * Shows a full-screen fatal error whose title and body are chosen from the launching intent's
 * extras, then closes when OK is tapped. The "Error" string picks the family: either a TLS message
 * or an age-check family. In the age-check family the "AgeVerificationFailed" flag takes priority
 * over the "ErrorCode" integer, which a when block maps to store, services, connection, ownership
 * or generic messages. Any other or missing "Error" value leaves the layout's own text in place.
 */
package com.telrerix.eventsential.activity.system

import android.content.res.ColorStateList
import android.os.Bundle
import androidx.core.view.ViewCompat
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.shared.BaseActivity
import com.telrerix.eventsential.databinding.ActivityErrorFatalBinding
import com.telrerix.eventsential.util.ProductBranding

class FatalErrorActivity : BaseActivity() {
    private lateinit var binding: ActivityErrorFatalBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityErrorFatalBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setUpInsets(binding.root, binding.statusBarInset, binding.navBarInset, brandingColor)

        // Null when the extra is absent, in which case neither branch below matches.
        val error: String? = intent.getStringExtra("Error")
        val intentIsUnderage = intent.getBooleanExtra("AgeVerificationFailed", false)
        // Defaults to 0 when absent, which falls to the else branch and shows
        // FatalErrorGenericTitle and FatalErrorGenericBody.
        val playServicesErrorCode = intent.getIntExtra("ErrorCode", 0)

        if (error == "FatalErrorTLSUnsupported") {
            run {
                binding.title.setText(R.string.FatalErrorTLSUnsupportedTitle)

                binding.body.setText(R.string.FatalErrorTLSUnsupportedBody)
            }
        } else if (error == "FatalErrorPlayAgeSignalsAPI") {
            // The underage flag is checked first, so a set flag shows the under-18 text whatever
            // the error code is.
            if (intentIsUnderage) {
                binding.title.setText(R.string.FatalErrorUserUnderAge18Title)

                binding.body.setText(R.string.FatalErrorUserUnderAge18Body)
            } else {
                // Pick the message for the error code reported by the age check
                when (playServicesErrorCode) {
                    -1 -> {
                        // Codes -1, -5 and -6 all share the store out-of-date text, and -4 and -7
                        // share the services-missing text.
                        binding.title.setText(R.string.FatalErrorPlayStoreOutOfDateTitle)

                        binding.body.setText(R.string.FatalErrorPlayStoreOutOfDateBody)
                    }

                    -5 -> {
                        binding.title.setText(R.string.FatalErrorPlayStoreOutOfDateTitle)

                        binding.body.setText(R.string.FatalErrorPlayStoreOutOfDateBody)
                    }

                    -4 -> {
                        binding.title.setText(R.string.FatalErrorPlayServicesMissingTitle)

                        binding.body.setText(R.string.FatalErrorPlayServicesMissingBody)
                    }

                    -7 -> {
                        binding.title.setText(R.string.FatalErrorPlayServicesMissingTitle)

                        binding.body.setText(R.string.FatalErrorPlayServicesMissingBody)
                    }

                    -6 -> {
                        binding.title.setText(R.string.FatalErrorPlayStoreOutOfDateTitle)

                        binding.body.setText(R.string.FatalErrorPlayStoreOutOfDateBody)
                    }

                    -2 -> {
                        binding.title.setText(R.string.FatalErrorPlayStoreMissingTitle)

                        binding.body.setText(R.string.FatalErrorPlayStoreMissingBody)
                    }

                    -3 -> {
                        binding.title.setText(R.string.ErrorUnableToConnectTitle)

                        binding.body.setText(R.string.ErrorUnableToConnectFatal)
                    }

                    -9 -> {
                        binding.title.setText(R.string.FatalErrorAppNotOwnedTitle)

                        binding.body.setText(R.string.FatalErrorAppNotOwnedBody)
                    }

                    else -> {
                        // Any code not listed above, including the default 0, shows the generic
                        // text.
                        binding.title.setText(R.string.FatalErrorGenericTitle)

                        binding.body.setText(R.string.FatalErrorGenericBody)
                    }
                }
            }
        }

        // Only this activity finishes, so whatever sits beneath it in the back stack comes back
        // into view.
        binding.okButton.setOnClickListener { finish() }

        // Tints the button with the branding color that ProductBranding looks up for this context.
        ViewCompat.setBackgroundTintList(binding.okButton, ColorStateList.valueOf(ProductBranding.getProductBrandingColor(this)))
    }
}
