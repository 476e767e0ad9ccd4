/*
 * Resets the plot's y axis whenever the layout property changes, whatever the old or new layout
 * value is.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.properties.PropertyEvent
import com.daltevex.common.properties.PropertyListener

internal class LayoutChangeListener(private val plot: AbstractTimeSeriesPlotView<*, *>) : PropertyListener<TimeSeriesPlotView.Layout> {
    override fun propertyChanged(event: PropertyEvent<TimeSeriesPlotView.Layout>) {
        plot.resetYAxis()
    }
}
