/*
 * Paints a filled circle for each row, centred on the view's point at index 0 for that row and
 * sized by the view's marker size. Rows with no point are skipped. Halving the size moves the
 * bounding square so that its centre sits on the point.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.geom.Point
import org.mkui.geom.Rectangle
import org.mkui.graphics.IGraphics
import org.mkui.visual.VisualLayer

class VisibleDrawing<Row>(
    private val view: AbstractTimeSeriesPlotView<Row, *>,
    visualLayer: VisualLayer<Row>,

    ) : AbstractTimeSeriesPlotView.AbstractVisualLayerIDrawing<Row>(visualLayer) {

    override fun draw(g: IGraphics, row: Row, width: Double, height: Double) {
        val p: Point? = view.getPoint(0, row)

        if (p != null) {
            val dotSize: Int = view.getMarkerSize(0, row)
            val dotOffset: Int = dotSize / 2
            g.fillCircle(Rectangle((p.x - dotOffset).toInt(), (p.y - dotOffset).toInt(), dotSize, dotSize))
        }
    }
}
