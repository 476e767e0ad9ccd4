/*
 * Keeps listeners for subclasses, which call fireTimeSeriesPlotChanged to notify each in the order
 * added; a listener added twice is notified twice, and removal drops one entry.
 */
package com.daltevex.trenddisplay.timeseriesplot

abstract class AbstractTimeSeriesPlotModel<Row, Column> : TimeSeriesPlotModel<Row, Column> {
    private val listeners: MutableList<TimeSeriesPlotListener> = ArrayList()

    override fun addTimeSeriesPlotListener(listener: TimeSeriesPlotListener) {
        listeners.add(listener)
    }

    override fun removeTimeSeriesPlotListener(listener: TimeSeriesPlotListener) {
        listeners.remove(listener)
    }

    protected fun fireTimeSeriesPlotChanged() {
        for (listener in listeners) {
            listener.timeSeriesPlotChanged()
        }
    }
}
