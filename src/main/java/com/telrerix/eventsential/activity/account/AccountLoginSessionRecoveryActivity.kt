/*
 * Marks the screen as a relogin prompt, builds a greeting from the stored profile and draws a
 * centered Compose column with a login button and a logout button. The login button starts
 * recoverSession. It fetches the kept recovery token and calls the account manager's login with no
 * other credentials. Back on the main thread, it either runs the base class's post-login tasks or
 * opens the chooser.
 */
package com.telrerix.eventsential.activity.account

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.EFAccountManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shown when the session ended while a recovery token is kept: the user logs in again as the
 * same person with that token, or through the chooser (as a re-login) when the API refuses it,
 * or logs out.
 */
class AccountLoginSessionRecoveryActivity : AccountLoginBaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set on every creation before any login, so the base class's steps and the login call see
        // this screen as a re-login.
        isReloginPrompt = true

        val profile = EFAccountManager.getMyProfile(this)
        // With a profile, the given and family names are joined by one space; without one, a
        // default name string is used.
        val name = profile?.let { "${it.givenName} ${it.familyName}" } ?: getString(R.string.ReloginUserLoggedInAsDifferentUserDefaultName)

        setContent {
            Column(
                modifier = Modifier.fillMaxSize().padding(24.dp),
                verticalArrangement = Arrangement.Center,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text(stringResource(R.string.ReloginPromptChooserTitle))
                // The string's "[name]" placeholder is replaced with the name built above.
                Text(stringResource(R.string.ReloginUserLoggedInAsDifferentUser).replace("[name]", name), modifier = Modifier.padding(vertical = 16.dp))
                Button(onClick = { recoverSession() }) { Text(stringResource(R.string.OnboardingLogInButton)) }
                TextButton(onClick = { logOut() }) { Text(stringResource(R.string.LogOut)) }
            }
        }
    }

    private fun recoverSession() {
        // The token read and the login call run off the main thread; the UI step waits for the
        // main dispatcher.
        CoroutineScope(Dispatchers.IO).launch {
            val token = EFAccountManager.getEFSessionRecoveryToken(this@AccountLoginSessionRecoveryActivity)
            val resp = EFAccountManager.login(this@AccountLoginSessionRecoveryActivity, null, null, null,
                isReloginPrompt = true, sessionRecoveryToken = token)
            withContext(Dispatchers.Main) {
                // Failure is handled here by opening the chooser with no event or organization, so
                // the failure callback passed to the post-login tasks is empty.
                if (resp.success) doPostLoginTasks(resp, null, null) {} else openChooser(null, null)
            }
        }
    }
}
