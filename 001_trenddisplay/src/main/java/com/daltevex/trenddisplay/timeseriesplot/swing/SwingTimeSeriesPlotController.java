package com.daltevex.trenddisplay.timeseriesplot.swing;

import com.daltevex.trenddisplay.timeseriesplot.AbstractTimeSeriesPlotController;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotView;

/**
 * Controller of the Swing view. Probing, selection, rubber band, zoom and pan all come from
 * AbstractTimeSeriesPlotController, which listens to the view's canvas.
 */
public class SwingTimeSeriesPlotController<Row, Column> extends AbstractTimeSeriesPlotController<Row, Column> {

  public SwingTimeSeriesPlotController(final TimeSeriesPlotView<Row, Column> view) {
    super(view);
  }
}
