package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.concurrent.Callable

import org.mkui.graphics.IGraphics

internal class RowsCallable(private val from: Int, private val to: Int, private val drawing: AbstractTimeSeriesPlotView.AbstractVisualLayerIDrawing, private val g: IGraphics, private val gw: Double, private val gh: Double) : Callable {
    override fun call(): Any? {
        // As with the master rows, to is exclusive: the layer gets to - 1.
        for (row in drawing.visualLayer.iterable(from, to - 1)) {
            drawing.draw(g, row, gw, gh)
        }

        return null
    }
}
