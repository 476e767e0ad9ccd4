/*
 * When the timer fires, refreshes the plot, but only if its width and height are both positive.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.timer.CPTimerListener

internal class ResizeTimerListener(private val plot: AbstractTimeSeriesPlotView<*, *>) : CPTimerListener {
    override fun timerTriggered() {
        if (plot.width > 0 && plot.height > 0) {
            plot.refresh()
        }
    }
}
