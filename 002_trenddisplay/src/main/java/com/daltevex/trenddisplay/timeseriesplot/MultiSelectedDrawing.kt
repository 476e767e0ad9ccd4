/*
 * Fills a selection-colored circle centred on a selected row's first point. The circle is two
 * pixels wider than the row's marker. A row whose point is null is skipped.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.geom.Rectangle
import org.mkui.graphics.IGraphics
import org.mkui.visual.VisualLayer

/**
 * Draws a marker for each of multiple selected rows.
 */
internal class MultiSelectedDrawing<Row>(private val plot: AbstractTimeSeriesPlotView<Row, *>, visualLayer: VisualLayer<Row>) : AbstractTimeSeriesPlotView.AbstractVisualLayerIDrawing<Row>(visualLayer) {

    override fun draw(g: IGraphics, row: Row, width: Double, height: Double) {
        val mp = plot.getPoint(0, row)
        if (mp != null) {
            g.setColor(plot.colorTheme.value.selection)
            // The safe call means a missing model falls into the else branch instead of throwing.
            // Either branch sizes the circle the same way.
            if (plot.model?.sizeAxisModel != null) {
                // Example: a marker size of 8 gives size 10 and radius 5.0, so a point at (100.4,
                // 50.7) yields a 10 by 10 box at (95, 45), because toInt truncates.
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
