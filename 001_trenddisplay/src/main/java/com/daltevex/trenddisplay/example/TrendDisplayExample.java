/*
 * Turns a small table of machine temperature readings into a data frame and shows it in a window:
 * a time-series plot panel on top, and two tables below it. The settings name Hour as the time
 * column and Machine as the id, so the readings group into one series each for Press, Lathe and
 * Drill. The plot, its panel and both tables come from one factory, so they share its logic and
 * its selection. All Swing components are created and shown on the event dispatch thread.
 */
package com.daltevex.trenddisplay.example;

import com.daltevex.molap.dataframe.java.TableModelDataFrame;
import com.daltevex.trenddisplay.SwingTrendDisplayFactory;
import com.daltevex.trenddisplay.TrendDisplaySettings;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlot;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.molap.dataframe.DataFrame;

/**
 * Embeds the trend display through SwingTrendDisplayFactory: a few machine readings, one series
 * per machine, with the plot panel above a table of the series and a table of the readings.
 */
public class TrendDisplayExample {

  public static void main(String[] args) {
    final Object[][] events = {
        {"Press", 1.0, 20.0}, {"Press", 2.0, 24.0}, {"Press", 3.0, 23.0}, {"Press", 5.0, 30.0},
        {"Lathe", 1.0, 12.0}, {"Lathe", 3.0, 15.0}, {"Lathe", 4.0, 11.0}, {"Lathe", 6.0, 14.0},
        {"Drill", 2.0, 40.0}, {"Drill", 4.0, 35.0}, {"Drill", 6.0, 37.0},
    };
    // Reporting String for column 0 and Double for every other column gives Hour and Temperature
    // numeric types instead of plain Object.
    final DefaultTableModel tableModel = new DefaultTableModel(events, new Object[] {"Machine", "Hour", "Temperature"}) {
      @Override
      public Class<?> getColumnClass(int column) {
        return column == 0 ? String.class : Double.class;
      }
    };
    @SuppressWarnings("unchecked")
    final DataFrame<Integer, String, Object> dataFrame = (DataFrame) new TableModelDataFrame(tableModel);

    // Hour becomes the time axis, and Machine is the value that splits rows into series.
    final TrendDisplaySettings<String> settings = new TrendDisplaySettings<>();
    settings.getTime().setValue("Hour");
    settings.getId().setValue("Machine");

    // Everything inside this lambda touches Swing components, so invokeLater runs it on the event
    // dispatch thread.
    SwingUtilities.invokeLater(() -> {
      final SwingTrendDisplayFactory<Integer, String, Object> factory = new SwingTrendDisplayFactory<>(dataFrame, settings);
      final TimeSeriesPlot<Integer, String> plot = factory.createTimeSeriesPlot();

      final JPanel tables = new JPanel(new GridLayout(1, 2));
      tables.setPreferredSize(new Dimension(800, 160));
      // getNativeComponent is cast to Component before adding. The left table has one row per
      // machine series, and the right table has one row per reading.
      tables.add((Component) factory.createTimeSeriesTable().getNativeComponent());
      tables.add((Component) factory.createEventsTable().getNativeComponent());

      final JFrame frame = new JFrame("Trend display example");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      // The plot panel fills the centre, and the pair of tables takes the bottom strip at its
      // preferred height of 160.
      frame.getContentPane().add((Component) factory.createTimeSeriesPlotPanel(plot).getComponent().getNativeComponent(), BorderLayout.CENTER);
      frame.getContentPane().add(tables, BorderLayout.SOUTH);
      frame.setSize(800, 700);
      frame.setLocationRelativeTo(null);
      frame.setVisible(true);
    });
  }
}
