/*
 * Draws one slice of the master visual layer's rows onto one graphics object, as a Callable task;
 * it always returns null.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.command.Future
import java.util.concurrent.Callable

import org.mkui.graphics.IGraphics

internal class MasterVisualLayerDrawTask(private val from: Int, private val to: Int, private val drawing: AbstractTimeSeriesPlotView.AbstractMasterVisualLayerIDrawing, private val g: IGraphics, private val gw: Double, private val gh: Double) : Callable<Future> {
    override fun call(): Future? {
        // The end passed on is to - 1, so a task with to=100 hands 99 to the layer's iterable.
        for (row in drawing.visualLayer.iterable(from, to - 1)) {
            drawing.draw(g, row, gw, gh)
        }

        return null
    }
}
