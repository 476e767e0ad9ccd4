/*
 * Declares how a controller is attached to a view, or detached with null.
 */
package com.daltevex.trenddisplay.timeseriesplot

interface TimeSeriesPlotController<Row, Column> {

    fun setView(view: TimeSeriesPlotView<Row, Column>?)
}
