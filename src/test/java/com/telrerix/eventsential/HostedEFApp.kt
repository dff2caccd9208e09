package com.telrerix.eventsential

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.os.Handler
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import org.robolectric.Robolectric
import org.robolectric.TestLifecycleApplication
import org.robolectric.util.ReflectionHelpers.getField
import java.lang.reflect.Method
import kotlin.coroutines.ContinuationInterceptor

/**
 * The app as Android starts it, for Robolectric (robolectric.properties names it): Android creates
 * the content providers that the manifest declares (Firebase's and ML Kit's start, the file
 * provider) before the application's onCreate, in their init order; Robolectric leaves that out.
 * Robolectric empties the main looper and the Choreographer after each test, while Compose's UI
 * dispatchers live on in this JVM: one that was waiting for its callback would wait for ever, and no
 * screen would recompose again. Before each test their waits are posted again.
 */
class HostedEFApp : EFApp(), TestLifecycleApplication {
    override fun onCreate() {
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

    override fun beforeTest(method: Method) {
        for (context in listOf(AndroidUiDispatcher.Main, AndroidUiDispatcher.CurrentThread)) {
            val ui = context[ContinuationInterceptor] as AndroidUiDispatcher
            val callback = getField<Any>(ui, "dispatchCallback")
            if (getField(ui, "scheduledTrampolineDispatch")) getField<Handler>(ui, "handler").post(callback as Runnable)
            if (getField(ui, "scheduledFrameDispatch")) ui.choreographer.postFrameCallback(callback as Choreographer.FrameCallback)
        }
    }
    override fun prepareTest(test: Any) {}
    override fun afterTest(method: Method) {}
}
