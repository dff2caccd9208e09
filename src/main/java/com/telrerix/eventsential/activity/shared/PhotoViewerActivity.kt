/*
 * Builds a black, full-screen ImageView in code, with no layout file and no toolbar, and loads the
 * "URL" extra into it through the app's Picasso instance, fitted inside the screen.
 */
package com.telrerix.eventsential.activity.shared

import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView
import com.telrerix.eventsential.util.PicassoHttp

/** Shows one photo (URL extra) across the whole screen; a tap closes it. */
class PhotoViewerActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val imageView = ImageView(this)
        imageView.setBackgroundColor(Color.BLACK)
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        imageView.setOnClickListener { finish() }
        setContentView(imageView)

        val url = intent.getStringExtra("URL")
        // The black view is already showing, so a missing or blank URL closes the screen at once.
        if(url.isNullOrBlank()) { finish(); return }
        // If getInstance yields null, nothing loads and the screen stays black until it is tapped.
        PicassoHttp.getInstance(this)?.load(url)?.into(imageView)
    }
}
