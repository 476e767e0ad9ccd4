/*
 * A time series plot panel built with the shared CPFactory instance.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.plot.AxisPlotPanel
import org.mkui.component.CPFactory

class DefaultTimeSeriesPlotPanel(axisPlotPanel: AxisPlotPanel, timeSeriesPlot: TimeSeriesPlot<*, *>) : AbstractTimeSeriesPlotPanel(CPFactory.getInstance(), axisPlotPanel, timeSeriesPlot)
