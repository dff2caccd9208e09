package com.telrerix.eventsential.ui.other

import android.content.Context
import android.graphics.Color
import android.graphics.Outline
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.telrerix.eventsential.util.PicassoHttp

/**
 * Round avatar: the photo when a URL is given, otherwise the initials on a circle of the branding
 * colour, with a star in the corner for a favourite. The children are made here, so a layout needs
 * only this view.
 */
class AvatarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    private val circle = GradientDrawable().apply { shape = GradientDrawable.OVAL }
    private val initials = TextView(context).apply {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)
        background = circle
    }
    val imageViewReference = ImageView(context).apply {
        scaleType = ImageView.ScaleType.CENTER_CROP
        outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) {
                outline.setOval(0, 0, view.width, view.height)
            }
        }
        clipToOutline = true
    }
    private val favorite = ImageView(context).apply {
        setImageResource(android.R.drawable.btn_star_big_on)
        visibility = View.GONE
    }

    init {
        addView(initials, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(imageViewReference, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        val star = (16 * resources.displayMetrics.density).toInt()
        addView(favorite, LayoutParams(star, star, Gravity.BOTTOM or Gravity.END))
    }

    /** Shows a drawable in place of a photo, such as the no-photo picture. */
    fun setAvatar(resId: Int) {
        initials.visibility = View.GONE
        favorite.visibility = View.GONE
        imageViewReference.visibility = View.VISIBLE
        PicassoHttp.getInstance(context)?.cancelRequest(imageViewReference)
        imageViewReference.setImageResource(resId)
    }

    /** Shows a short text, such as "+3", on a grey circle; the size is in sp. */
    fun setAvatar(text: String, textSize: Int) {
        imageViewReference.visibility = View.GONE
        favorite.visibility = View.GONE
        circle.setColor(Color.GRAY)
        initials.visibility = View.VISIBLE
        initials.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize.toFloat())
        initials.text = text
    }

    fun setAvatar(pictureUrl: String?, firstName: String?, lastName: String?, brandingColor: Int) =
        setAvatar(pictureUrl, firstName, lastName, -1, brandingColor, false)

    fun setAvatar(pictureUrl: String?, firstName: String?, lastName: String?, brandingColor: Int, isFavorite: Boolean) =
        setAvatar(pictureUrl, firstName, lastName, -1, brandingColor, isFavorite)

    fun setAvatar(pictureUrl: String?, firstName: String?, lastName: String?, initialsTextSize: Int, brandingColor: Int) =
        setAvatar(pictureUrl, firstName, lastName, initialsTextSize, brandingColor, false)

    /**
     * The initials always sit under the photo, so they show while it loads and when it fails. A
     * text size of -1 or less keeps the current size; otherwise it is in pixels.
     */
    fun setAvatar(
        pictureUrl: String?,
        firstName: String?,
        lastName: String?,
        initialsTextSize: Int,
        brandingColor: Int,
        isFavorite: Boolean
    ) {
        circle.setColor(brandingColor)
        initials.visibility = View.VISIBLE
        if (initialsTextSize > 0) initials.setTextSize(TypedValue.COMPLEX_UNIT_PX, initialsTextSize.toFloat())
        initials.text = listOfNotNull(firstName?.trim()?.firstOrNull(), lastName?.trim()?.firstOrNull())
            .joinToString("").uppercase()
        favorite.visibility = if (isFavorite) View.VISIBLE else View.GONE
        val picasso = PicassoHttp.getInstance(context)
        picasso?.cancelRequest(imageViewReference)
        imageViewReference.setImageDrawable(null)
        if (pictureUrl.isNullOrBlank()) {
            imageViewReference.visibility = View.GONE
        } else {
            imageViewReference.visibility = View.VISIBLE
            picasso?.load(pictureUrl)?.into(imageViewReference)
        }
    }
}
