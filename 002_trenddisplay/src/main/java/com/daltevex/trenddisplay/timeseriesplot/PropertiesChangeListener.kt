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
        // Mode and Layout may have been replaced by other properties (a factory puts in its
        // settings' ones), which the listeners added at construction do not hear.
        if (name == PropertyType.Mode) view.resetXAxis()
        if (name == PropertyType.Layout) view.resetYAxis()
        view.createOverplots()
        view.scheduleUpdate()
    }
}
