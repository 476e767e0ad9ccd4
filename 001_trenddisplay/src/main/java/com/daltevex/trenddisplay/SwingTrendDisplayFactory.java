/*
 * Builds the Swing versions of the trend display's parts: a time series plot whose view starts
 * from the settings, a panel around a given plot, and two tables. The constructor passes the data
 * frame and settings to the abstract base together with the Swing widget and colour map factories.
 * Each create method then reads its data and visuals from getLogic(). createTimeSeriesPlotPanel
 * takes an existing plot, such as the one returned by createTimeSeriesPlot.
 */
package com.daltevex.trenddisplay;

import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.high_d.table.Table;
import com.daltevex.high_d.table.swing.SwingTable;
import org.molap.aggregates.cube.Group;
import org.molap.dataframe.DataFrame;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlot;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotPanel;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotView;
import com.daltevex.trenddisplay.timeseriesplot.swing.SwingTimeSeriesPlot;
import com.daltevex.trenddisplay.timeseriesplot.swing.SwingTimeSeriesPlotPanel;

import java.awt.Color;
import java.awt.Font;
import java.text.Format;

import javax.swing.JComponent;

/**
 * Swing Trend Display Factory.
 *
 */
public class SwingTrendDisplayFactory<Row, Column, Value> extends AbstractTrendDisplayFactory<JComponent, Color, Font, Format, Row, Column, Value> {

  public SwingTrendDisplayFactory(DataFrame<Row, Column, Value> dataFrame, TrendDisplaySettings<Column> settings) {
    super(dataFrame, SwingFactory.getInstance(), SwingColorMapFactory.getInstance(), settings);
  }

  @Override
  public TimeSeriesPlot<Row, Column> createTimeSeriesPlot() {
    // The model comes from the shared logic, so the plot shows the same data frame as the tables.
    final SwingTimeSeriesPlot<Row, Column> timeSeriesPlot = new SwingTimeSeriesPlot<>(getLogic().createTimeSeriesPlotModel());
    // Rendering, Style, Mode and Layout are copied from the settings into the view's properties
    // once, right after construction, so the view starts with the configured values instead of its
    // own.
    timeSeriesPlot.getView().getProperties().replaceProperty(TimeSeriesPlotView.PropertyType.Rendering, getLogic().getSettings().getRendering());
    timeSeriesPlot.getView().getProperties().replaceProperty(TimeSeriesPlotView.PropertyType.Style, getLogic().getSettings().getStyle());
    timeSeriesPlot.getView().getProperties().replaceProperty(TimeSeriesPlotView.PropertyType.Mode, getLogic().getSettings().getMode());
    timeSeriesPlot.getView().getProperties().replaceProperty(TimeSeriesPlotView.PropertyType.Layout, getLogic().getSettings().getLayout());
    return timeSeriesPlot;
  }

  @Override
  public TimeSeriesPlotPanel createTimeSeriesPlotPanel(TimeSeriesPlot<Row, Column> timeSeriesPlot) {
    return new SwingTimeSeriesPlotPanel(timeSeriesPlot);
  }

  @Override
  public Table<JComponent, Color, ?, Group, String, ?> createTimeSeriesTable() {
    // This table is typed on Group rows and String columns over the master data frame and master
    // visual. The events table below uses the caller's Row and Column types over the plain data
    // frame.
    return new SwingTable<>(getLogic().getMasterDataFrame(), getLogic().getMasterVisual());
  }

  @Override
  public Table<JComponent, Color, ?, Row, Column, ?> createEventsTable() {
    return new SwingTable<>(getLogic().getDataFrame(), getLogic().getVisual());
  }
}
