/*
 * Picks the branding color and logo for one of three products from two flags. Both flags return
 * false, so every lookup resolves to the last branch: ESGreen, ESDarkGreen and ic_eventsential_e.
 * setUpProductHeader applies that logo and tints it with the branding color.
 */
package com.telrerix.eventsential.util

import android.content.Context
import android.graphics.PorterDuff
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.core.content.ContextCompat
import com.telrerix.eventsential.R

/**
 * This singleton class provides various methods that pertain to branding colors, logos, and such.
 * It has flags used for determining which product and branding is being built.
 */
object ProductBranding {
    val isDebranded: Boolean
        get() = false
    val isEngagefully: Boolean
        get() = false

    fun setUpProductHeader(ctx: Context, headerLayout: RelativeLayout) {
        // A header without an R.id.logo view is left unchanged.
        headerLayout.findViewById<ImageView>(R.id.logo)?.let { logo ->
            logo.setImageResource(productLogoResId)
            // SRC_ATOP paints the color only over the logo's opaque pixels, so its transparent
            // areas stay clear.
            logo.setColorFilter(getProductBrandingColor(ctx), PorterDuff.Mode.SRC_ATOP)
        }
    }

    fun getProductBrandingColor(ctx: Context): Int {
        // isDebranded is checked before isEngagefully, so it wins if both are true.
        return ContextCompat.getColor(
            ctx,
            if (isDebranded) R.color.BrandingPrimary else if (isEngagefully) R.color.EFTeal else R.color.ESGreen
        )
    }

    @Deprecated("Use getProductBrandingColor() for consistency everywhere")
    fun getProductBrandingColorDark(ctx: Context): Int {
        return ContextCompat.getColor(
            ctx,
            if (isDebranded) R.color.BrandingPrimaryDark else if (isEngagefully) R.color.EFDarkTeal else R.color.ESDarkGreen
        )
    }

    val productLogoResId: Int
        get() = if (isDebranded) R.drawable.splash else if (isEngagefully) R.drawable.ic_engagefully_e else R.drawable.ic_eventsential_e
}
