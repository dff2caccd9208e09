/*
 * Shows the loader layout, then on an IO coroutine sends the intent's extras to the integrated
 * login API. It reads the login result's token and user from the JSON reply and, when both exist,
 * stores them through the account manager. Whatever happened, it then returns to the main thread
 * and passes the untouched response to the base class's post-login step, whose failure callback
 * shows an invalid-credentials toast.
 */
package com.telrerix.eventsential.activity.account

import android.os.Bundle
import android.widget.Toast
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.IntegratedLoginApi
import com.telrerix.eventsential.databinding.ActivityApploaderBinding
import com.telrerix.eventsential.util.Extensions.toast
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import timber.log.Timber

/**
 * Finishes an organization's web sign-in: the callback's query (Query), with the identity source
 * (SourceID) and the request it answers (RequestIdentifier), is exchanged for a session, and the
 * user is taken on as after any login (TenantID).
 */
class AccountLoginExternalWebAuthVerifyActivity : AccountLoginBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ActivityApploaderBinding.inflate(layoutInflater).root)

        // A missing SourceID reads as 0 and is sent as it is; only TenantID is turned to null when
        // it is not positive.
        val sourceId = intent.getLongExtra("SourceID", 0)
        val query = intent.getStringExtra("Query")
        val orgId = intent.getLongExtra("TenantID", 0).takeIf { it > 0 }
        val requestIdentifier = intent.getStringExtra("RequestIdentifier")

        CoroutineScope(Dispatchers.IO).launch {
            val response = IntegratedLoginApi.verifyWebAuth(this@AccountLoginExternalWebAuthVerifyActivity, sourceId, query, requestIdentifier)
            try {
                // The body is parsed only for a successful response. A missing
                // engagefullyLoginResult, token or user leaves nothing stored, but the post-login
                // step still runs.
                val loginResult = response.data?.takeIf { response.success }?.let { JSONObject(it).optJSONObject("engagefullyLoginResult") }
                val token = loginResult?.optJSONObject("token")
                val user = loginResult?.optJSONObject("user")
                if (token != null && user != null)
                    EFAccountManager.processExternalLoginResponse(this@AccountLoginExternalWebAuthVerifyActivity, token, user)
            } catch (ex: Exception) {
                // A malformed body is only logged; control falls through to the post-login step
                // with the same response.
                Timber.e(ex, "Unable to parse external web authentication response")
            }
            // The post-login step runs on the main thread because its failure callback shows a
            // toast.
            withContext(Dispatchers.Main) {
                doPostLoginTasks(response, orgId, null) {
                    toast(R.string.OnboardingExternalAuthInvalidCredentials, Toast.LENGTH_LONG)
                }
            }
        }
    }
}
