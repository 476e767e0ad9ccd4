/*
 * Draws each row as a filled circle at its plot point, colored by the model's coloring; rows
 * without a point are skipped.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.geom.Rectangle
import org.mkui.graphics.IGraphics
import org.mkui.visual.VisualLayer

internal class ColoredDrawing<Row>(private val plot: AbstractTimeSeriesPlotView<Row, *>, visualLayer: VisualLayer<Row>) : AbstractTimeSeriesPlotView.AbstractVisualLayerIDrawing<Row>(visualLayer) {
    override fun draw(g: IGraphics, row: Row, width: Double, height: Double) {
        val mp = plot.getPoint(0, row)
        if (mp != null) {
            val coloring = plot.model!!.coloring
            // A null coloring or null color for the row throws rather than skipping it.
            val color = coloring!!.getColor(row)!!

            g.setColor(color)
            val size = plot.getMarkerSize(0, row)
            val radius = size / 2.0
            g.fillCircle(Rectangle((mp.x - radius).toInt(), (mp.y - radius).toInt(), size, size))
        }
    }
}
