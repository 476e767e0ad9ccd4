package com.daltevex.trenddisplay

import com.daltevex.high_d.table.Table
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlot
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotPanel
import org.mkui.colormap.ColorMapFactory
import org.mkui.component.CPFactory
import org.molap.aggregates.cube.Group
import org.molap.dataframe.DataFrame

/**
 * Builds the parts of a trend display for one data frame and its settings. All parts share one
 * TrendDisplayLogic, so they share its visuals: selected events show in the plot and the events
 * table and select their series in the time-series table; a selected series does not select its
 * events. The toolkit type parameters name the native component, colour, font and format types
 * of a toolkit.
 */
abstract class AbstractTrendDisplayFactory<NativeComponent, Color, Font, Format, Row, Column, Value : Any>(
    dataFrame: DataFrame<Row, Column, Value>,
    factory: CPFactory,
    colorMapFactory: ColorMapFactory,
    settings: TrendDisplaySettings<Column>
) {
    val logic: TrendDisplayLogic<Row, Column, Value> = TrendDisplayLogic(dataFrame, settings, factory, colorMapFactory)

    /** A plot on a new model of the shared logic. */
    abstract fun createTimeSeriesPlot(): TimeSeriesPlot<Row, Column>

    /** The plot with its axes, column selectors and range controls. */
    abstract fun createTimeSeriesPlotPanel(timeSeriesPlot: TimeSeriesPlot<Row, Column>): TimeSeriesPlotPanel

    /** A table with one row per id: the logic's master data frame and visual. */
    abstract fun createTimeSeriesTable(): Table<NativeComponent, Color, *, Group, String, *>

    /** A table with one row per event: the logic's data frame and visual. */
    abstract fun createEventsTable(): Table<NativeComponent, Color, *, Row, Column, *>
}
