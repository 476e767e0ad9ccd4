// Stand-in for the maker's graphics library, written from this project's callers.
package org.mkui.graphics

import java.awt.Component
import java.awt.Font
import java.awt.font.FontRenderContext
import java.util.concurrent.CopyOnWriteArraySet
import kotlin.math.ceil
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle

abstract class AbstractIDrawing {
    internal val canvases = CopyOnWriteArraySet<Component>()

    abstract fun draw(g: IGraphics, point: Point2D?, width: Double, height: Double, clipBounds: Rectangle)

    open fun isActive(): Boolean = true

    fun notifyIDrawingChanged() {
        canvases.forEach { it.repaint() }
    }
}

object CPHeadless {
    private val context = FontRenderContext(null, true, true)

    fun stringWidth(font: Font, text: String): Int = ceil(font.getStringBounds(text, context).width).toInt()

    fun lineHeight(font: Font): Int = ceil(font.getLineMetrics("Ag", context).height).toInt()
}
