package com.telrerix.eventsential

import android.content.ContentProvider
import android.content.pm.PackageManager
import org.robolectric.Robolectric

/**
 * The app as Android starts it, for Robolectric (robolectric.properties names it): Android creates
 * the content providers that the manifest declares (Firebase's and ML Kit's start, the file
 * provider) before the application's onCreate, in their init order; Robolectric leaves that out.
 */
class HostedEFApp : EFApp() {
    override fun onCreate() {
        // Android gives each app process a default uncaught-exception handler, to which Crashlytics's own hands every
        // exception; a JVM has none, and Crashlytics then ends the test JVM with System.exit(1) (seen when an earlier
        // test's fetch finished in the next test's setup). This one reports the exception as the JVM itself does.
        if (Thread.getDefaultUncaughtExceptionHandler() == null) {
            Thread.setDefaultUncaughtExceptionHandler { thread, e -> System.err.print("Exception in thread \"${thread.name}\" "); e.printStackTrace() }
        }
        @Suppress("DEPRECATION")
        val providers = packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
        for (info in providers.sortedByDescending { it.initOrder }) {
            // A library's process-wide start (ML Kit's) stays up from an earlier test in this JVM.
            try {
                @Suppress("UNCHECKED_CAST")
                Robolectric.buildContentProvider(Class.forName(info.name) as Class<ContentProvider>).create(info)
            } catch (e: IllegalStateException) {
                if (e.message?.contains("already initialized") != true) throw e
            }
        }
        super.onCreate()
    }
}
