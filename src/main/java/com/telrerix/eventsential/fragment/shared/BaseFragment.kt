package com.telrerix.eventsential.fragment.shared

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.telrerix.eventsential.EFApp
import com.telrerix.eventsential.R
import com.telrerix.eventsential.util.ProductBranding

/**
 * Base Fragment class. Takes care of bits needed commonly across the app.
 */
open class BaseFragment : Fragment() {
    // Event colour first, then organisation colour, then the product's branding colour
    protected val brandingColor: Int by lazy {
        // Computed once per fragment, on first access, so a later change of the selected event or
        // organisation is not picked up.
        val context = EFApp.instance.applicationContext
        val productBrandingColor = ProductBranding.getProductBrandingColor(context)

        val eventBrandingColor = EFApp.instance.selectedEvent?.brandingColor
        val orgBrandingColor = EFApp.instance.selectedOrg?.brandingColor
        eventBrandingColor
                ?: orgBrandingColor
                ?: run {
                    ContextCompat.getColor(EFApp.instance.applicationContext, R.color.BrandingPrimary)
                    productBrandingColor
                }
    }

    /**
     * The same colour applies to every state, fixed when brandingColor is first read.
     */
    protected val brandingCsl: ColorStateList by lazy {
        ColorStateList.valueOf(brandingColor)
    }

    // Subclasses read it both as getBrandingColor() and as brandingColor.
    @JvmName("brandingColorInt")
    protected fun getBrandingColor(): Int = brandingColor

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(R.layout.blank, container, false)
    }

    /**
     * Empty base function. Fragments that load new data may override this.
     */
    open fun loadData() {
    }

    /**
     * Empty base function. Fragments with search views may override this.
     */
    open fun onSearchPressed() {
    }
}
