package com.daltevex.trenddisplay.timeseriesplot

/**
 * Told when a setting of a TimeSeriesPlotConfiguration changes.
 */
interface TimeSeriesPlotConfigurationListener {
    fun configurationChanged()
}
