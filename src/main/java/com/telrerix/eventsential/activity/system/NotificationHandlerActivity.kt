package com.telrerix.eventsential.activity.system

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

class NotificationHandlerActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Clear the task stack and open the app, which then resolves where the requested content is

        val intentSent = getIntent()

        // Rebuild a lean intent we can use to start the app
        val intent = Intent(this, AppLoaderActivity::class.java)
        // Only these three extras are carried over. Missing IDs become 0, and a missing href stays
        // null.
        intent.putExtra("TenantID", intentSent.getLongExtra("TenantID", 0))
        intent.putExtra("EventID", intentSent.getLongExtra("EventID", 0))
        intent.putExtra("SelectedItemHref", intentSent.getStringExtra("SelectedItemHref"))

        // Remove everything from the back stack, and show the app loader
        finishAffinity();
        // This runs after the task is cleared, so the loader is left as the only screen.
        startActivity(intent)
    }
}
