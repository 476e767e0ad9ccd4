/*
 * On any model change, resets the x axis, then the y axis, then schedules a plot update.
 */
package com.daltevex.trenddisplay.timeseriesplot

internal class TimeSeriesPlotModelListener(private val plot: AbstractTimeSeriesPlotView<*, *>) : TimeSeriesPlotListener {
    override fun timeSeriesPlotChanged() {
        plot.resetXAxis()
        plot.resetYAxis()
        plot.scheduleUpdate()
    }
}
