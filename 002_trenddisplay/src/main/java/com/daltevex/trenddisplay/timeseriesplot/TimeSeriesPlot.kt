/*
 * Declares a plot as a component plus settable model, view and controller, each of which may be
 * null.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.component.CPComponent

interface TimeSeriesPlot<Row, Column> {

    val component : CPComponent

    var model: TimeSeriesPlotModel<Row, Column>?

    var view: TimeSeriesPlotView<Row, Column>?

    var controller: TimeSeriesPlotController<Row, Column>?

}
