/*
 * Marks the probed row's first point with a probing-colored circle two pixels wider than its
 * marker. If the row is also selected, a selection-colored circle at the plain marker size is
 * painted on top. A row with no point is skipped.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.geom.Rectangle
import org.mkui.graphics.IGraphics
import org.mkui.visual.VisualLayer

/**
 * Draw probing cursor.
 */
internal class ProbedDrawing<Row>(private val plot: AbstractTimeSeriesPlotView<Row, *>, visualLayer: VisualLayer<Row>) : AbstractTimeSeriesPlotView.AbstractVisualLayerIDrawing<Row>(visualLayer) {

    override fun draw(g: IGraphics, row: Row, width: Double, height: Double) {
        val mp = plot.getPoint(0, row)
        if (mp != null) {
            // This assumes the plot has a model, since the not-null assertion throws otherwise.
            // The selection check below also throws if the model has no selection.
            if (plot.model!!.sizeAxisModel != null) {
                g.setColor(plot.colorTheme.value.probing)
                // The probing disk is drawn first, at marker size plus 2, centred by subtracting
                // half the size from each coordinate and truncating to int.
                val size = plot.getMarkerSize(0, row) + 2
                val radius = size / 2.0
                g.fillCircle(Rectangle(((mp.x - radius).toInt()), ((mp.y - radius).toInt()), size, size))

                // Order matters: the smaller selection disk must come after the probing disk. With
                // a marker of 8, the 10-wide probing disk then shows as a ring about one pixel
                // wide around the 8-wide selection disk.
                if (plot.model!!.selection!!.isSelected(row)) {
                    g.setColor(plot.colorTheme.value.selection)
                    val selectedSize = plot.getMarkerSize(0, row)
                    val selectedRadius = selectedSize / 2.0
                    g.fillCircle(Rectangle(((mp.x - selectedRadius).toInt()), ((mp.y - selectedRadius).toInt()), selectedSize, selectedSize))
                }
            } else {
                g.setColor(plot.colorTheme.value.probing)
                val size = plot.getMarkerSize(0, row) + 2
                val radius = size / 2.0
                g.fillCircle(Rectangle(((mp.x - radius).toInt()), ((mp.y - radius).toInt()), size, size))

                if (plot.model!!.selection!!.isSelected(row)) {
                    g.setColor(plot.colorTheme.value.selection)
                    val selectedSize = plot.getMarkerSize(0, row)
                    val selectedRadius = selectedSize / 2.0
                    g.fillCircle(Rectangle(((mp.x - selectedRadius).toInt()), ((mp.y - selectedRadius).toInt()), selectedSize, selectedSize))
                }
            }
        }
    }
}
