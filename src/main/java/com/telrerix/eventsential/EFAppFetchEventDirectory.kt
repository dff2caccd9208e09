package com.telrerix.eventsential

import com.telrerix.eventsential.api.ef.ApiCore
import com.telrerix.eventsential.api.ef.EFAccountManager
import com.telrerix.eventsential.api.ef.NetworkResponse
import com.telrerix.eventsential.api.ef.parser.DirectoryParser
import com.telrerix.eventsential.api.ef.parser.dto.DirectoryEntrySetDto
import com.telrerix.eventsential.greendao.dao.RegistrantTagDao
import com.telrerix.eventsential.greendao.dao.SocialExternalIdentityDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.URL

/**
 * Fetches the event's attendee directory page by page (a `url` given by an earlier page is
 * followed as it is), stores each page and broadcasts "RD_Palermo_Directory" at the end or on a
 * failure. The directory is shown to signed-in users only, so without a session nothing is
 * fetched.
 */
suspend fun EFApp.fetchEventDirectory(eventId: Long, url: String?) {
    val token = esAuthToken ?: return
    val target = url ?: (getString(R.string.API_ROOT) + "/Events/" + eventId + "/Directory")
    val resp: NetworkResponse<DirectoryEntrySetDto> = withContext(Dispatchers.IO) {
        ApiCore.doParsedGet(this@fetchEventDirectory, URL(target), token, DirectoryParser(), eventId)
    }
    val page = resp.data
    if (!resp.success || page == null) {
        EFAccountManager.checkForInvalidSession(this, resp, token, "fetchEventDirectory")
        sendUpdateBroadcast("RD_Palermo_Directory", null, eventId, false)
        return
    }
    withContext(Dispatchers.IO) { daoSession.runInTx { storeDirectoryPage(eventId, page) } }
    if (!page.nextPageUrl.isNullOrBlank()) {
        fetchEventDirectory(eventId, page.nextPageUrl)
    } else {
        sendUpdateBroadcast("RD_Palermo_Directory", null, eventId, true)
    }
}

/**
 * Stores a directory page: deleted entries go, and each entry replaces its stored copy with its
 * tag links and social identities. Tags the event does not have yet are added.
 */
private fun EFApp.storeDirectoryPage(eventId: Long, page: DirectoryEntrySetDto) {
    val entries = daoSession.eventDirectoryEntryDao
    for (id in page.deletedIds + page.entries.map { it.entry.id }) {
        entries.deleteByKey(id)
        daoSession.registrantTagDao.queryBuilder().where(RegistrantTagDao.Properties.EntryId.eq(id),
            RegistrantTagDao.Properties.EventId.eq(eventId)).buildDelete().executeDeleteWithoutDetachingEntities()
        daoSession.socialExternalIdentityDao.queryBuilder().where(SocialExternalIdentityDao.Properties.UserId.eq(id),
            SocialExternalIdentityDao.Properties.EventId.eq(eventId)).buildDelete().executeDeleteWithoutDetachingEntities()
    }
    for (dto in page.entries) {
        dto.entry.eventId = eventId
        entries.insertOrReplace(dto.entry)
        dto.registrantTags.forEach { it.eventId = eventId }
        daoSession.registrantTagDao.insertInTx(dto.registrantTags)
        dto.externalIdentities.forEach { it.eventId = eventId }
        daoSession.socialExternalIdentityDao.insertInTx(dto.externalIdentities)
        for (tag in dto.tags) {
            if (tag.id != null && daoSession.tagDao.load(tag.id) == null) {
                tag.eventId = eventId
                daoSession.tagDao.insert(tag)
            }
        }
    }
    daoSession.eventDao.load(eventId)?.let {
        it.prioritizeRegistrantData = page.prioritizeRegistrantData
        daoSession.eventDao.update(it)
    }
}
