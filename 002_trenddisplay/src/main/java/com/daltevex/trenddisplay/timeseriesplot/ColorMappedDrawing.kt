/*
 * Draws each row as a filled circle at its plot point, colored by the model's color mapping; rows
 * without a point are skipped.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.geom.Rectangle
import org.mkui.graphics.IGraphics
import org.mkui.visual.VisualLayer

internal class ColorMappedDrawing<Row>(private val plot: AbstractTimeSeriesPlotView<Row, *>, visualLayer: VisualLayer<Row>) : AbstractTimeSeriesPlotView.AbstractVisualLayerIDrawing<Row>(visualLayer) {
    override fun draw(g: IGraphics, row: Row, width: Double, height: Double) {
        val mp = plot.getPoint(0, row)
        if (mp != null) {
            val colorMapping = plot.model!!.colorMapping
            // A null model, color mapping or color throws here rather than skipping the row.
            val color = colorMapping!!.getColor(row)!!

            g.setColor(color)
            val size = plot.getMarkerSize(0, row)
            val radius = size / 2.0
            // Centres the circle on the point: a size-10 marker at x=50 gets a box starting at
            // x=45.
            g.fillCircle(Rectangle((mp.x - radius).toInt(), (mp.y - radius).toInt(), size, size))
        }
    }
}
