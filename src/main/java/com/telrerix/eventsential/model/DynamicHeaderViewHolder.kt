package com.telrerix.eventsential.model

import android.view.View
import android.widget.ImageView
import com.google.android.material.appbar.AppBarLayout

/**
 * The views of a screen's themed header; any of them may be absent from a layout.
 */
class DynamicHeaderViewHolder(
    val appBarLayout: AppBarLayout?,
    val headerImage: ImageView?,
    val ribbonsContainer: View?,
    val geometricContainer: View?,
    val scallopedContainer: View?
)
