/*
 * Cuts the bitmap Picasso passes to transform down to a centred square. It then paints that square
 * through a shader as a circle on a new bitmap of the same size.
 */
package com.telrerix.eventsential.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Shader
import com.squareup.picasso.Transformation

/**
 * Crops an image to the largest centred circle.
 */
class PicassoCircleTransform : Transformation {
    override fun transform(source: Bitmap): Bitmap {
        val size = minOf(source.width, source.height)
        val config = source.config ?: Bitmap.Config.ARGB_8888
        // For example, a 400×300 source gives a size of 300 and offsets of 50 and 0.
        val squared = Bitmap.createBitmap(source, (source.width - size) / 2, (source.height - size) / 2, size, size)
        // If createBitmap returns the source itself, it is kept, because the shader below still
        // reads it.
        if (squared != source) source.recycle()
        val result = Bitmap.createBitmap(size, size, config)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.shader = BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        val radius = size / 2f
        Canvas(result).drawCircle(radius, radius, radius, paint)
        squared.recycle()
        return result
    }

    override fun key(): String = "circle"
}
