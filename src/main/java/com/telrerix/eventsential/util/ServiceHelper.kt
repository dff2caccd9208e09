package com.telrerix.eventsential.util

import android.content.Context
import com.telrerix.eventsential.EFApp
import timber.log.Timber
import java.util.UUID

/**
 * Work that screens hand off to run in the background.
 */
object ServiceHelper {

    object ServiceRequest {
        /**
         * Opening an event announcement's details marks it seen, and the announcement lists are
         * told so they redraw their unread marks. `taskId`, when given, is marked finished.
         */
        fun getAlertDetails(ctx: Context, alertId: Long, taskId: UUID?) {
            val app = EFApp.instance
            val dao = app.daoSession.alertDao
            val alert = dao.load(alertId)
            if (alert == null) {
                Timber.w("Announcement %d not found (%s)", alertId, ctx.javaClass.simpleName)
            } else if (alert.seen != true) {
                alert.seen = true
                dao.update(alert)
                app.sendUpdateBroadcast("RD_Palermo_AlertsUpdated", null, alert.eventId, true)
            }
            if (taskId != null) app.updateTaskFinished(taskId)
        }
    }
}
