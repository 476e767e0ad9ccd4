/*
 * Draws filtered rows as filled circles centred on their plot points, and only while the plot's
 * show-filtered property is on.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.geom.Rectangle
import org.mkui.graphics.IGraphics
import org.mkui.visual.VisualLayer
import kotlin.math.max

internal class FilteredDrawing<Row>(private val plot: AbstractTimeSeriesPlotView<Row, *>, visualLayer: VisualLayer<Row>) : AbstractTimeSeriesPlotView.AbstractVisualLayerIDrawing<Row>(visualLayer) {
    override fun isActive(): Boolean {
        // Both conditions must hold; a null show-filtered value throws instead of hiding the
        // layer.
        return plot.showFiltered.value!! && super.isActive()
    }

    override fun draw(g: IGraphics, row: Row, width: Double, height: Double) {
        val mp = plot.getPoint(0, row)
        if (mp != null) {
            // With a size axis, filtered rows keep their full per-row marker size.
            if (plot.model!!.sizeAxisModel != null) {
                val size = plot.getMarkerSize(0, row)
                val radius = size / 2.0
                g.fillCircle(Rectangle((mp.x - radius).toInt(), (mp.y - radius).toInt(), size, size))
            } else {
                // Without a size axis, filtered rows get half-size markers (at least 1 pixel)
                val size = max(1.0, (plot.getMarkerSize(0, row) / 2).toDouble()).toInt()
                // Example: a marker size of 7 halves to 3 by integer division, giving radius 1.5;
                // size 1 halves to 0 and max raises it to 1.
                val radius = size / 2.0
                g.fillCircle(Rectangle((mp.x - radius).toInt(), (mp.y - radius).toInt(), size, size))
            }
        }
    }
}
