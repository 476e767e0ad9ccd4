/*
 * A Callable that draws one slice of a visual layer's rows, from `from` up to `to`, through the
 * given drawing onto the shared graphics at the given size. This lets painting a layer be split
 * into row ranges. It returns null rather than a Future.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.command.Future
import java.util.concurrent.Callable

import org.mkui.graphics.IGraphics

internal class VisualLayerDrawTask<Row>(private val from: Int, private val to: Int, private val drawing: AbstractTimeSeriesPlotView.AbstractVisualLayerIDrawing<Row>, private val g: IGraphics, private val gw: Double, private val gh: Double) : Callable<Future> {
    override fun call(): Future? {
        // As with the master rows, to is exclusive: the layer gets to - 1.
        for (row in drawing.visualLayer.iterable(from, to - 1)) {
            drawing.draw(g, row, gw, gh)
        }

        return null
    }
}
