/*
 * A controller that adds nothing to the abstract controller's behaviour.
 */
package com.daltevex.trenddisplay.timeseriesplot

class DefaultTimeSeriesPlotController<Row, Column> : AbstractTimeSeriesPlotController<Row, Column> {

    constructor(view: TimeSeriesPlotView<Row, Column>?) : super(view)
}
