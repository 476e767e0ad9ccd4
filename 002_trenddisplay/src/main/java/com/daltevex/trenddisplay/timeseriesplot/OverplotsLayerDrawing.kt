/*
 * Paints the whole area from the origin to the given width and height in the theme's background
 * color, ignoring the point and clip bounds.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.graphics.AbstractIDrawing
import org.mkui.graphics.IGraphics

internal class OverplotsLayerDrawing(private val plot: AbstractTimeSeriesPlotView<*, *>) : AbstractIDrawing() {
    override fun draw(g: IGraphics, point: Point2D?, width: Double, height: Double, clipBounds: Rectangle) {
        val background = plot.colorTheme.value.background
        // A theme with no background leaves the area unpainted.
        if (background != null) {
            g.setColor(background)
            g.fillRectangle2D(Rectangle2D.Double(0.0, 0.0, width, height))
        }
    }
}
