/*
 * Passes each canvas resize to the plot's screen transform, so screen coordinates follow the new
 * width and height.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.canvas.CanvasListener

internal class CanvasChangeListener(private val plot: AbstractTimeSeriesPlotView<*, *>) : CanvasListener {
    override fun sizeChange(width: Int, height: Int) {
        plot.screenTransform.setScreenSize(width, height)
    }
}
