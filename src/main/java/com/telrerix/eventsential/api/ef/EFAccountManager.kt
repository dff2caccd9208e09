/*
 * Keeps the session state (token, expiry, recovery token, user id, e-mail, address list, favorite
 * hashes) in the private "efaccount" preferences file and runs the account's API calls through
 * ApiCore. Most session calls go through withSession: it reads a non-expired token, sends nothing
 * without one, and drops the session when the API answers 401 to that same token. Answers are read
 * with the null-safe str, long and bool helpers and written to the greenDAO tables from
 * daoSession. Background variants start their own IO coroutine and report on the main thread,
 * either to a callback or as an RD_Palermo_* broadcast. login, through
 * processExternalLoginResponse, must have stored a token before any session call can send.
 */
package com.telrerix.eventsential.api.ef

import android.content.Context
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.api.ef.parser.SimpleApiParser
import com.telrerix.eventsential.api.ef.parser.TimelineParser
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentDetailsDto
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentInvitationsSentDto
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentOnDemandEligibleAttendeesDto
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentOnDemandHostsDto
import com.telrerix.eventsential.api.ef.parser.dto.HostedAppointmentUnavailableTimeSlotDto
import com.telrerix.eventsential.api.ef.parser.dto.MembershipCardSetDto
import com.telrerix.eventsential.api.ef.parser.dto.OrganizationIdentityProfileDto
import com.telrerix.eventsential.api.ef.parser.dto.TimelinePostSetDto
import com.telrerix.eventsential.greendao.ContactlessInteraction
import com.telrerix.eventsential.greendao.EventBagItem
import com.telrerix.eventsential.greendao.EventDirectoryEntry
import com.telrerix.eventsential.greendao.ExhibitorLead
import com.telrerix.eventsential.greendao.HostedAppointmentInvitation
import com.telrerix.eventsential.greendao.IdentitySource
import com.telrerix.eventsential.greendao.MembershipCard
import com.telrerix.eventsential.greendao.Message
import com.telrerix.eventsential.greendao.MutedUser
import com.telrerix.eventsential.greendao.OrgExternalIdentity
import com.telrerix.eventsential.greendao.SocialParticipation
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.TenantAlert
import com.telrerix.eventsential.greendao.TenantSocialProfile
import com.telrerix.eventsential.greendao.UserExternalIdentity
import com.telrerix.eventsential.greendao.UserProfile
import com.telrerix.eventsential.greendao.UserRole
import com.telrerix.eventsential.greendao.dao.EventBagItemDao
import com.telrerix.eventsential.greendao.dao.EventDirectoryEntryDao
import com.telrerix.eventsential.greendao.dao.ExhibitorDao
import com.telrerix.eventsential.greendao.dao.ExhibitorLeadDao
import com.telrerix.eventsential.greendao.dao.IdentitySourceDao
import com.telrerix.eventsential.greendao.dao.MessageDao
import com.telrerix.eventsential.greendao.dao.MutedUserDao
import com.telrerix.eventsential.greendao.dao.OrgExternalIdentityDao
import com.telrerix.eventsential.greendao.dao.SessionDao
import com.telrerix.eventsential.greendao.dao.TenantSocialProfileDao
import com.telrerix.eventsential.greendao.dao.TimelineCommentDao
import com.telrerix.eventsential.greendao.dao.TimelineLikeDao
import com.telrerix.eventsential.greendao.dao.UserRoleDao
import com.telrerix.eventsential.model.Conversation
import com.telrerix.eventsential.model.EFAccountInfo
import com.telrerix.eventsential.model.EFAuthToken
import com.telrerix.eventsential.model.SocialProfileContainer
import com.telrerix.eventsential.model.appts.AttendeeOnDemandTimeSlot
import com.telrerix.eventsential.model.appts.HostOnDemandTimeSlot
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject
import timber.log.Timber
import java.net.URL
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneOffset
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.UUID

/**
 * The signed-in user's account: the session (token, relogin prompt, recovery token) kept in
 * SharedPreferences, and every call of the app's own API that acts for the user. What the calls
 * return is stored in the local database, where the screens read it.
 *
 * Calls that return a [NetworkResponse] block and must run off the main thread. Calls that take
 * a callback run the request themselves and call back on the main thread.
 */
object EFAccountManager {

    /**
     * Name of the preferences file that holds every key below. terminateUserSession clears the
     * whole file, so anything stored here is gone after logout.
     */
    private const val PREFERENCES = "efaccount"
    private const val USER_ID_KEY = "USERID"
    private const val EMAIL_KEY = "EMAIL"
    private const val AUTH_TOKEN_KEY = "AUTHTOKEN"
    /**
     * Stored in epoch milliseconds. 0 means the login answer had no readable expiry, and getToken
     * then treats the token as never expiring.
     */
    private const val TOKEN_EXPIRES_KEY = "TOKENEXPIRES"
    /**
     * invalidateSession keeps this key unless asked to clear it, so a later relogin can send it
     * back as sessionRecoveryToken.
     */
    private const val RECOVERY_TOKEN_KEY = "RECOVERYTOKEN"
    /**
     * Holds a JSON array of {emailAddress, isVerified} objects. storeAccount and
     * storeEmailAddresses write it, and emailAddresses reads it.
     */
    private const val EMAIL_ADDRESSES_KEY = "EMAILADDRESSES"
    /**
     * Holds a string set of e-mail hashes, read by favoriteEmailHashes and isFavoriteEmailHash. It
     * is replaced only when an account answer carries favoriteEmailHashes.
     */
    private const val FAVORITES_KEY = "FAVORITEEMAILHASHES"

    /** No session: the request was not sent. */
    internal const val NO_SESSION = -998

    /** One of the account's e-mail addresses. */
    class EmailAddress(val emailAddress: String, val isVerified: Boolean)

    /** The outcome of checking the user's social approval for an event. */
    class LoginStatus(val isSuccess: Boolean, val isUnapproved: Boolean)

    /**
     * A null context falls back to the application instance. This is what lets the parameterless
     * properties below read the same file.
     */
    private fun prefs(ctx: Context?) =
        (ctx ?: EFApp.instance).getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)

    private fun root(ctx: Context) = ctx.getString(R.string.API_ROOT)

    /**
     * Encodes ids that are placed in URL paths or queries, using UTF-8 form encoding.
     */
    private fun enc(value: String) = URLEncoder.encode(value, "UTF-8")

    /**
     * The getter is read on each use, so every call gets the application's current DAO session.
     */
    private val daoSession get() = EFApp.instance.daoSession

    // region Session

    /** True while a session token is stored, expired or not. */
    val isLoggedIn: Boolean
        /**
         * The JvmName keeps this getter from clashing on the JVM with the isLoggedIn() function
         * below. The getter only checks that a non-blank token string is stored.
         */
        @JvmName("isLoggedInProperty") get() = !prefs(null).getString(AUTH_TOKEN_KEY, null).isNullOrBlank()

    fun isLoggedIn(): Boolean = isLoggedIn

    /**
     * The session token, or null without a session. An expired token is returned only when
     * `allowExpired` is set.
     */
    fun getToken(ctx: Context?, allowExpired: Boolean): EFAuthToken? {
        val prefs = prefs(ctx)
        val token = prefs.getString(AUTH_TOKEN_KEY, null)
        if (token.isNullOrBlank()) return null
        // A stored 0, or any value that is not positive, becomes a null expiry, which skips the
        // expiry check below.
        val expiresOn = prefs.getLong(TOKEN_EXPIRES_KEY, 0L).takeIf { it > 0L }?.let { Date(it) }
        // A token counts as expired when its expiry is not after now. For example, right after
        // expireToken stores the current time, a call without allowExpired returns null.
        if (!allowExpired && expiresOn != null && !expiresOn.after(Date())) return null
        return EFAuthToken(token, expiresOn)
    }

    /** Makes the stored token count as expired from now on. */
    fun expireToken() {
        // The token is kept rather than removed, so isLoggedIn stays true. withSession then raises
        // the relogin prompt instead of treating the user as signed out.
        if (isLoggedIn) prefs(null).edit().putLong(TOKEN_EXPIRES_KEY, System.currentTimeMillis()).apply()
    }

    fun getAccountInfo(ctx: Context?): EFAccountInfo? {
        val prefs = prefs(ctx)
        // Without a stored user id there is no account. The e-mail in the result may still be
        // null.
        val id = prefs.getString(USER_ID_KEY, null) ?: return null
        return EFAccountInfo(id, prefs.getString(EMAIL_KEY, null))
    }

    fun getEFSessionRecoveryToken(ctx: Context): String? = prefs(ctx).getString(RECOVERY_TOKEN_KEY, null)

    /**
     * The relogin flag lives in SettingsManager, not in the efaccount file. That is why
     * terminateUserSession resets it on its own after clearing the file.
     */
    fun shouldShowReloginPrompt(): Boolean = SettingsManager.getUserMustRelogin(EFApp.instance)

    fun setShouldShowReloginPrompt(show: Boolean, source: String?) {
        SettingsManager.setUserMustRelogin(EFApp.instance, show, source)
    }

    /**
     * Ends the session locally when the API rejected the session's own token (401).
     */
    fun checkForInvalidSession(ctx: Context, resp: NetworkResponse<*>, authToken: String?, source: String) {
        // All three conditions must hold: a 401, a token was actually sent, and it is still the
        // stored one. A 401 for a token that a newer login has already replaced leaves the new
        // session alone.
        if (resp.statusCode == 401 && !authToken.isNullOrBlank() && authToken == prefs(ctx).getString(AUTH_TOKEN_KEY, null)) {
            invalidateSession(ctx, "API rejected the session token ($source)")
        }
    }

    /**
     * Drops the session token and asks for a relogin. The account's identity stays so that the
     * relogin can be checked against it; the recovery token goes too when asked.
     */
    fun invalidateSession(ctx: Context, reason: String, clearRecoveryToken: Boolean = false) {
        Timber.i("Invalidating session: $reason")
        // Only the token and its expiry go. User id, e-mail, address list and favorites remain, so
        // getAccountInfo still answers after invalidation while isLoggedIn turns false.
        val editor = prefs(ctx).edit().remove(AUTH_TOKEN_KEY).remove(TOKEN_EXPIRES_KEY)
        if (clearRecoveryToken) editor.remove(RECOVERY_TOKEN_KEY)
        editor.apply()
        // The reason is stored as the source of the prompt flag.
        setShouldShowReloginPrompt(true, reason)
    }

    fun logSuccessfulRelogin(ctx: Context) {
        Timber.i("User logged in again as ${getAccountInfo(ctx)?.id}")
        SettingsManager.setUserMustRelogin(ctx, false, "logSuccessfulRelogin")
    }

    /**
     * Logs out: tells the API, then removes the session and the user's data from this device.
     * `clearAllEventData` also removes the user's agenda and timeline data;
     * `requestAccountDeletion` first asks the API to delete the account. Returns false when the
     * local data could not be removed.
     */
    fun terminateUserSession(ctx: Context, logReason: String, clearAllEventData: Boolean, requestAccountDeletion: Boolean = false): Boolean {
        Timber.i("Terminating user session: $logReason")
        // allowExpired is true, so the API is still told of the logout (and of a deletion request)
        // when the token has lapsed.
        val token = getToken(ctx, true)?.authToken
        // Deletion is requested before the logout call, while the token is still valid. A failed
        // deletion is only logged, and the logout goes on.
        if (token != null && requestAccountDeletion) {
            val resp = ApiCore.doPost(ctx, URL(root(ctx) + "/Account"), token, null, "delete")
            if (!resp.success) Timber.e("The account deletion request failed: ${resp.statusCode}")
        }
        if (token != null) {
            // The logout answer is ignored. Local data is removed whether or not the API was
            // reached.
            ApiCore.doPost(ctx, URL(root(ctx) + "/Account/Logout"), token, null)
        }
        // Clears the entire efaccount file: token, expiry, recovery token, identity, e-mail
        // addresses and favorites.
        prefs(ctx).edit().clear().apply()
        SettingsManager.setUserMustRelogin(ctx, false, "terminateUserSession")
        // Only the database clean-up decides the result; network failures above never make it
        // false. The deletes are not in one transaction, so an exception partway leaves the tables
        // before it already emptied.
        return try {
            val session = daoSession
            session.userProfileDao.deleteAll()
            session.userExternalIdentityDao.deleteAll()
            session.orgExternalIdentityDao.deleteAll()
            session.userRoleDao.deleteAll()
            session.messageDao.deleteAll()
            session.socialParticipationDao.deleteAll()
            session.mutedUserDao.deleteAll()
            session.tenantSocialProfileDao.deleteAll()
            session.membershipCardDao.deleteAll()
            session.membershipCardCustomDataDao.deleteAll()
            session.membershipCardInfoItemDao.deleteAll()
            session.eventBagItemDao.deleteAll()
            session.contactlessInteractionDao.deleteAll()
            // the user's own notes on the event's sessions and exhibitors
            session.sessionDao.updateInTx(session.sessionDao.queryBuilder().where(SessionDao.Properties.Notes.isNotNull).list().onEach { it.notes = null })
            // As with sessions on the line above, rows with notes are loaded, their notes set to
            // null and written back in one transaction. The exhibitors themselves stay.
            session.exhibitorDao.updateInTx(session.exhibitorDao.queryBuilder().where(ExhibitorDao.Properties.Notes.isNotNull).list().onEach { it.notes = null })
            session.exhibitorLeadDao.deleteAll()
            session.hostedAppointmentInvitationDao.deleteAll()
            // Without clearAllEventData, appointments, appointment attendees and timeline posts,
            // comments and likes remain stored.
            if (clearAllEventData) {
                session.appointmentDao.deleteAll()
                session.hostedAppointmentAttendeeDao.deleteAll()
                session.timelinePostDao.deleteAll()
                session.timelineCommentDao.deleteAll()
                session.timelineLikeDao.deleteAll()
            }
            true
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to clear the user's local data")
            false
        }
    }

    /**
     * Runs `call` with the session token and ends the session if the API rejects it. Without a
     * valid token nothing is sent and the relogin prompt is raised for an expired one.
     */
    private fun <T> withSession(ctx: Context, source: String, call: (String) -> NetworkResponse<T>): NetworkResponse<T> {
        // allowExpired is false, so an expired token is treated as no token and no request goes
        // out.
        val token = getToken(ctx, false)?.authToken
        if (token == null) {
            // isLoggedIn can be true here only when a token is stored but expired. With no token
            // at all, no prompt is raised and the caller just gets NO_SESSION.
            if (isLoggedIn) setShouldShowReloginPrompt(true, "Expired session ($source)")
            return FailureNetworkResponse(NO_SESSION)
        }
        val resp = call(token)
        // Every request made through here is checked for a 401, so the calling functions do not
        // repeat that check.
        checkForInvalidSession(ctx, resp, token, source)
        return resp
    }

    // endregion

    // region Login

    /**
     * Logs in with an e-mail address and password, with a link or access code, or again with the
     * recovery token of the ended session. On success the session is stored and the JSON answer
     * ("token", "user", "destination") is returned.
     */
    fun login(
        ctx: Context,
        emailAddress: String?,
        password: String?,
        linkCode: String?,
        adoptNewEmail: Boolean = false,
        isReloginPrompt: Boolean = false,
        sessionRecoveryToken: String? = null
    ): NetworkResponse<String> {
        // Absent values are sent as explicit JSON nulls rather than left out, so the body always
        // carries all six keys.
        val body = JSONObject()
        body.put("emailAddress", emailAddress ?: JSONObject.NULL)
        body.put("password", password ?: JSONObject.NULL)
        body.put("linkCode", linkCode ?: JSONObject.NULL)
        body.put("adoptNewEmail", adoptNewEmail)
        body.put("isRelogin", isReloginPrompt)
        body.put("sessionRecoveryToken", sessionRecoveryToken ?: JSONObject.NULL)
        // Sent without a token: the login answer is what creates the session.
        val resp = ApiCore.doPost(ctx, URL(root(ctx) + "/Account/Login"), null, body.toString())
        // A failed login goes back to the caller unchanged, including any error body ApiCore kept.
        if (!resp.success) return resp
        return try {
            val json = JSONObject(resp.data ?: "")
            // getJSONObject throws when "token" or "user" is missing, and that lands in the catch
            // below.
            processExternalLoginResponse(ctx, json.getJSONObject("token"), json.getJSONObject("user"))
            resp
        } catch (ex: Exception) {
            Timber.e(ex, "Login response held no session")
            // The success status code is kept, but the response is marked failed so callers see
            // that no session was stored. The raw body stays in data.
            FailureNetworkResponse(resp.statusCode, resp.data, "No session in login response")
        }
    }

    /**
     * Stores the session of a login answer: the "token" object ("authToken", "expiresOn",
     * "sessionRecoveryToken") and the "user" it belongs to.
     */
    fun processExternalLoginResponse(ctx: Context, tokenJson: JSONObject, userJson: JSONObject) {
        // The id is read from "id" and, if that is absent or null, from "userID".
        val userId = userJson.str("id") ?: userJson.str("userID")
        // apply writes to disk later but updates the in-memory preferences at once, so getToken
        // right after this sees the new session. A missing "authToken" throws before apply, and
        // then nothing is written. A null recovery token or e-mail removes that key.
        prefs(ctx).edit()
            .putString(AUTH_TOKEN_KEY, tokenJson.getString("authToken"))
            .putLong(TOKEN_EXPIRES_KEY, parseDate(tokenJson.str("expiresOn"))?.time ?: 0L)
            .putString(RECOVERY_TOKEN_KEY, tokenJson.str("sessionRecoveryToken"))
            .putString(USER_ID_KEY, userId)
            .putString(EMAIL_KEY, userJson.str("emailAddress"))
            .apply()
        // Without a user id no profile row is written. Failure to store the profile is only
        // logged, and the session stays stored.
        if (userId != null) {
            try {
                storeProfile(ctx, userJson, userId)
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to store the logged-in user's profile")
            }
        }
    }

    fun changePassword(ctx: Context, oldPassword: String, newPassword: String): NetworkResponse<String> {
        val body = JSONObject().put("oldPassword", oldPassword).put("newPassword", newPassword)
        // The body is built first, but without a valid session it is never sent.
        return withSession(ctx, "changePassword") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Account/Password"), token, body.toString())
        }
    }

    // endregion

    // region Profile

    fun getMyProfile(ctx: Context?): UserProfile? {
        // The profile row is keyed by the stored user id, so nothing loads before a login has
        // stored one.
        val id = getAccountInfo(ctx)?.id ?: return null
        return try {
            daoSession.userProfileDao.load(id)
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to load the user's profile")
            null
        }
    }

    /**
     * Refreshes the account from the API in the background, then broadcasts RD_Palermo_Profile.
     */
    fun updateProfile(ctx: Context?, onCompleted: ((Boolean) -> Unit)?) {
        // The application context is kept because the coroutine outlives the calling screen.
        val appCtx = (ctx ?: EFApp.instance).applicationContext
        // Without a stored token nothing runs: there is no broadcast, and onCompleted is never
        // called.
        if (!isLoggedIn) return
        CoroutineScope(Dispatchers.IO).launch {
            val success = pullProfileFromAPI(appCtx).success
            withContext(Dispatchers.Main) {
                // On the main thread the broadcast goes out first and the callback runs after it.
                // Both get the same success flag.
                EFApp.instance.sendUpdateBroadcast("RD_Palermo_Profile", null, null, success)
                onCompleted?.invoke(success)
            }
        }
    }

    /**
     * Gets the account (profile, e-mail addresses, favorites, muted users, roles and social
     * identities) and stores it.
     */
    fun pullProfileFromAPI(ctx: Context): NetworkResponse<EFAccountInfo> {
        val resp = withSession(ctx, "pullProfileFromAPI") { token ->
            ApiCore.doGet(ctx, URL(root(ctx) + "/Account/Profile"), token)
        }
        // A failure is rebuilt as a typed response without the error body, keeping the status code
        // and message.
        if (!resp.success) return FailureNetworkResponse(resp.statusCode, null, resp.statusMessage)
        return try {
            val json = JSONObject(resp.data ?: "")
            // storeAccount throws when neither the answer nor the stored account has an id, and
            // that becomes the "Unreadable account" failure.
            val info = storeAccount(ctx, json)
            NetworkResponse(true, resp.statusCode, info)
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to store the account")
            FailureNetworkResponse(resp.statusCode, null, "Unreadable account")
        }
    }

    /**
     * Saves the profile through the API, then keeps the saved copy locally.
     */
    fun pushProfileToAPI(ctx: Context, profile: UserProfile): NetworkResponse<String> {
        // Every profile field is sent, with nulls as JSON nulls. The API's "organization" field
        // carries profile.company.
        val body = JSONObject()
        body.put("id", profile.id)
        body.put("version", profile.version ?: JSONObject.NULL)
        body.put("emailAddress", profile.emailAddress ?: JSONObject.NULL)
        body.put("givenName", profile.givenName ?: JSONObject.NULL)
        body.put("familyName", profile.familyName ?: JSONObject.NULL)
        body.put("title", profile.title ?: JSONObject.NULL)
        body.put("organization", profile.company ?: JSONObject.NULL)
        body.put("bio", profile.bio ?: JSONObject.NULL)
        body.put("phoneNumber", profile.phoneNumber ?: JSONObject.NULL)
        body.put("websiteURL", profile.websiteUrl ?: JSONObject.NULL)
        body.put("pictureURL", profile.displayPictureUrl ?: JSONObject.NULL)
        // The currently active muted user ids go with each profile save, read from the database at
        // this moment.
        body.put("mutedUserIDs", JSONArray(mutedUsersList))
        val resp = withSession(ctx, "pushProfileToAPI") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Account/Profile"), token, body.toString(), "put")
        }
        if (resp.success) {
            try {
                // An answer with a body is stored through storeAccount. An empty or missing body
                // stores the local profile as given instead.
                resp.data?.takeIf { it.isNotBlank() }?.let { storeAccount(ctx, JSONObject(it)) }
                    ?: daoSession.userProfileDao.insertOrReplace(profile)
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to store the saved profile")
            }
        }
        return resp
    }

    private fun storeAccount(ctx: Context, json: JSONObject): EFAccountInfo {
        // The id falls back to the stored account's id. With neither, the exception ends the whole
        // store before anything is written.
        val id = json.str("id") ?: getAccountInfo(ctx)?.id ?: throw IllegalStateException("Account without id")
        val email = json.str("emailAddress")
        // The profile is written first, so a failure in one of the arrays below leaves it, and any
        // arrays already applied, stored.
        storeProfile(ctx, json, id)

        // Each array is applied only when the answer has it. An absent key leaves the stored data
        // untouched, while an empty array clears it.
        json.optJSONArray("emailAddresses")?.let { addresses ->
            val stored = JSONArray()
            for (i in 0 until addresses.length()) {
                val address = addresses.getJSONObject(i)
                stored.put(JSONObject().put("emailAddress", address.str("emailAddress")).put("isVerified", address.optBoolean("isVerified")))
            }
            prefs(ctx).edit().putString(EMAIL_ADDRESSES_KEY, stored.toString()).apply()
        }
        json.optJSONArray("favoriteEmailHashes")?.let { hashes ->
            prefs(ctx).edit().putStringSet(FAVORITES_KEY, (0 until hashes.length()).map { hashes.getString(it) }.toSet()).apply()
        }
        // The muted table is emptied and refilled, so every listed id becomes an active row and
        // ids no longer listed disappear rather than turning inactive.
        json.optJSONArray("mutedUserIDs")?.let { ids ->
            daoSession.mutedUserDao.deleteAll()
            for (i in 0 until ids.length()) {
                val muted = MutedUser()
                muted.id = ids.getString(i)
                muted.isActive = true
                daoSession.mutedUserDao.insertOrReplace(muted)
            }
        }
        // Roles are replaced as a whole; each stores its organization, event and role id, any of
        // which may be null.
        json.optJSONArray("roles")?.let { roles ->
            daoSession.userRoleDao.deleteAll()
            for (i in 0 until roles.length()) {
                val jsonRole = roles.getJSONObject(i)
                val role = UserRole()
                role.tenantId = jsonRole.long("organizationID")
                role.eventId = jsonRole.long("eventID")
                role.roleId = jsonRole.str("roleID")
                daoSession.userRoleDao.insert(role)
            }
        }
        // The user's social identities are replaced as a whole, each read the same way as in
        // addOrUpdateExternalIdentity.
        json.optJSONArray("externalIdentities")?.let { identities ->
            daoSession.userExternalIdentityDao.deleteAll()
            for (i in 0 until identities.length()) {
                daoSession.userExternalIdentityDao.insertOrReplace(readExternalIdentity(identities.getJSONObject(i)))
            }
        }
        // The user id is written last. The e-mail is overwritten only when the answer carries one.
        val editor = prefs(ctx).edit().putString(USER_ID_KEY, id)
        if (email != null) editor.putString(EMAIL_KEY, email)
        editor.apply()
        // For example, an answer with an id but no emailAddress returns that id together with the
        // e-mail already stored.
        return EFAccountInfo(id, email ?: getAccountInfo(ctx)?.email)
    }

    private fun storeProfile(ctx: Context, json: JSONObject, id: String) {
        // Starting from the stored row keeps the old value for each key missing from the JSON. A
        // key present with a JSON null clears that field, because has() is true for it.
        val profile = daoSession.userProfileDao.load(id) ?: UserProfile()
        profile.id = id
        if (json.has("emailAddress")) profile.emailAddress = json.str("emailAddress")
        if (json.has("givenName")) profile.givenName = json.str("givenName")
        if (json.has("familyName")) profile.familyName = json.str("familyName")
        if (json.has("title")) profile.title = json.str("title")
        if (json.has("organization")) profile.company = json.str("organization")
        if (json.has("bio")) profile.bio = json.str("bio")
        if (json.has("phoneNumber")) profile.phoneNumber = json.str("phoneNumber")
        if (json.has("websiteURL")) profile.websiteUrl = json.str("websiteURL")
        if (json.has("pictureURL")) profile.displayPictureUrl = json.str("pictureURL")
        if (json.has("emailHash")) profile.emailHash = json.str("emailHash")
        if (json.has("version")) profile.version = json.str("version")
        // The display name is rebuilt each time from whichever parts are present. A given name
        // "Ana" with no family name gives "Ana"; with neither part the name is empty.
        profile.name = listOfNotNull(profile.givenName, profile.familyName).joinToString(" ")
        daoSession.userProfileDao.insertOrReplace(profile)
    }

    val emailAddresses: List<EmailAddress>
        /**
         * The JvmName avoids a JVM clash with getEmailAddresses below. Nothing stored gives an
         * empty list, and so does text that cannot be read as JSON.
         */
        @JvmName("emailAddressesProperty") get() {
            val stored = prefs(null).getString(EMAIL_ADDRESSES_KEY, null) ?: return emptyList()
            return try {
                val json = JSONArray(stored)
                (0 until json.length()).map { json.getJSONObject(it) }
                    .map { EmailAddress(it.optString("emailAddress"), it.optBoolean("isVerified")) }
            } catch (ex: Exception) {
                Timber.e(ex, "Stored e-mail addresses are unreadable")
                emptyList()
            }
        }

    fun getEmailAddresses(): List<EmailAddress> = emailAddresses

    /** Adds an address to the local list once the API has accepted it. */
    fun addEmailAddress(emailAddress: String, isVerified: Boolean) {
        // Matching ignores case. Adding an address already listed removes its old entry and
        // appends the new one with the new verified flag, so it moves to the end instead of
        // appearing twice.
        val addresses = emailAddresses.filterNot { it.emailAddress.equals(emailAddress, ignoreCase = true) } +
                EmailAddress(emailAddress, isVerified)
        // Only the local list changes; no request is sent here.
        storeEmailAddresses(addresses)
    }

    private fun storeEmailAddresses(addresses: List<EmailAddress>) {
        val json = JSONArray()
        addresses.forEach { json.put(JSONObject().put("emailAddress", it.emailAddress).put("isVerified", it.isVerified)) }
        prefs(null).edit().putString(EMAIL_ADDRESSES_KEY, json.toString()).apply()
    }

    /**
     * Removes an address (given URL-encoded) from the account.
     */
    fun deleteEmail(ctx: Context, encodedEmail: String): NetworkResponse<String> {
        // encodedEmail is placed into the path exactly as given, so the caller must have encoded
        // it already.
        val resp = withSession(ctx, "deleteEmail") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Account/EmailAddresses/" + encodedEmail), token, null, "delete")
        }
        if (resp.success) {
            val email = java.net.URLDecoder.decode(encodedEmail, "UTF-8")
            storeEmailAddresses(emailAddresses.filterNot { it.emailAddress.equals(email, ignoreCase = true) })
        }
        return resp
    }

    /**
     * Links or updates a social network identity; the data is the saved identity.
     */
    fun addOrUpdateExternalIdentity(
        ctx: Context,
        auth: String,
        identityId: Long?,
        externalName: String?,
        name: String?,
        profileUrl: String?
    ): NetworkResponse<UserExternalIdentity> {
        val body = JSONObject()
        body.put("id", identityId ?: JSONObject.NULL)
        body.put("auth", auth)
        body.put("name", name ?: JSONObject.NULL)
        body.put("externalName", externalName ?: JSONObject.NULL)
        body.put("profileURL", profileUrl ?: JSONObject.NULL)
        // The identity id is null for a new link. The answer is the saved identity.
        val resp = withSession(ctx, "addOrUpdateExternalIdentity") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Account/ExternalIdentities"), token, body.toString())
        }
        if (!resp.success) return FailureNetworkResponse(resp.statusCode, null, resp.statusMessage)
        return try {
            // The answer is read into a UserExternalIdentity and returned, but not written to the
            // database here.
            NetworkResponse(true, resp.statusCode, readExternalIdentity(JSONObject(resp.data ?: "")))
        } catch (ex: Exception) {
            FailureNetworkResponse(resp.statusCode, null, "Unreadable identity")
        }
    }

    fun deleteExternalIdentity(ctx: Context, identityId: Long): NetworkResponse<String> =
        withSession(ctx, "deleteExternalIdentity") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Account/ExternalIdentities/" + identityId), token, null, "delete")
        }

    /**
     * Each field is read null-safe, so a missing "id" leaves the id null instead of throwing.
     */
    private fun readExternalIdentity(json: JSONObject): UserExternalIdentity {
        val identity = UserExternalIdentity()
        identity.id = json.long("id")
        identity.provider = json.str("provider")
        identity.name = json.str("name")
        identity.externalName = json.str("externalName")
        identity.auth = json.str("auth")
        identity.profileUrl = json.str("profileURL")
        return identity
    }

    /**
     * Pushes the organizations the user added or removed on this device, then marks them sent.
     */
    fun updateSelectedOrgs(ctx: Context?) {
        val appCtx = (ctx ?: EFApp.instance).applicationContext
        if (!isLoggedIn) return
        CoroutineScope(Dispatchers.IO).launch {
            try {
                // Only rows flagged isModified are sent. Each carries its isActive state, and a
                // null isActive is sent as false.
                val modified = daoSession.selectedTenantDao.queryBuilder().list().filter { it.isModified == true }
                // With nothing modified, no request is made.
                if (modified.isEmpty()) return@launch
                val jsonOrgs = JSONArray()
                modified.forEach { jsonOrgs.put(JSONObject().put("organizationID", it.tenantId).put("isActive", it.isActive == true)) }
                val resp = withSession(appCtx, "updateSelectedOrgs") { token ->
                    ApiCore.doPost(appCtx, URL(root(appCtx) + "/Account/SelectedOrganizations"), token,
                        JSONObject().put("organizations", jsonOrgs).toString())
                }
                // The flags are cleared only after success, so a failed push is sent again by the
                // next call.
                if (resp.success) {
                    modified.forEach { it.isModified = false }
                    daoSession.selectedTenantDao.updateInTx(modified)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to update the selected organizations")
            }
        }
    }

    /**
     * The empty-set default means the !! holds when nothing is stored. Each stored hash maps to
     * true.
     */
    val favoriteEmailHashes: Map<String, Boolean>
        get() = prefs(null).getStringSet(FAVORITES_KEY, emptySet())!!.associateWith { true }

    /**
     * Null or blank hashes are never favorites.
     */
    fun isFavoriteEmailHash(emailHash: String?): Boolean =
        !emailHash.isNullOrBlank() && prefs(null).getStringSet(FAVORITES_KEY, emptySet())!!.contains(emailHash)

    val mutedUsersList: List<String>
        /**
         * The database is queried on every access, and only active rows count. A read failure
         * gives an empty list.
         */
        @JvmName("mutedUsersListProperty") get() = try {
            daoSession.mutedUserDao.queryBuilder().where(MutedUserDao.Properties.IsActive.eq(true)).list().map { it.id }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to read muted users")
            emptyList()
        }

    fun getMutedUsersList(): List<String> = mutedUsersList

    /**
     * Each call runs the muted-user query again.
     */
    fun isMutedUserId(userId: String?): Boolean = userId != null && mutedUsersList.contains(userId)

    /**
     * True when no requirement is set or one of the user's roles at the event (or organization)
     * is the required one.
     */
    fun canAccessResource(eventId: Long?, orgId: Long?, resourceRequirementId: String?): Boolean {
        // No requirement means anyone may access the resource, logged in or not.
        if (resourceRequirementId.isNullOrBlank()) return true
        // With a requirement set, a user without a stored token is refused without checking roles.
        if (!isLoggedIn) return false
        val query = daoSession.userRoleDao.queryBuilder()
        // The event filter wins when both ids are given. With neither, the user's roles in every
        // event and organization are checked.
        when {
            eventId != null -> query.where(UserRoleDao.Properties.EventId.eq(eventId))
            orgId != null -> query.where(UserRoleDao.Properties.TenantId.eq(orgId))
        }
        // Role ids are compared without case, so a requirement "member" matches a role "Member". A
        // role with a null id never matches.
        return query.list().any { it.roleId.equals(resourceRequirementId, ignoreCase = true) }
    }

    // endregion

    // region Organization identities and profiles

    /**
     * Gets the organization's identity sources and the user's identities in them, and stores
     * both.
     */
    fun getOrganizationIdentities(ctx: Context, orgId: Long): NetworkResponse<String> {
        val resp = withSession(ctx, "getOrganizationIdentities") { token ->
            ApiCore.doGet(ctx, URL(root(ctx) + "/Organizations/" + orgId + "/Identities"), token)
        }
        // On success the sources and identities are stored. A parse or store error turns the
        // result into a failure that still carries the body.
        if (resp.success) {
            try {
                val json = JSONObject(resp.data ?: "")
                storeIdentitySources(orgId, json.optJSONArray("sources"))
                // The organization's identities are replaced only when the answer carries the
                // array.
                json.optJSONArray("identities")?.let { identities ->
                    val dao = daoSession.orgExternalIdentityDao
                    // The bulk delete runs in SQL without detaching cached entities. detachAll
                    // follows so that stale cached objects are not handed out for the rows
                    // inserted next.
                    dao.queryBuilder().where(OrgExternalIdentityDao.Properties.TenantId.eq(orgId)).buildDelete().executeDeleteWithoutDetachingEntities()
                    dao.detachAll()
                    storeOrgIdentities(orgId, identities)
                }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to store the organization identities")
                return FailureNetworkResponse(resp.statusCode, resp.data, "Unreadable identities")
            }
        }
        return resp
    }

    private fun storeIdentitySources(orgId: Long, sources: JSONArray?) {
        // A missing array leaves the organization's stored sources as they are.
        sources ?: return
        val dao = daoSession.identitySourceDao
        // The same delete-then-detach pattern: only this organization's sources are dropped before
        // the new ones are inserted.
        dao.queryBuilder().where(IdentitySourceDao.Properties.TenantId.eq(orgId)).buildDelete().executeDeleteWithoutDetachingEntities()
        dao.detachAll()
        for (i in 0 until sources.length()) {
            val json = sources.getJSONObject(i)
            val source = IdentitySource()
            source.tenantId = orgId
            source.sourceId = json.long("sourceID")
            source.authenticationMethod = json.str("authenticationMethod")
            source.supportsAuthentication = json.bool("supportsAuthentication")
            source.supportsEmailLookup = json.bool("supportsEmailLookup")
            source.profileCardTitle = json.str("profileCardTitle")
            source.profileDescription = json.str("profileDescription")
            source.cardDescriptionLinked = json.str("cardDescriptionLinked")
            source.cardDescriptionUnlinked = json.str("cardDescriptionUnlinked")
            source.editProfileUrl = json.str("editProfileURL")
            dao.insert(source)
        }
    }

    /**
     * Returns the rows written. Identities with no isActive count as active.
     */
    private fun storeOrgIdentities(orgId: Long, identities: JSONArray?): List<OrgExternalIdentity> {
        identities ?: return emptyList()
        val dao = daoSession.orgExternalIdentityDao
        val stored = ArrayList<OrgExternalIdentity>()
        for (i in 0 until identities.length()) {
            val json = identities.getJSONObject(i)
            val identity = OrgExternalIdentity()
            identity.id = json.str("id")
            identity.tenantId = orgId
            identity.sourceId = json.long("sourceID")
            identity.externalKey = json.str("externalKey")
            identity.authIdentifier = json.str("authIdentifier")
            identity.emailAddress = json.str("emailAddress")
            identity.linkMethod = json.str("linkMethod")
            identity.isActive = json.bool("isActive") ?: true
            // insertOrReplace lets the single identity returned by authenticate or relink
            // overwrite the stored row with the same id.
            dao.insertOrReplace(identity)
            stored.add(identity)
        }
        return stored
    }

    /**
     * Gets the identity sources of the organization and stores them.
     */
    suspend fun fetchIdentitySources(ctx: Context, org: Tenant, onSuccess: (List<IdentitySource>) -> Unit, onFailure: (String) -> Unit) {
        // Both fetch functions call the same endpoint, which refreshes sources and identities
        // together. They differ only in which table they read back.
        val resp = getOrganizationIdentities(ctx, org.id)
        // The callbacks run on the main thread. The list is read after the store, so it holds the
        // rows just written.
        withContext(Dispatchers.Main) {
            if (resp.success) {
                onSuccess(daoSession.identitySourceDao.queryBuilder().where(IdentitySourceDao.Properties.TenantId.eq(org.id)).list())
            } else {
                onFailure("Failed to fetch identity sources (${resp.statusCode})")
            }
        }
    }

    /**
     * Gets the user's identities in the organization and stores them.
     */
    suspend fun fetchUserExternalIdentities(ctx: Context, org: Tenant, onSuccess: (List<OrgExternalIdentity>) -> Unit, onFailure: (String) -> Unit) {
        val resp = getOrganizationIdentities(ctx, org.id)
        withContext(Dispatchers.Main) {
            if (resp.success) {
                onSuccess(daoSession.orgExternalIdentityDao.queryBuilder().where(OrgExternalIdentityDao.Properties.TenantId.eq(org.id)).list())
            } else {
                onFailure("Failed to fetch external identities (${resp.statusCode})")
            }
        }
    }

    fun removeOrganizationIdentities(ctx: Context, orgId: Long, identityIds: List<String>): NetworkResponse<String> {
        val body = JSONObject().put("identityIDs", JSONArray(identityIds))
        val resp = withSession(ctx, "removeOrganizationIdentities") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Organizations/" + orgId + "/Identities/Remove"), token, body.toString())
        }
        // Local rows are removed by key only after the API has accepted the removal.
        if (resp.success) {
            identityIds.forEach { daoSession.orgExternalIdentityDao.deleteByKey(it) }
        }
        return resp
    }

    /** The sign-in form of an identity source, to link it to the account. */
    fun getOrganizationIdentityAuthForm(ctx: Context, sourceId: Long): NetworkResponse<String> =
        ApiCore.doGet(ctx, URL(root(ctx) + "/IdentitySources/" + sourceId + "/AuthForm"), getToken(ctx, false)?.authToken)

    /** The sign-in form of an identity source, to log in with it. */
    fun getOrganizationExternalAuthForm(ctx: Context, sourceId: Long): NetworkResponse<String> =
        ApiCore.doGet(ctx, URL(root(ctx) + "/IdentitySources/" + sourceId + "/AuthForm"), null)

    /**
     * Links an identity source account to the user's account with its credentials.
     */
    fun authenticateOrganizationIdentity(
        ctx: Context,
        sourceId: Long,
        orgId: Long,
        username: String?,
        password: String?,
        generic1: String?,
        generic2: String?
    ): NetworkResponse<String> {
        // Unlike the relink call, this sends credentials. The optional fields go as JSON nulls.
        val body = JSONObject()
        body.put("organizationID", orgId)
        body.put("username", username ?: JSONObject.NULL)
        body.put("password", password ?: JSONObject.NULL)
        body.put("generic1", generic1 ?: JSONObject.NULL)
        body.put("generic2", generic2 ?: JSONObject.NULL)
        val resp = withSession(ctx, "authenticateOrganizationIdentity") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/IdentitySources/" + sourceId + "/Authenticate"), token, body.toString())
        }
        if (resp.success) {
            try {
                // The answer's "identity" object, when present, is wrapped in a one-element array
                // and stored. A store failure is only logged, and the call still reports success.
                JSONObject(resp.data ?: "").optJSONObject("identity")?.let { storeOrgIdentities(orgId, JSONArray().put(it)) }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to store the linked identity")
            }
        }
        return resp
    }

    /**
     * Links an identity source account to the user's account again by one of the user's e-mail
     * addresses.
     */
    fun relinkOrganizationIdentityByEmail(ctx: Context, sourceId: Long, orgId: Long, emailAddress: String): NetworkResponse<String> {
        val body = JSONObject().put("organizationID", orgId).put("emailAddress", emailAddress)
        val resp = withSession(ctx, "relinkOrganizationIdentityByEmail") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/IdentitySources/" + sourceId + "/Relink"), token, body.toString())
        }
        if (resp.success) {
            try {
                // Stored the same way as after authentication. Failure to store does not change
                // the returned response.
                JSONObject(resp.data ?: "").optJSONObject("identity")?.let { storeOrgIdentities(orgId, JSONArray().put(it)) }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to store the relinked identity")
            }
        }
        return resp
    }

    /**
     * The user's profiles in the organization's identity sources.
     */
    fun getOrganizationProfiles(ctx: Context, orgId: Long): NetworkResponse<List<OrganizationIdentityProfileDto>> {
        val resp = withSession(ctx, "getOrganizationProfiles") { token ->
            ApiCore.doGet(ctx, URL(root(ctx) + "/Organizations/" + orgId + "/Profiles"), token)
        }
        if (!resp.success) return FailureNetworkResponse(resp.statusCode, null, resp.statusMessage)
        return try {
            // A null body reads as an empty list.
            val json = JSONArray(resp.data ?: "[]")
            // Each item becomes a DTO. Its nested profile is null when the item has no "profile"
            // object.
            val profiles = (0 until json.length()).map { json.getJSONObject(it) }.map { item ->
                val p = item.optJSONObject("profile")
                OrganizationIdentityProfileDto(
                    item.long("sourceID"),
                    item.str("editProfileURL"),
                    item.str("profileCardTitle"),
                    item.str("profileDescription"),
                    p?.let {
                        OrganizationIdentityProfileDto.Profile(
                            it.str("externalKey"), it.str("givenName"), it.str("familyName"), it.str("fullName"),
                            it.str("title"), it.str("company"), it.str("bio"), it.str("emailAddress"),
                            it.str("phoneNumber"), it.str("websiteURL"), it.str("photoURL"), it.str("memberType"),
                            it.str("errorMessage")
                        )
                    }
                )
            }
            NetworkResponse(true, resp.statusCode, profiles)
        } catch (ex: Exception) {
            FailureNetworkResponse(resp.statusCode, null, "Unreadable profiles")
        }
    }

    suspend fun fetchOrganizationProfile(
        ctx: Context,
        org: Tenant,
        onSuccess: (List<OrganizationIdentityProfileDto>?) -> Unit,
        onFailure: (String) -> Unit
    ) {
        val resp = getOrganizationProfiles(ctx, org.id)
        withContext(Dispatchers.Main) {
            // Success can still pass null data to onSuccess.
            if (resp.success) onSuccess(resp.data) else onFailure("Failed to fetch organization profiles (${resp.statusCode})")
        }
    }

    // endregion

    // region Preferences and social participation

    /**
     * The organization's notification preferences ("emailFrequency", "pushFrequency"), or null.
     */
    fun pullOrganizationPreferencesFromAPI(ctx: Context, orgId: Long): JSONObject? {
        val resp = withSession(ctx, "pullOrganizationPreferencesFromAPI") { token ->
            ApiCore.doGet(ctx, URL(root(ctx) + "/Organizations/" + orgId + "/Preferences"), token)
        }
        // Any failure gives null, including an expired session or an unreadable body.
        return if (resp.success) try { JSONObject(resp.data ?: "") } catch (ex: Exception) { null } else null
    }

    /**
     * Saves the organization's notification preferences; returns the saved ones, or null.
     */
    fun pushOrganizationPreferencesToAPI(ctx: Context, orgId: Long, emailFrequency: String, pushFrequency: String): JSONObject? {
        val body = JSONObject().put("emailFrequency", emailFrequency).put("pushFrequency", pushFrequency)
        val resp = withSession(ctx, "pushOrganizationPreferencesToAPI") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Organizations/" + orgId + "/Preferences"), token, body.toString(), "put")
        }
        // If the answer cannot be read, the sent body is returned as the saved values. A failed
        // request gives null.
        return if (resp.success) try { JSONObject(resp.data ?: "") } catch (ex: Exception) { body } else null
    }

    /**
     * Gets the user's participation in the event's social features and stores it.
     */
    fun pullSocialParticipationFromAPI(ctx: Context, eventId: Long): NetworkResponse<String> {
        val resp = withSession(ctx, "pullSocialParticipationFromAPI") { token ->
            ApiCore.doGet(ctx, URL(root(ctx) + "/Social/Events/" + eventId + "/Participation"), token)
        }
        if (resp.success) {
            try {
                // If the answer cannot be read or stored, the call fails but keeps the body.
                storeSocialParticipation(eventId, JSONObject(resp.data ?: ""))
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to store social participation")
                return FailureNetworkResponse(resp.statusCode, resp.data, "Unreadable participation")
            }
        }
        return resp
    }

    /**
     * Saves the user's social options for the event; returns the stored participation, or null.
     */
    fun pushSocialParticipationToAPI(
        ctx: Context,
        eventId: Long,
        directoryOption: Boolean?,
        messagingOption: Boolean?,
        showEmail: Boolean?,
        version: String?
    ): SocialParticipation? {
        val body = JSONObject()
        body.put("directoryOption", directoryOption ?: JSONObject.NULL)
        body.put("messagingOption", messagingOption ?: JSONObject.NULL)
        body.put("showEmail", showEmail ?: JSONObject.NULL)
        body.put("version", version ?: JSONObject.NULL)
        val resp = withSession(ctx, "pushSocialParticipationToAPI") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Social/Events/" + eventId + "/Participation"), token, body.toString(), "put")
        }
        // A failed request and a failed store both return null.
        if (!resp.success) return null
        return try {
            storeSocialParticipation(eventId, JSONObject(resp.data ?: ""))
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to store social participation")
            null
        }
    }

    private fun storeSocialParticipation(eventId: Long, json: JSONObject): SocialParticipation {
        // One row per event, keyed by the event id. Every field is overwritten, so a key missing
        // from the answer becomes null.
        val participation = daoSession.socialParticipationDao.load(eventId) ?: SocialParticipation()
        participation.eventId = eventId
        participation.isApproved = json.bool("isApproved")
        participation.directoryOption = json.bool("directoryOption")
        participation.messagingOption = json.bool("messagingOption")
        participation.showEmail = json.bool("showEmail")
        participation.version = json.str("version")
        daoSession.socialParticipationDao.insertOrReplace(participation)
        return participation
    }

    /**
     * Only an explicit true counts. A missing row or a null approval is not approved.
     */
    fun isApprovedForSocialFeatures(eventId: Long?): Boolean =
        eventId != null && daoSession.socialParticipationDao.load(eventId)?.isApproved == true

    /**
     * Checks the user's social approval for the event with the API.
     */
    fun loginToEF(ctx: Context, eventId: Long): LoginStatus {
        val resp = pullSocialParticipationFromAPI(ctx, eventId)
        // isUnapproved is set only when the check itself succeeded, so a network failure is never
        // reported as "unapproved".
        return LoginStatus(resp.success, resp.success && !isApprovedForSocialFeatures(eventId))
    }

    // endregion

    // region Messages and contacts

    /**
     * The user's conversations at an event, from the stored messages, without muted users.
     */
    fun getConversationsForEvent(eventId: Long): List<Conversation> {
        // Messages are sorted newest first. Grouping keeps that order, so conversations come out
        // with the most recent one first and each thread stays newest first.
        val messages = daoSession.messageDao.queryBuilder()
            .where(MessageDao.Properties.EventId.eq(eventId))
            .orderDesc(MessageDao.Properties.SentOn)
            .list()
        return buildConversations(messages) { otherPartyId ->
            try {
                // Lookup errors are caught per partner. A partner whose profile lookup throws gets
                // a conversation without a profile, and the list still builds.
                Tools.locateEventUserProfile(daoSession, eventId, otherPartyId)?.let { SocialProfileContainer(it) }
            } catch (ex: Exception) {
                Timber.e(ex, "Conversation partner's profile was not unique")
                null
            }
        }
    }

    /**
     * The user's conversations within an organization (not at one of its events).
     */
    fun getConversationsForOrg(orgId: Long): List<Conversation> {
        // Only messages without an event id belong to the organization itself.
        val messages = daoSession.messageDao.queryBuilder()
            .where(MessageDao.Properties.TenantId.eq(orgId), MessageDao.Properties.EventId.isNull)
            .orderDesc(MessageDao.Properties.SentOn)
            .list()
        // The first stored member profile of that user in the organization is used. If there is
        // none, the profile is null.
        return buildConversations(messages) { otherPartyId ->
            daoSession.tenantSocialProfileDao.queryBuilder()
                .where(TenantSocialProfileDao.Properties.TenantId.eq(orgId), TenantSocialProfileDao.Properties.UserId.eq(otherPartyId))
                .limit(1).list().firstOrNull()?.let { SocialProfileContainer(it) }
        }
    }

    /**
     * Builds one conversation per partner, holding the latest sentOn, the number of unread
     * incoming messages and the whole thread. For example, three incoming messages with one read,
     * plus one outgoing, give an unread count of 2.
     */
    private fun buildConversations(messages: List<Message>, profileOf: (String) -> SocialProfileContainer?): List<Conversation> {
        val muted = mutedUsersList.toSet()
        // Messages without a partner and messages from muted users are dropped before grouping.
        return messages.filter { it.otherPartyId != null && it.otherPartyId !in muted }
            .groupBy { it.otherPartyId!! }
            .map { (otherPartyId, thread) ->
                Conversation(
                    profileOf(otherPartyId),
                    thread.mapNotNull { it.sentOn }.maxOrNull(),
                    thread.count { it.isOutgoing != true && it.isRead != true },
                    thread.toMutableList()
                )
            }
    }

    /**
     * The partner's id is URL-encoded into the path. The organization id passed on is null.
     */
    fun getEventMessageThread(
        ctx: Context,
        eventId: Long,
        otherUserId: String,
        newerThan: Long?,
        olderThan: Long?,
        nextPageUrl: String?
    ): NetworkResponse<List<Message>> =
        getMessageThread(ctx, null, eventId, "/Messages/Events/$eventId/Users/${enc(otherUserId)}", newerThan, olderThan, nextPageUrl)

    fun getOrganizationMessageThread(
        ctx: Context,
        orgId: Long,
        otherUserId: String,
        newerThan: Long?,
        olderThan: Long?,
        nextPageUrl: String?
    ): NetworkResponse<List<Message>> =
        getMessageThread(ctx, orgId, null, "/Messages/Organizations/$orgId/Users/${enc(otherUserId)}", newerThan, olderThan, nextPageUrl)

    /**
     * Gets the messages of a thread after `newerThan` or before `olderThan` (timestamps), stores
     * them and returns them with the thread's paging state.
     */
    private fun getMessageThread(
        ctx: Context,
        orgId: Long?,
        eventId: Long?,
        path: String,
        newerThan: Long?,
        olderThan: Long?,
        nextPageUrl: String?
    ): NetworkResponse<List<Message>> {
        // A next-page URL from an earlier answer replaces the built one entirely, query included.
        // Otherwise "after" and "before" are added only when they are given.
        val url = if (!nextPageUrl.isNullOrBlank()) nextPageUrl else root(ctx) + path + ApiCore.query("after" to newerThan, "before" to olderThan)
        val resp = withSession(ctx, "getMessageThread") { token -> ApiCore.doGet(ctx, URL(url), token) }
        if (!resp.success) return FailureNetworkResponse(resp.statusCode, null, resp.statusMessage)
        return try {
            val json = JSONObject(resp.data ?: "")
            val jsonMessages = json.optJSONArray("messages") ?: JSONArray()
            // The organization and event ids from the caller are used only when a message carries
            // none of its own.
            val messages = (0 until jsonMessages.length()).map { readMessage(jsonMessages.getJSONObject(it), orgId, eventId) }
            // The page is stored in one transaction before it is returned.
            daoSession.messageDao.insertOrReplaceInTx(messages)
            // The discontinuity and next-page URL go back in the response, which is how callers
            // page through the thread.
            NetworkResponse(true, resp.statusCode, messages, resp.statusMessage, json.long("discontinuity"), json.str("nextPageURL"))
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to read message thread")
            FailureNetworkResponse(resp.statusCode, null, "Unreadable messages")
        }
    }

    private fun readMessage(json: JSONObject, orgId: Long?, eventId: Long?): Message {
        // The stored row is loaded first so that its local read state survives a refresh. A
        // missing "id" throws, and the whole page fails.
        val message = daoSession.messageDao.load(json.getString("id")) ?: Message()
        message.id = json.getString("id")
        message.tenantId = json.long("organizationID") ?: orgId
        message.eventId = json.long("eventID") ?: eventId
        message.otherPartyId = json.str("otherPartyID")
        message.isOutgoing = json.bool("isOutgoing")
        message.content = json.str("content")
        message.sentOn = parseDate(json.str("sentOn"))
        // Without a "timestamp", the sentOn time in milliseconds is used.
        message.timestamp = json.long("timestamp") ?: message.sentOn?.time
        // A message that is already read stays read. Otherwise outgoing messages count as read,
        // and incoming ones take the API's flag.
        if (message.isRead != true) message.isRead = message.isOutgoing == true || json.bool("isRead") == true
        return message
    }

    /**
     * Sends a message (its id is the client's) to a user within an event or organization.
     */
    fun sendMessageToUser(
        ctx: Context,
        tenantId: Long?,
        eventId: Long?,
        otherPartyId: String?,
        messageId: String?,
        content: String?
    ): NetworkResponse<Message> {
        val body = JSONObject()
        // The caller's message id goes out as "id"; the other ids and the content go as JSON nulls
        // when absent.
        body.put("id", messageId ?: JSONObject.NULL)
        body.put("organizationID", tenantId ?: JSONObject.NULL)
        body.put("eventID", eventId ?: JSONObject.NULL)
        body.put("recipientID", otherPartyId ?: JSONObject.NULL)
        body.put("content", content ?: JSONObject.NULL)
        val resp = withSession(ctx, "sendMessageToUser") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Messages"), token, body.toString())
        }
        // sent stays null when the answer has no body or cannot be read. The response then reports
        // success with null data.
        var sent: Message? = null
        if (resp.success) {
            try {
                resp.data?.takeIf { it.isNotBlank() }?.let { sent = readMessage(JSONObject(it), tenantId, eventId); daoSession.messageDao.insertOrReplace(sent) }
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to store the sent message")
            }
        }
        // Callers show the server's copy of the message in place of their local one.
        return NetworkResponse(resp.success, resp.statusCode, sent, resp.statusMessage)
    }

    /**
     * Refreshes, in the background, the organization's members the user can message, then
     * broadcasts RD_Palermo_Messages.
     */
    fun fetchKnownContacts(ctx: Context?, orgId: Long) {
        // No login check comes first. Without a session, withSession answers NO_SESSION, and the
        // broadcast still goes out with false.
        val appCtx = (ctx ?: EFApp.instance).applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            val resp = withSession(appCtx, "fetchKnownContacts") { token ->
                ApiCore.doGet(appCtx, URL(root(appCtx) + "/Organizations/" + orgId + "/Contacts"), token)
            }
            var success = resp.success
            if (success) {
                try {
                    val contacts = readSocialProfiles(JSONArray(resp.data ?: "[]"), orgId)
                    // Every member in the answer is marked as a known contact before storing.
                    contacts.forEach { it.isKnownContact = true }
                    val dao = daoSession.tenantSocialProfileDao
                    // All stored member profiles of the organization are dropped and replaced by
                    // this list, using the same delete-then-detach pattern as the identity tables.
                    dao.queryBuilder().where(TenantSocialProfileDao.Properties.TenantId.eq(orgId)).buildDelete().executeDeleteWithoutDetachingEntities()
                    dao.detachAll()
                    dao.insertInTx(contacts)
                } catch (ex: Exception) {
                    Timber.e(ex, "Failed to store known contacts")
                    success = false
                }
            }
            withContext(Dispatchers.Main) {
                // The organization id is the broadcast's second argument, and the event argument
                // is null.
                EFApp.instance.sendUpdateBroadcast("RD_Palermo_Messages", orgId, null, success)
            }
        }
    }

    /**
     * Searches the organization's members for one purpose (e.g. "Messaging").
     */
    fun searchForUsers(ctx: Context, orgId: Long, searchTerm: String, purpose: String): NetworkResponse<List<TenantSocialProfile>> {
        // Search results are returned but not stored.
        val resp = withSession(ctx, "searchForUsers") { token ->
            ApiCore.doGet(ctx, URL(root(ctx) + "/Organizations/" + orgId + "/Users" +
                    ApiCore.query("search" to searchTerm, "purpose" to purpose)), token)
        }
        if (!resp.success) return FailureNetworkResponse(resp.statusCode, null, resp.statusMessage)
        return try {
            NetworkResponse(true, resp.statusCode, readSocialProfiles(JSONArray(resp.data ?: "[]"), orgId))
        } catch (ex: Exception) {
            FailureNetworkResponse(resp.statusCode, null, "Unreadable users")
        }
    }

    private fun readSocialProfiles(json: JSONArray, orgId: Long): List<TenantSocialProfile> =
        (0 until json.length()).map { json.getJSONObject(it) }.map { item ->
            val profile = TenantSocialProfile()
            profile.tenantId = orgId
            profile.userId = item.str("userID")
            profile.givenName = item.str("givenName")
            profile.familyName = item.str("familyName")
            profile.title = item.str("title")
            profile.company = item.str("organization")
            profile.pictureUrl = item.str("pictureURL")
            // An explicit isFavorite from the API wins. Otherwise the locally stored favorite
            // e-mail hashes decide.
            profile.isFavorite = item.bool("isFavorite") ?: isFavoriteEmailHash(item.str("emailHash"))
            profile
        }

    // endregion

    // region Organization announcements

    /**
     * Gets the newest organization announcements, stores them and broadcasts
     * RD_Palermo_TenantAlertsUpdated.
     */
    fun fetchOrganizationAnnouncements(ctx: Context, orgId: Long) {
        // The request blocks the calling thread. Only the broadcast is moved to the main thread.
        val resp = pullOrganizationAnnouncementsFromAPI(ctx, orgId, null, null)
        CoroutineScope(Dispatchers.Main).launch {
            EFApp.instance.sendUpdateBroadcast("RD_Palermo_TenantAlertsUpdated", orgId, null, resp.success)
        }
    }

    /**
     * Gets a page of organization announcements older than `before` (a timestamp), or the page
     * at `nextPageUrl`, and stores them. Announcements already seen stay seen.
     */
    fun pullOrganizationAnnouncementsFromAPI(ctx: Context, orgId: Long, before: Long?, nextPageUrl: String?): NetworkResponse<List<TenantAlert>> {
        // An earlier answer's next-page URL replaces the built URL entirely. Otherwise "before" is
        // added only when it is given.
        val url = if (!nextPageUrl.isNullOrBlank()) nextPageUrl else
            root(ctx) + "/Organizations/" + orgId + "/Announcements" + ApiCore.query("before" to before)
        // The token is optional here, and withSession is not used. Without a valid session the
        // request goes out without a token, and a 401 does not end any session.
        val resp = ApiCore.doGet(ctx, URL(url), getToken(ctx, false)?.authToken)
        if (!resp.success) return FailureNetworkResponse(resp.statusCode, null, resp.statusMessage)
        return try {
            val json = JSONObject(resp.data ?: "")
            val items = json.optJSONArray("announcements") ?: JSONArray()
            val alerts = (0 until items.length()).map { items.getJSONObject(it) }.map { item ->
                val id = item.getLong("id")
                // Loading the stored row first keeps any column this mapping does not assign.
                val alert = daoSession.tenantAlertDao.load(id) ?: TenantAlert()
                alert.id = id
                alert.tenantId = orgId
                alert.title = item.str("title")
                alert.content = item.str("content")
                alert.datestamp = parseDate(item.str("datestamp"))
                alert.timestamp = item.long("timestamp") ?: alert.datestamp?.time
                alert.isUrgent = item.bool("isUrgent")
                // Access requirements are stored as the raw JSON text of the array.
                alert.accessRequirements = item.optJSONArray("accessRequirements")?.toString()
                // An announcement without isActive counts as active.
                alert.isActive = item.bool("isActive") ?: true
                alert.url = item.str("url")
                alert
            }
            // The whole page is stored in one transaction before it is returned with its next-page
            // URL.
            daoSession.tenantAlertDao.insertOrReplaceInTx(alerts)
            NetworkResponse(true, resp.statusCode, alerts, resp.statusMessage, null, json.str("nextPageURL"))
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to store organization announcements")
            FailureNetworkResponse(resp.statusCode, null, "Unreadable announcements")
        }
    }

    // endregion

    // region Timeline

    /**
     * Gets a page of the event's timeline: older than `cursor` when loading more, newer when
     * checking for new activity, the latest otherwise (or the page at `explicitUrl`). The posts
     * are stored and, for the event-wide timeline, the event keeps the page's paging state.
     */
    fun pullTimelineFromAPI(
        ctx: Context,
        eventId: Long,
        eventItemId: Long?,
        cursor: Long?,
        isLoadingMore: Boolean,
        explicitUrl: String?,
        isCheckingForNewActivity: Boolean
    ): NetworkResponse<TimelinePostSetDto> {
        // Loading more wins over checking for new activity when both are set.
        val direction = when {
            isLoadingMore -> "older"
            isCheckingForNewActivity -> "newer"
            else -> null
        }
        val event = daoSession.eventDao.load(eventId)
        // The cursor is sent only together with a direction. The page size sent is the one last
        // remembered for this event.
        val resp = fetchTimelinePage(ctx, eventId, eventItemId, if (direction != null) cursor else null, direction,
            event?.socialTimelinePageSize, explicitUrl)
        val page = resp.data
        if (resp.success && page != null && event != null) {
            // Only a positive page size from the answer replaces the remembered one.
            if (page.pageSize != null && page.pageSize > 0) event.socialTimelinePageSize = page.pageSize
            // Only the event-wide timeline (item id null, or 0 or less) moves the stored cursor
            // and discontinuity, and only when not loading older pages.
            if ((eventItemId ?: 0L) <= 0L && !isLoadingMore) {
                event.socialTimelineCursor = page.cursor
                event.lastSocialTimelineDiscontinuity = page.discontinuity
            }
            // The event row is written only when the page came back and the event exists locally.
            daoSession.eventDao.update(event)
        }
        return resp
    }

    /**
     * Gets and stores one timeline page (posts, their comments, likes and posters; removed posts
     * are marked removed).
     */
    internal fun fetchTimelinePage(
        ctx: Context,
        eventId: Long,
        eventItemId: Long?,
        cursor: Long?,
        direction: String?,
        pageSize: Int?,
        url: String?
    ): NetworkResponse<TimelinePostSetDto> {
        // An explicit URL is used as given. Otherwise item ids of 0 or less are left out, and
        // ApiCore.query drops every null parameter.
        val target = if (!url.isNullOrBlank()) url else root(ctx) + "/Social/Events/" + eventId + "/Timeline" +
                ApiCore.query("eventItemID" to eventItemId?.takeIf { it > 0 }, "cursor" to cursor, "direction" to direction, "pageSize" to pageSize)
        // An inline parser wraps TimelineParser for ApiCore. Its description names the timeline in
        // parse-error logs.
        val parser = object : SimpleApiParser<TimelinePostSetDto> {
            override val description = "timeline"
            override fun readJsonStream(reader: android.util.JsonReader) = TimelineParser().readJsonStream(reader)
        }
        val resp = withSession(ctx, "fetchTimelinePage") { token ->
            ApiCore.doParsedGet<TimelinePostSetDto>(ctx, URL(target), token, parser)
        }
        val page = resp.data
        if (resp.success && page != null) {
            try {
                storeTimelinePage(eventId, page)
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to store timeline page")
                // A page that arrived but could not be stored is reported as failed, without data.
                return FailureNetworkResponse(resp.statusCode, null, "Timeline page not stored")
            }
        }
        return resp
    }

    private fun storeTimelinePage(eventId: Long, page: TimelinePostSetDto) {
        val session = daoSession
        // Entries without a post are skipped. Posts that come without an event id get the
        // requested event's.
        for (dto in page.posts ?: emptyList()) {
            val post = dto.post ?: continue
            if (post.eventId == null) post.eventId = eventId
            session.timelinePostDao.insertOrReplace(post)
            // Each post's stored comments and likes are deleted and rewritten, so they match the
            // page exactly.
            session.timelineCommentDao.queryBuilder().where(TimelineCommentDao.Properties.TimelinePostId.eq(post.id))
                .buildDelete().executeDeleteWithoutDetachingEntities()
            session.timelineLikeDao.queryBuilder().where(TimelineLikeDao.Properties.TimelinePostId.eq(post.id))
                .buildDelete().executeDeleteWithoutDetachingEntities()
            // Comments without a post id are tied to the post they came with.
            dto.comments.forEach { if (it.timelinePostId == null) it.timelinePostId = post.id }
            session.timelineCommentDao.insertOrReplaceInTx(dto.comments)
            // Likes are inserted rather than replaced, since this post's likes were just deleted.
            session.timelineLikeDao.insertInTx(dto.likes)
        }
        // The bulk deletes bypassed the entity cache, so the cache is cleared once after the loop.
        session.timelineCommentDao.detachAll()
        session.timelineLikeDao.detachAll()
        // Removed posts are only flagged, and only when already stored. Unknown ids are ignored.
        for (removedId in page.removedPostIds ?: emptySet()) {
            session.timelinePostDao.load(removedId)?.let {
                it.isRemoved = true
                session.timelinePostDao.update(it)
            }
        }
        // Posters without a directory entry get one, so their posts show who wrote them.
        for (poster in page.posters ?: emptyList()) {
            val userId = poster.userId ?: continue
            // An entry is looked up by user and event. An existing one is never overwritten, and
            // only users missing from this event's directory get the poster's data.
            val exists = session.eventDirectoryEntryDao.queryBuilder()
                .where(EventDirectoryEntryDao.Properties.Id.eq(userId), EventDirectoryEntryDao.Properties.EventId.eq(eventId))
                .count() > 0
            if (exists) continue
            val entry = EventDirectoryEntry()
            entry.id = userId
            entry.eventId = eventId
            entry.type = "Profile"
            entry.givenName = poster.givenName
            entry.familyName = poster.familyName
            entry.title = poster.title
            entry.organization = poster.company
            entry.pictureUrl = poster.pictureUrl
            entry.emailHash = poster.emailHash
            session.eventDirectoryEntryDao.insertOrReplace(entry)
        }
    }

    /**
     * Like and unlike use the same URL and are told apart by POST versus DELETE. The post id is
     * URL-encoded.
     */
    fun likeTimelinePost(ctx: Context, postId: String): NetworkResponse<String> =
        withSession(ctx, "likeTimelinePost") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Social/Posts/" + enc(postId) + "/Like"), token, null)
        }

    fun unlikeTimelinePost(ctx: Context, postId: String): NetworkResponse<String> =
        withSession(ctx, "unlikeTimelinePost") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Social/Posts/" + enc(postId) + "/Like"), token, null, "delete")
        }

    /** Adds a comment to a timeline post; the API answers with the updated post. */
    fun commentOnTimelinePost(ctx: Context, postId: String, content: String): NetworkResponse<String> =
        withSession(ctx, "commentOnTimelinePost") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Social/Posts/" + enc(postId) + "/Comments"), token, JSONObject().put("content", content).toString())
        }

    /** Reports a timeline post or comment of the event, with the user's notes, for review. */
    fun reportTimelineContent(ctx: Context, eventId: Long, itemId: String, contentType: String?, authorId: String?, notes: String): NetworkResponse<String> {
        // A missing content type or author is sent as a JSON null.
        val body = JSONObject().put("itemID", itemId).put("contentType", contentType ?: JSONObject.NULL)
            .put("authorID", authorId ?: JSONObject.NULL).put("notes", notes)
        return withSession(ctx, "reportTimelineContent") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Social/Events/" + eventId + "/Reports"), token, body.toString())
        }
    }

    /**
     * Posts to the event's timeline; `draftTag` identifies the post until the API has stored it.
     */
    fun postToTimeline(
        ctx: Context,
        eventId: Long,
        draftTag: String,
        content: String,
        imageAssetId: Long?,
        taggedEventItemId: Long?
    ): NetworkResponse<String> {
        val body = JSONObject()
        body.put("draftTag", draftTag)
        body.put("content", content)
        body.put("imageAssetID", imageAssetId ?: JSONObject.NULL)
        // An item id of 0 or less means no tagged item and is sent as null.
        body.put("eventItemID", taggedEventItemId?.takeIf { it > 0 } ?: JSONObject.NULL)
        return withSession(ctx, "postToTimeline") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Social/Events/" + eventId + "/Posts"), token, body.toString())
        }
    }

    // endregion

    // region Event bag, contactless interactions, exhibitor leads

    /**
     * Sends the event bag items changed on this device and replaces the local bag with the one the
     * API returns.
     */
    fun updateEventBag(ctx: Context, eventId: Long, version: String?, interactions: List<EventBagItem>): NetworkResponse<String> {
        // Every given item is sent, with its nulls as JSON nulls, together with the bag version.
        val items = JSONArray()
        for (item in interactions) {
            items.put(JSONObject()
                .put("id", item.id ?: JSONObject.NULL)
                .put("bagItemID", item.bagItemId ?: JSONObject.NULL)
                .put("type", item.type ?: JSONObject.NULL)
                .put("notes", item.notes ?: JSONObject.NULL)
                .put("isActive", item.isActive ?: JSONObject.NULL))
        }
        val body = JSONObject().put("version", version ?: JSONObject.NULL).put("items", items)
        val resp = withSession(ctx, "updateEventBag") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Events/" + eventId + "/EventBag"), token, body.toString())
        }
        // On success the event's stored bag is dropped and replaced by the returned items, all
        // marked unmodified. A missing "items" array leaves the bag empty.
        if (resp.success) {
            try {
                val json = JSONObject(resp.data ?: "")
                val jsonItems = json.optJSONArray("items") ?: JSONArray()
                val bag = (0 until jsonItems.length()).map { jsonItems.getJSONObject(it) }.map { j ->
                    val item = EventBagItem()
                    item.id = j.long("id")
                    item.eventId = eventId
                    item.bagItemId = j.long("bagItemID")
                    item.type = j.str("type")
                    item.name = j.str("name")
                    item.content = j.str("content")
                    item.notes = j.str("notes")
                    item.otherItemId = j.long("otherItemID")
                    item.otherUserId = j.str("otherUserID")
                    item.otherEmailHash = j.str("otherEmailHash")
                    item.addedOn = parseDate(j.str("addedOn"))
                    // Items without isActive count as active.
                    item.isActive = j.bool("isActive") ?: true
                    item.isModified = false
                    item
                }
                val dao = daoSession.eventBagItemDao
                dao.queryBuilder().where(EventBagItemDao.Properties.EventId.eq(eventId)).buildDelete().executeDeleteWithoutDetachingEntities()
                dao.detachAll()
                dao.insertOrReplaceInTx(bag)
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to store the event bag")
                // A store failure keeps the body but reports failure. The local bag may already
                // have been deleted by then.
                return FailureNetworkResponse(resp.statusCode, resp.data, "Event bag not stored")
            }
        }
        return resp
    }

    /**
     * Sends scans and other contactless interactions; the ones accepted are marked "successful".
     * The exhibitor leads are refreshed afterwards unless told not to.
     */
    fun sendContactlessInteractions(
        ctx: Context,
        eventId: Long,
        items: List<ContactlessInteraction>,
        updateExhibitorLeads: Boolean = true
    ): NetworkResponse<String> {
        // Each interaction's occurredOn is sent as UTC text through formatDate, or as null.
        val jsonItems = JSONArray()
        for (item in items) {
            jsonItems.put(JSONObject()
                .put("id", item.id)
                .put("activeItemID", item.activeItemId ?: JSONObject.NULL)
                .put("otherItemID", item.otherItemId ?: JSONObject.NULL)
                .put("otherUserID", item.otherUserId ?: JSONObject.NULL)
                .put("otherEmailHash", item.otherEmailHash ?: JSONObject.NULL)
                .put("type", item.type ?: JSONObject.NULL)
                .put("medium", item.medium ?: JSONObject.NULL)
                .put("label", item.label ?: JSONObject.NULL)
                .put("notes", item.notes ?: JSONObject.NULL)
                .put("occurredOn", item.occurredOn?.let { formatDate(it) } ?: JSONObject.NULL))
        }
        val resp = withSession(ctx, "sendContactlessInteractions") { token ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Events/" + eventId + "/ContactlessInteractions"), token,
                JSONObject().put("interactions", jsonItems).toString())
        }
        if (resp.success) {
            // Every item in the list is marked "successful" and written back. The answer is not
            // read item by item.
            items.forEach { it.status = "successful" }
            try {
                daoSession.contactlessInteractionDao.insertOrReplaceInTx(items)
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to mark contactless interactions sent")
            }
            // The lead refresh starts in the background and does not change the returned response.
            if (updateExhibitorLeads) updateExhibitorLeads(ctx, eventId)
        }
        return resp
    }

    /**
     * In the background, sends the notes changed on this device and replaces the event's
     * exhibitor leads with the API's, then broadcasts RD_Palermo_ExhibitorLeadsUpdated.
     */
    fun updateExhibitorLeads(ctx: Context, eventId: Long) {
        // The application context is kept because the coroutine outlives the caller.
        val appCtx = ctx.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            val success = pullExhibitorLeads(appCtx, eventId)
            withContext(Dispatchers.Main) {
                EFApp.instance.sendUpdateBroadcast("RD_Palermo_ExhibitorLeadsUpdated", null, eventId, success)
            }
        }
    }

    private fun pullExhibitorLeads(ctx: Context, eventId: Long): Boolean {
        try {
            val dao = daoSession.exhibitorLeadDao
            // Only this event's leads flagged isModified are sent, each as its id and notes.
            val modified = dao.queryBuilder().where(ExhibitorLeadDao.Properties.EventId.eq(eventId)).list().filter { it.isModified == true }
            val jsonModified = JSONArray()
            modified.forEach { jsonModified.put(JSONObject().put("id", it.id).put("notes", it.notes ?: JSONObject.NULL)) }
            val resp = withSession(ctx, "updateExhibitorLeads") { token ->
                ApiCore.doPost(ctx, URL(root(ctx) + "/Events/" + eventId + "/ExhibitorLeads"), token,
                    JSONObject().put("leads", jsonModified).toString())
            }
            // Success replaces the event's leads with the answer's. A failed request leaves the
            // local leads, including unsent notes, as they were.
            if (resp.success) {
                val json = JSONObject(resp.data ?: "").optJSONArray("leads") ?: JSONArray()
                val leads = (0 until json.length()).map { json.getJSONObject(it) }.map { j ->
                    val lead = ExhibitorLead()
                    lead.id = j.long("id")
                    lead.eventId = eventId
                    lead.exhibitorId = j.long("exhibitorID")
                    lead.userId = j.str("userID")
                    lead.givenName = j.str("givenName")
                    lead.familyName = j.str("familyName")
                    lead.title = j.str("title")
                    lead.organization = j.str("organization")
                    lead.notes = j.str("notes")
                    lead.originatedOn = parseDate(j.str("originatedOn"))
                    // Stored leads are marked unmodified, so the next call does not send them
                    // again.
                    lead.setIsModified(false)
                    lead
                }
                dao.queryBuilder().where(ExhibitorLeadDao.Properties.EventId.eq(eventId)).buildDelete().executeDeleteWithoutDetachingEntities()
                dao.detachAll()
                dao.insertOrReplaceInTx(leads)
                return true
            }
        } catch (ex: Exception) {
            Timber.e(ex, "Failed to update exhibitor leads")
        }
        // Request failures and exceptions both end here, and the broadcast then reports false.
        return false
    }

    // endregion

    // region Membership cards

    /**
     * Gets the user's membership cards and replaces the stored ones.
     */
    suspend fun fetchMembershipCards(ctx: Context, onSuccess: (List<MembershipCard>) -> Unit, onFailure: (String) -> Unit) {
        val resp = pullMembershipCards(ctx)
        withContext(Dispatchers.Main) {
            val cards = resp.data?.membershipCards
            // The call fails when the request fails or the answer holds no card list.
            if (resp.success && cards != null) onSuccess(cards) else onFailure("Failed to fetch membership cards (${resp.statusCode})")
        }
    }

    /**
     * Same as the other form, in the background; the result goes out as
     * RD_Palermo_MembershipCardsUpdated.
     */
    fun fetchMembershipCards(ctx: Context, taskId: UUID) {
        // The task id appears only in the log line. Listeners learn the outcome from the broadcast
        // that pullMembershipCards sends.
        val appCtx = ctx.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            val success = pullMembershipCards(appCtx).success
            Timber.v("Membership card task $taskId finished: $success")
        }
    }

    private fun pullMembershipCards(ctx: Context): NetworkResponse<MembershipCardSetDto> {
        val resp = withSession(ctx, "fetchMembershipCards") { token -> MembershipCardsApi.getMembershipCards(ctx, token) }
        val set = resp.data
        var success = resp.success && set != null
        if (success && set != null) {
            try {
                val session = daoSession
                // The three tables are cleared and refilled in one transaction, so an error leaves
                // the previous cards in place.
                session.runInTx {
                    session.membershipCardDao.deleteAll()
                    session.membershipCardCustomDataDao.deleteAll()
                    session.membershipCardInfoItemDao.deleteAll()
                    session.membershipCardDao.insertOrReplaceInTx(set.membershipCards)
                    session.membershipCardCustomDataDao.insertOrReplaceInTx(set.customData)
                    session.membershipCardInfoItemDao.insertOrReplaceInTx(set.infoItems)
                }
                // The last-updated time is saved only after a successful store.
                SettingsManager.setLastUpdatedMembershipCards(ctx, System.currentTimeMillis())
            } catch (ex: Exception) {
                Timber.e(ex, "Failed to store membership cards")
                success = false
            }
        }
        // The outcome is copied into a val before the broadcast is launched.
        val done = success
        // The broadcast is posted to the main thread and may run after this function has returned.
        CoroutineScope(Dispatchers.Main).launch {
            EFApp.instance.sendUpdateBroadcast("RD_Palermo_MembershipCardsUpdated", null, null, done)
        }
        // A stored set returns the original response. Otherwise a failure without data is
        // returned.
        return if (done) resp else FailureNetworkResponse(resp.statusCode, null, resp.statusMessage)
    }

    // endregion

    // region Hosted appointments

    /**
     * Runs `call` in the background with the session token and the selected event, and hands its
     * response to `onDone` on the main thread.
     */
    private fun <T> inBackground(
        ctx: Context,
        source: String,
        call: (String, Long) -> NetworkResponse<T>,
        onDone: (NetworkResponse<T>) -> Unit
    ) {
        val appCtx = ctx.applicationContext
        CoroutineScope(Dispatchers.IO).launch {
            // The event id comes from the app's selected event when the coroutine runs. With none
            // selected, the call is skipped and onDone gets a default failure.
            val eventId = EFApp.instance.selectedEvent?.id
            val resp: NetworkResponse<T> = if (eventId == null) FailureNetworkResponse() else try {
                withSession(appCtx, source) { token -> call(token, eventId) }
            } catch (ex: Exception) {
                Timber.e(ex, "$source failed")
                FailureNetworkResponse()
            }
            withContext(Dispatchers.Main) { onDone(resp) }
        }
    }

    /**
     * The callback gets the appointment's API id, or null when booking failed or the answer held
     * no appointment.
     */
    fun bookHostedAppointmentInAPI(
        ctx: Context,
        hostedAppointmentConfigurationId: String,
        hostUserId: String?,
        startTime: Date,
        endTime: Date,
        note: String?,
        location: String?,
        callback: (Boolean, Long?) -> Unit
    ) = inBackground<HostedAppointmentDetailsDto>(ctx, "bookHostedAppointmentInAPI", { token, eventId ->
        HostedAppointmentsApi.bookAppointment(ctx, token, eventId, hostedAppointmentConfigurationId, hostUserId, startTime, endTime, note, location)
    }) { resp -> callback(resp.success, resp.data?.appointment?.apiId) }

    fun updateHostedAppointmentInAPI(ctx: Context, appointmentId: Long, location: String?, callback: (Boolean) -> Unit) =
        inBackground<HostedAppointmentDetailsDto>(ctx, "updateHostedAppointmentInAPI", { token, eventId ->
            HostedAppointmentsApi.updateAppointment(ctx, token, eventId, appointmentId, location)
        }) { resp -> callback(resp.success) }

    fun cancelHostedAppointmentInAPI(
        context: Context,
        apptId: Long,
        hostedAppointmentAttendeeId: Long?,
        message: String?,
        callbackFunction: (Boolean) -> Unit
    ) = inBackground<HostedAppointmentDetailsDto>(context, "cancelHostedAppointmentInAPI", { token, eventId ->
        HostedAppointmentsApi.cancelAppointment(context, token, eventId, apptId, hostedAppointmentAttendeeId, message)
    }) { resp -> callbackFunction(resp.success) }

    fun hideCanceledAppointmentInAPI(ctx: Context, appointmentId: Long, callback: (Boolean) -> Unit) =
        inBackground<HostedAppointmentDetailsDto>(ctx, "hideCanceledAppointmentInAPI", { token, eventId ->
            HostedAppointmentsApi.hideCanceledAppointment(ctx, token, eventId, appointmentId)
        }) { resp -> callback(resp.success) }

    /**
     * The eventId parameter is what is sent, yet a selected event must still exist or inBackground
     * skips the call. Both times are converted to Date through their instants.
     */
    fun createUnavailableTimeSlotInAPI(
        ctx: Context,
        eventId: Long,
        startTime: OffsetDateTime,
        endTime: OffsetDateTime,
        callback: (Boolean, Long?) -> Unit
    ) = inBackground<HostedAppointmentUnavailableTimeSlotDto>(ctx, "createUnavailableTimeSlotInAPI", { token, _ ->
        HostedAppointmentsApi.createUnavailableTimeSlot(ctx, token, eventId, Date.from(startTime.toInstant()), Date.from(endTime.toInstant()))
    }) { resp -> callback(resp.success, resp.data?.id) }

    /**
     * The selected event is not used, but one must be selected for the call to run.
     */
    fun deactivateUnavailableTimeSlotInAPI(ctx: Context, unavailableTimeSlotId: Long, callback: (Boolean) -> Unit) =
        inBackground<String>(ctx, "deactivateUnavailableTimeSlotInAPI", { token, _ ->
            HostedAppointmentsApi.deleteUnavailableTimeSlot(ctx, token, unavailableTimeSlotId)
        }) { resp -> callback(resp.success) }

    /**
     * Blocks the host's slot that starts at `minuteOfHour` and lasts `durationMinutes`; the
     * answer's text is the id of the new unavailable time slot.
     */
    fun createTimeSlotInAPI(
        ctx: Context,
        minuteOfHour: Long,
        durationMinutes: Int,
        hostedAppointmentConfigurationId: Long,
        eventId: Long,
        startTime: Date?,
        endTime: Date?,
        location: String?,
        callback: (NetworkResponse<String>) -> Unit
    ) {
        val body = JSONObject()
        body.put("eventID", eventId)
        body.put("hostedAppointmentConfigurationID", hostedAppointmentConfigurationId)
        // minuteOfHour and durationMinutes describe the slot. Start and end times are optional and
        // go as UTC text or JSON nulls.
        body.put("minuteOfHour", minuteOfHour)
        body.put("durationMinutes", durationMinutes)
        body.put("startTime", startTime?.let { formatDate(it) } ?: JSONObject.NULL)
        body.put("endTime", endTime?.let { formatDate(it) } ?: JSONObject.NULL)
        body.put("location", location ?: JSONObject.NULL)
        inBackground(ctx, "createTimeSlotInAPI", { token, _ ->
            ApiCore.doPost(ctx, URL(root(ctx) + "/Appointments/TimeSlots"), token, body.toString())
        }, callback)
    }

    /**
     * Sends invitations; the invitations created are stored. Calls back with the number sent.
     */
    fun sendHostedAppointmentInvitationsInAPI(
        viewContext: Context,
        eventId: Long,
        hostedAppointmentConfigurationId: String,
        message: String?,
        recipientIds: LongArray,
        callback: (Boolean, Int) -> Unit
    ) = inBackground<HostedAppointmentInvitationsSentDto>(viewContext, "sendHostedAppointmentInvitationsInAPI", { token, _ ->
        val resp = HostedAppointmentsApi.sendInvitations(viewContext, token, eventId, hostedAppointmentConfigurationId, message,
            ArrayList(recipientIds.toList()))
        // Invitations are stored inside the background call, before the callback runs on the main
        // thread.
        resp.data?.let { daoSession.hostedAppointmentInvitationDao.insertOrReplaceInTx(it.invitations) }
        resp
    }) { resp -> callback(resp.success, resp.data?.numberSent ?: 0) }

    fun pullHostedAppointmentOnDemandHostsFromAPI(
        ctx: Context,
        eventId: Long,
        configId: String,
        availableToday: Boolean,
        lastVersion: String?,
        callback: (NetworkResponse<HostedAppointmentOnDemandHostsDto>) -> Unit
    ) = inBackground(ctx, "pullHostedAppointmentOnDemandHostsFromAPI", { token, _ ->
        HostedAppointmentsApi.getOnDemandHosts(ctx, token, eventId, configId, availableToday, lastVersion)
    }, callback)

    fun pullHostedAppointmentOnDemandHostTimeSlotsFromAPI(
        context: Context,
        eventId: Long,
        configurationId: String,
        onDemandHostId: String,
        callback: (NetworkResponse<List<AttendeeOnDemandTimeSlot>>) -> Unit
    ) = inBackground(context, "pullHostedAppointmentOnDemandHostTimeSlotsFromAPI", { token, _ ->
        HostedAppointmentsApi.getOnDemandTimeSlotsForHost(context, token, eventId, configurationId, onDemandHostId)
    }, callback)

    fun pullHostedAppointmentOnDemandExhibitorTimeSlotsFromAPI(
        from: Context,
        eventId: Long,
        configId: String,
        exhibitorId: Long,
        onCompleted: (NetworkResponse<List<AttendeeOnDemandTimeSlot>>) -> Unit
    ) = inBackground(from, "pullHostedAppointmentOnDemandExhibitorTimeSlotsFromAPI", { token, _ ->
        HostedAppointmentsApi.getOnDemandTimeSlotsForExhibitor(from, token, eventId, configId, exhibitorId)
    }, onCompleted)

    fun pullHostedAppointmentOnDemandEligibleAttendeesFromAPI(
        ctx: Context,
        eventId: Long,
        hostedAppointmentConfigurationId: String,
        lastVersion: String?,
        callback: (NetworkResponse<HostedAppointmentOnDemandEligibleAttendeesDto>) -> Unit
    ) = inBackground(ctx, "pullHostedAppointmentOnDemandEligibleAttendeesFromAPI", { token, _ ->
        HostedAppointmentsApi.getOnDemandEligibleAttendees(ctx, token, eventId, hostedAppointmentConfigurationId, lastVersion)
    }, callback)

    fun pullHostedAppointmentMyOnDemandTimeSlotsFromAPI(
        ctx: Context,
        eventId: Long,
        configId: String,
        callback: (NetworkResponse<List<HostOnDemandTimeSlot>>) -> Unit
    ) = inBackground(ctx, "pullHostedAppointmentMyOnDemandTimeSlotsFromAPI", { token, _ ->
        HostedAppointmentsApi.getMyOnDemandTimeSlots(ctx, token, eventId, configId)
    }, callback)

    /**
     * Gets the invitations sent to (and by) the user at the event and stores them; the seen flag
     * is the device's own and is kept.
     */
    fun pullHostedAppointmentInvitationsFromAPI(
        ctx: Context,
        eventId: Long,
        callback: (NetworkResponse<List<HostedAppointmentInvitation>>) -> Unit
    ) = inBackground(ctx, "pullHostedAppointmentInvitationsFromAPI", { token, _ ->
        val resp = HostedAppointmentsApi.getInvitations(ctx, token, eventId)
        val dao = daoSession.hostedAppointmentInvitationDao
        // Each invitation takes the seen flag of its stored copy by id. An invitation not stored
        // before gets null.
        resp.data?.let { list -> dao.insertOrReplaceInTx(list.onEach { it.seen = dao.load(it.id)?.seen }) }
        resp
    }, callback)

    // endregion

    // region JSON and dates

    private fun JSONObject.str(key: String): String? = if (isNull(key)) null else optString(key)

    /**
     * isNull is true both for a missing key and for a JSON null, so absent and null both give null
     * here, as they do for str and bool.
     */
    private fun JSONObject.long(key: String): Long? = if (isNull(key)) null else optLong(key)

    private fun JSONObject.bool(key: String): Boolean? = if (isNull(key)) null else optBoolean(key)

    /**
     * A new formatter is built on each call. The output is UTC with a literal Z and whole seconds,
     * so milliseconds are dropped.
     */
    private fun formatDate(date: Date): String =
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(date)

    /** Reads an ISO-8601 time; one without an offset is taken as UTC. */
    internal fun parseDate(value: String?): Date? {
        if (value.isNullOrBlank()) return null
        // Three formats are tried in turn: an instant ending in Z, a time with an offset, then a
        // local time read as UTC. Anything else is logged and gives null.
        return try {
            Date.from(Instant.parse(value))
        } catch (ex: Exception) {
            try {
                Date.from(OffsetDateTime.parse(value).toInstant())
            } catch (ex2: Exception) {
                try {
                    Date.from(LocalDateTime.parse(value).toInstant(ZoneOffset.UTC))
                } catch (ex3: Exception) {
                    Timber.w("Unreadable date '$value'")
                    null
                }
            }
        }
    }

    // endregion
}
