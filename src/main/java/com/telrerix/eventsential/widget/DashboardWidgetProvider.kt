package com.telrerix.eventsential.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.activity.organizations.engagefullynext.ENMainActivity
import com.telrerix.eventsential.greendao.Widget
import com.telrerix.eventsential.util.SettingsManager
import com.telrerix.eventsential.util.Tools

/**
 * The home-screen dashboard widget. Each widget is stored as a Widget row (key: the app widget
 * id) tied to the organization that was selected when it was first drawn (in a fresh process, the
 * last viewed one); it shows that organization's name with its unread alerts and conversations,
 * and opens it when tapped.
 */
class DashboardWidgetProvider : AppWidgetProvider() {
    override fun onUpdate(ctx: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        for (appWidgetId in appWidgetIds) {
            val minWidgetWidth = appWidgetManager.getAppWidgetOptions(appWidgetId).getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH)
            appWidgetManager.updateAppWidget(appWidgetId, buildRemoteViews(ctx, minWidgetWidth, appWidgetId))
        }
    }

    override fun onDeleted(ctx: Context, appWidgetIds: IntArray) {
        val dao = EFApp.instance.daoSession.widgetDao
        for (appWidgetId in appWidgetIds) dao.deleteByKey(appWidgetId.toLong())
    }

    companion object {
        fun buildRemoteViews(ctx: Context, minWidgetWidth: Int, appWidgetId: Int): RemoteViews {
            val daoSession = EFApp.instance.daoSession
            var widget = daoSession.widgetDao.load(appWidgetId.toLong())
            if (widget == null) {
                (EFApp.instance.selectedOrg ?: daoSession.tenantDao.load(SettingsManager.getLastViewedTenant(ctx)))?.id?.let { orgId ->
                    widget = Widget(appWidgetId.toLong(), orgId)
                    daoSession.widgetDao.insertOrReplace(widget)
                }
            }
            val org = widget?.tenantId?.let { daoSession.tenantDao.load(it) }

            val views = RemoteViews(ctx.packageName, R.layout.widget_dashboard)
            views.setTextViewText(R.id.widgetTitle, org?.name ?: ctx.getString(R.string.app_name))
            // The title takes one line on a narrow widget (minimum width in dp).
            views.setInt(R.id.widgetTitle, "setMaxLines", if (minWidgetWidth in 1..109) 1 else 2)
            if (org != null) {
                views.setTextViewText(R.id.widgetAlerts, ctx.getString(R.string.WidgetAlertsUnread, Tools.calculateOrgAlertsBadgeCount(org)))
                views.setTextViewText(R.id.widgetConversations, ctx.getString(R.string.WidgetConversationsUnread, Tools.calculateOrgMessagesBadgeCount(org)))
            }

            val open = if (org != null) Intent(ctx, ENMainActivity::class.java).putExtra("TenantID", org.id)
                else ctx.packageManager.getLaunchIntentForPackage(ctx.packageName)
            open?.let {
                views.setOnClickPendingIntent(R.id.widgetTitle, PendingIntent.getActivity(ctx, appWidgetId, it,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
            }
            return views
        }
    }
}
