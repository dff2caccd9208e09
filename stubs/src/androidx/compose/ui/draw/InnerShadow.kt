/*
 * Stand-in for Compose UI's Modifier.innerShadow (androidx.compose.ui 1.9), which the registry does
 * not serve beside the Compose 1.7.6 the app builds with. It draws the shadow's colour inside the
 * shape's outline as a border of the blur's width, moved by the shadow's offset, over the content.
 */
package androidx.compose.ui.draw

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.Path

fun Modifier.innerShadow(shape: Shape, block: () -> Shadow): Modifier = drawWithContent {
    drawContent()
    val shadow = block()
    val outline = shape.createOutline(size, layoutDirection, this)
    val clip = Path().apply { addOutline(outline) }
    clipPath(clip) {
        translate(shadow.offset.x, shadow.offset.y) {
            drawOutline(outline, shadow.color, style = Stroke(width = shadow.blurRadius * 2))
        }
    }
}
