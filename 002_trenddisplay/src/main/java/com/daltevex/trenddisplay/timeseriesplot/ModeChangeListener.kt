/*
 * Resets the plot's x axis on every time mode change; the event's old and new modes are not read.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.properties.PropertyEvent
import com.daltevex.common.properties.PropertyListener

import org.molap.series.TimeSeries

internal class ModeChangeListener(private val plot: AbstractTimeSeriesPlotView<*, *>) : PropertyListener<TimeSeries.TimeMode> {
    override fun propertyChanged(event: PropertyEvent<TimeSeries.TimeMode>) {
        plot.resetXAxis()
    }
}
