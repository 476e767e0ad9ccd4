/*
 * Draws one enlarged selection-colored circle at the selected row's first point, sized at its
 * marker size plus 2. Nothing is drawn when the plot returns no point for the row.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.geom.Rectangle
import org.mkui.graphics.IGraphics
import org.mkui.visual.VisualLayer

/**
 * Draws a bigger marker for a single selected item.
 */
internal class SingleSelectedDrawing<Row>(private val plot: AbstractTimeSeriesPlotView<Row, *>, visualLayer: VisualLayer<Row>) : AbstractTimeSeriesPlotView.AbstractVisualLayerIDrawing<Row>(visualLayer) {

    override fun draw(g: IGraphics, row: Row, width: Double, height: Double) {
        val mp = plot.getPoint(0, row)
        if (mp != null) {
            g.setColor(plot.colorTheme.value.selection)

            // A null model or a missing size axis both lead to the else branch. Both branches
            // compute the circle from getMarkerSize plus 2.
            if (plot.model?.sizeAxisModel != null) {
                // Example: a marker of 6 gives size 8 and radius 4.0, so a point at (20.9, 30.2)
                // fills an 8 by 8 box at (16, 26).
                val size = plot.getMarkerSize(0, row) + 2
                val radius = size / 2.0
                g.fillCircle(Rectangle(((mp.x - radius).toInt()), ((mp.y - radius).toInt()), size, size))
            } else {
                val size = plot.getMarkerSize(0, row) + 2
                val radius = size / 2.0
                g.fillCircle(Rectangle(((mp.x - radius).toInt()), ((mp.y - radius).toInt()), size, size))
            }
        }
    }
}
