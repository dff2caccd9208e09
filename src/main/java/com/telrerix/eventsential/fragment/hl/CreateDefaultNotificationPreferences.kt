/*
 * Seeds push preferences for one tenant: it reads the tenant's stored rows, builds a default row
 * for each community that has a discussion key but no stored row, saves them in one transaction,
 * then calls updateUAProperties and turns off the tenant's notification banner.
 */
package com.telrerix.eventsential.fragment.hl

import com.telrerix.eventsential.util.Extensions.isNullOrBlankOrStrNullOrEmptyGuid
import androidx.fragment.app.FragmentActivity
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.api.hl.parser.dto.CommunityDto
import com.telrerix.eventsential.greendao.ThriveCommunityPushPreferences
import com.telrerix.eventsential.greendao.dao.ThriveCommunityPushPreferencesDao
import com.telrerix.eventsential.util.Extensions
import com.telrerix.eventsential.util.SettingsManager
import timber.log.Timber

/**
 * Creates default push notification preferences for those of the given communities that have none yet.
 *
 * @param orgId The organization/tenant ID
 * @param myCommunities List of user's communities
 * @param ctx Activity context for preference updates
 */
suspend fun ThriveFeedFragment.createDefaultNotificationPreferences(
    orgId: Long,
    myCommunities: List<CommunityDto>,
    ctx: FragmentActivity
) {
    val prefDao = EFApp.getInstance().daoSession
        .thriveCommunityPushPreferencesDao

    // Fetched once for the tenant, so each community's lookup below is an in-memory scan matched
    // on communityKey alone.
    val existingPrefs = prefDao.queryBuilder()
        .where(ThriveCommunityPushPreferencesDao.Properties.TenantId.eq(orgId))
        .list()

    val preferencesUpdates = mutableListOf<ThriveCommunityPushPreferences>()

    // Only communities with a discussion are considered
    val validCommunities = myCommunities.filter { !it.discussionKey.isNullOrBlankOrStrNullOrEmptyGuid() }

    validCommunities.forEach { community ->
        val existingPref = existingPrefs.find { it.communityKey == community.communityKey }

        // Example: communities A (stored row), B (blank discussion key) and C (no row) yield one
        // default row, for C only.
        if (existingPref == null) {
            Timber.d("Setting default push preferences for community ${community.communityName}")

            val defaultPref = ThriveCommunityPushPreferences(
                null,
                orgId,
                community.communityKey,
                true,
                true,
                false,
                true,
                true,
                true,
                true
            )
            preferencesUpdates.add(defaultPref)
        } else {
            Timber.d("Existing push preferences found for community ${community.communityName}, skipping")
        }
    }

    // All new rows go in one transaction; with an empty list nothing is written, but the steps
    // below still run.
    prefDao.insertOrReplaceInTx(preferencesUpdates)
    EFApp.getInstance().updateUAProperties(ctx)

    // The banner is hidden for this tenant even when every community already had preferences.
    SettingsManager.setThriveShowNotificationBanner(ctx, orgId, false)
}
