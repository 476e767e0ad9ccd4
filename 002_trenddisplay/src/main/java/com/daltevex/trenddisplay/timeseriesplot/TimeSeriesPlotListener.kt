package com.daltevex.trenddisplay.timeseriesplot

/**
 * Told when the plot model changes (its columns or its master data frame).
 */
interface TimeSeriesPlotListener {
    fun timeSeriesPlotChanged()
}
