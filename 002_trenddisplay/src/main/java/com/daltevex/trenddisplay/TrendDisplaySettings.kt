/*
 * Holds the trend display's settings as enum-keyed properties: the time and id columns, plus the
 * plot style, layout, time mode and rendering. The typed getters cast the stored properties, so
 * each property's value has to match its getter's type. Time and id start as null, which leaves
 * TrendDisplayLogic without an aggregate until a time column is chosen.
 */
package com.daltevex.trenddisplay

import com.daltevex.common.properties.EnumProperties
import com.daltevex.common.properties.MutableProperties
import com.daltevex.common.properties.MutableProperty
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotView

import org.mkui.canvas.Rendering
import org.molap.series.TimeSeries

class TrendDisplaySettings<Column> {

    enum class PropertyType {

        Time,
        Id,

        Style,
        Layout,
        Mode,
        Rendering,

    }

    /**
     * EnumProperties receives every PropertyType value, and init creates each property with its
     * default, which the getters rely on.
     */
    var properties: MutableProperties<PropertyType> = EnumProperties(PropertyType.values())
        protected set

    val time: MutableProperty<Column>
        get() = properties.getProperty(PropertyType.Time) as MutableProperty<Column>

    val id: MutableProperty<Column>
        get() = properties.getProperty(PropertyType.Id) as MutableProperty<Column>

    /**
     * Rendering is the only property returned without a cast, typed as MutableProperty<Any>.
     */
    val rendering: MutableProperty<Any>
        get() = properties.getProperty(PropertyType.Rendering)

    val style: MutableProperty<TimeSeriesPlotView.Style>
        get() = properties.getProperty(PropertyType.Style) as MutableProperty<TimeSeriesPlotView.Style>

    val mode: MutableProperty<TimeSeries.TimeMode>
        get() = properties.getProperty(PropertyType.Mode) as MutableProperty<TimeSeries.TimeMode>

    val layout: MutableProperty<TimeSeriesPlotView.Layout>
        get() = properties.getProperty(PropertyType.Layout) as MutableProperty<TimeSeriesPlotView.Layout>

    /**
     * Creates a property for every enum value, so each getter finds one.
     */
    init {
        properties.createProperty(PropertyType.Time, null)
        properties.createProperty(PropertyType.Id, null)
        properties.createProperty(PropertyType.Style, TimeSeriesPlotView.Style.Straight)
        properties.createProperty(PropertyType.Layout, TimeSeriesPlotView.Layout.Overlay)
        properties.createProperty(PropertyType.Mode, TimeSeries.TimeMode.Absolute)
        properties.createProperty(PropertyType.Rendering, Rendering.AlphaBlended)

    }
}
