package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.component.CPComponent

/**
 * Ties a model, a view and a controller to one component; each part may be set to null.
 */
interface TimeSeriesPlot<Row, Column> {

    val component : CPComponent

    fun setModel(model: TimeSeriesPlotModel<Row, Column>?)

    fun getModel(): TimeSeriesPlotModel<Row, Column>?

    fun setView(view: TimeSeriesPlotView<Row, Column>?)

    fun getView(): TimeSeriesPlotView<Row, Column>?

    fun setController(controller: TimeSeriesPlotController<Row, Column>?)

    fun getController(): TimeSeriesPlotController<Row, Column>?

}
