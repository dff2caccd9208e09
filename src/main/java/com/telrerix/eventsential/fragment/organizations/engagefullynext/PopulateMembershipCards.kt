/*
 * Loads a tenant's active membership cards from the local database and rebuilds the fragment's
 * card list from them. The query runs on the caller's dispatcher. The results are then sorted,
 * mapped to small display models and swapped into the fragment's list on the main thread.
 */
package com.telrerix.eventsential.fragment.organizations.engagefullynext

import com.telrerix.eventsential.util.Extensions.color
import androidx.compose.ui.graphics.Color

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.greendao.MembershipCard
import com.telrerix.eventsential.greendao.Tenant
import com.telrerix.eventsential.greendao.dao.MembershipCardDao
import com.telrerix.eventsential.model.membershipcards.MembershipCardSmallModel
import com.telrerix.eventsential.model.membershipcards.MembershipCardTemplate
import com.telrerix.eventsential.util.Extensions

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import timber.log.Timber

internal suspend fun populateMembershipCards(
    fragment: ENMyAccountFragment,
    org: Tenant
) {
    // The query runs before the dispatcher switch, so it stays on the caller's context.
    val dbCards = EFApp.instance.daoSession.membershipCardDao
        .queryBuilder()
        .where(
            MembershipCardDao.Properties.IsActive.eq(true),
            MembershipCardDao.Properties.OrgId.eq(org.id)
        )
        .list()

    // Clearing and refilling both happen on the main thread, so the list is replaced rather than
    // appended to.
    withContext(Dispatchers.Main) {
        fragment.membershipCards.clear()
        // Sorts by display order, then by title ignoring case, then by newest update first. For
        // example, two cards at order 1 titled "b" and "A" come out as "A", then "b".
        val smallModels = dbCards
            .filter { profile ->
                profile.orgId == org.id && profile.isActive == true
            }
            .sortedWith(
                compareBy<MembershipCard>{ it.displayOrder }
                    .thenBy { it.cardTitle?.lowercase() }
                    .thenByDescending { it.updatedOn }
            )
            .map { profile ->
                //parse the template name from string
                val template = MembershipCardTemplate.entries.firstOrNull {
                    // Enum names are matched with underscores read as spaces, so SOLID_BACKGROUND
                    // matches "solid background". A null or unknown name falls back to
                    // SOLID_BACKGROUND.
                    it.name.replace("_", " ").equals(profile.templateName, ignoreCase = true)
                } ?: MembershipCardTemplate.SOLID_BACKGROUND

                MembershipCardSmallModel(
                    profile.id,
                    template,
                    profile.cardTitle,
                    profile.memberNumber,
                    profile.cardItem1Label,
                    profile.cardItem1Value,
                    profile.primaryColor?.let { it.color() } ?: Color.White,
                    profile.secondaryColor?.let { it.color() },
                    profile.textColor?.let { it.color() } ?: Color.Black,
                    profile.renderedCardImageUrl,
                    profile.cardBackgroundImageUrl,
                    profile.logoImageUrl
                )
            }

        fragment.membershipCards.addAll(smallModels)
        Timber.v("Membership cards UI updated.")
    }
}
