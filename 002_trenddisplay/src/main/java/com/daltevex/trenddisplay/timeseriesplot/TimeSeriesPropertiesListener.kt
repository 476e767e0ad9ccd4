package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.properties.PropertiesListener
import com.daltevex.common.properties.PropertyEvent
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotView.PropertyType

class PropertiesChangeListener(
    private val view: AbstractTimeSeriesPlotView<*, *>,
) : PropertiesListener<PropertyType> {

    /**
     * Every property change, whatever its name, rebuilds the overplots before scheduling a redraw.
     */
    override fun propertyChanged(name: PropertyType, event: PropertyEvent<Any>) {
        view.createOverplots()
        view.scheduleUpdate()
    }
}
