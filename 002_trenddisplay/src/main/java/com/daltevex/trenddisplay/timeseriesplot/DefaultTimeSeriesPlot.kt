/*
 * Builds a time series plot from the default view, controller and model implementations. The
 * constructor creates the view first, hands it to the new controller, and only then assigns the
 * given model, so the view and controller exist before the model is set.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.trenddisplay.TrendDisplayLogic
import com.daltevex.trenddisplay.TrendDisplaySettings
import org.mkui.colormap.ColorMapFactory
import org.mkui.component.CPComponent
import org.mkui.component.CPFactory
import org.mkui.palette.PaletteFactory
import org.molap.dataframe.DataFrame

/**
 * The default time series plot implementation
 */
open class DefaultTimeSeriesPlot<Row, Column> : AbstractTimeSeriesPlot<Row, Column> {

    constructor(model: TimeSeriesPlotModel<Row, Column>) : super() {
        view = createView()
        controller = createController(view)
        this.model = model
    }

    override val component: CPComponent
        get() = view!!.component

    /**
     * Wraps the frame in a new TrendDisplayLogic with fresh default settings; the unchecked cast
     * treats every cell value as Any.
     */
    protected override fun createModel(dataFrame: DataFrame<Row, Column, *>): TimeSeriesPlotModel<Row, Column> {
        return DefaultTimeSeriesPlotModel(CPFactory.getInstance(), ColorMapFactory(PaletteFactory.getInstance()), TrendDisplayLogic(dataFrame as DataFrame<Row, Column, Any>, TrendDisplaySettings(), CPFactory.getInstance(), ColorMapFactory(PaletteFactory.getInstance())))
    }

    protected override fun createView(): TimeSeriesPlotView<Row, Column>? {
        return DefaultTimeSeriesPlotView()
    }

    protected override fun createController(view: TimeSeriesPlotView<Row, Column>?): TimeSeriesPlotController<Row, Column>? {
        return DefaultTimeSeriesPlotController(view)
    }
}
