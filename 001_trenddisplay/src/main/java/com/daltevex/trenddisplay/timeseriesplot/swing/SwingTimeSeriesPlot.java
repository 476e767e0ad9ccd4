/*
 * Hosts a time series plot's view inside a bare Swing container that uses OverlayLayout, and
 * exposes that container as the plot's native component. The no-argument constructor installs a
 * view first and then a controller built on that view. The other constructors run it and then set
 * a model or load a data frame. setView keeps the container's single child in step with the
 * current view. main shows the plot in a frame, fed with random table data.
 */
package com.daltevex.trenddisplay.timeseriesplot.swing;

import com.daltevex.application.ApplicationModel;
import com.daltevex.application.ApplicationModelFactory;
import com.daltevex.colormap.swing.SwingColorMapFactory;
import com.daltevex.crossplatform.swing.AbstractSwingComponent;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.helper.TableHelper;
import com.daltevex.molap.dataframe.java.TableModelDataFrame;
import com.daltevex.trenddisplay.TrendDisplayLogic;
import com.daltevex.trenddisplay.TrendDisplaySettings;
import com.daltevex.trenddisplay.timeseriesplot.AbstractTimeSeriesPlot;
import com.daltevex.trenddisplay.timeseriesplot.DefaultTimeSeriesPlotModel;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotController;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotModel;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotView;
import org.mkui.component.CPComponent;
import org.mkui.graphics.colortheme.LightColorTheme;
import org.molap.dataframe.DataFrame;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.OverlayLayout;
import javax.swing.table.TableModel;

public class SwingTimeSeriesPlot<Row, Column> extends AbstractTimeSeriesPlot<Row, Column> implements CPComponent {

  /**
   * JComponent is abstract, so an empty anonymous subclass is what makes it instantiable as a
   * plain container.
   */
  private final JComponent nativeComponent = new JComponent() {
  };

  public SwingTimeSeriesPlot() {
    // OverlayLayout stacks children over one another, so the view's component fills the same area
    // as the container.
    nativeComponent.setLayout(new OverlayLayout(nativeComponent));

    setView(createView());
    // The controller is built from getView(), so setView must run first or the controller would
    // receive null.
    setController(createController(getView()));
  }

  public SwingTimeSeriesPlot(final TimeSeriesPlotModel<Row, Column> model) {
    // Delegating to this() guarantees the view and controller exist before the model is attached.
    this();
    setModel(model);
  }

  public SwingTimeSeriesPlot(final DataFrame<Row,Column, ?> dataFrame) {
    this();
    // Same order as above: the view and controller exist before the data frame is loaded.
    load(dataFrame);
  }

  @Override
  public void setView(final TimeSeriesPlotView<Row, Column> view) {
    if (getView() != null) {
      // The old view's native component is removed before super.setView replaces the reference.
      // Otherwise it would remain in the container beneath the new one.
      nativeComponent.remove((Component) getView().getComponent().getNativeComponent());
    }
    super.setView(view);
    if (getView() != null) {
      nativeComponent.add((Component) getView().getComponent().getNativeComponent());
    }
    // Revalidate so Swing lays the container out again after its child changed, including when the
    // new view is null.
    nativeComponent.revalidate();
  }

  /**
   * Builds a default model around a new TrendDisplayLogic for the given frame, using default
   * TrendDisplaySettings and the Swing factories.
   */
  protected TimeSeriesPlotModel createModel(DataFrame dataFrame) {
    return new DefaultTimeSeriesPlotModel<>(SwingFactory.getInstance(), SwingColorMapFactory.getInstance(),
            new TrendDisplayLogic(dataFrame,
                    new TrendDisplaySettings(),
                    SwingFactory.getInstance(),
                    SwingColorMapFactory.getInstance())
      );
  }

  protected TimeSeriesPlotView createView() {
    return new SwingTimeSeriesPlotView();
  }

  protected TimeSeriesPlotController createController(final TimeSeriesPlotView view) {
    return new SwingTimeSeriesPlotController(view);
  }

  public void setStyleClass(final String ... styleClasses) {
    AbstractSwingComponent.setStyleClass(this, styleClasses);
  }

  @Override
  public JComponent getNativeComponent() {
    return nativeComponent;
  }

  @Override
  public CPComponent getComponent() {
    // The plot itself is the cross-platform component; its Swing widget is the container from
    // getNativeComponent.
    return this;
  }

  public static void main(String[] args) {
    AbstractTimeSeriesPlot.setLicenseKey("Example Company", "XXXXX-XXXXX-XXXXX-XXXXX-XXXXX-XXXXX");

    TableModel tableModel = TableHelper.createRandomTableModel(3, 10000, 10);

    final TableModelDataFrame tableModelDataFrame = new TableModelDataFrame(tableModel);

    // The raw DataFrame cast selects the data-frame constructor, which loads the frame through
    // load.
    final SwingTimeSeriesPlot timeSeriesPlot = new SwingTimeSeriesPlot<>((DataFrame)tableModelDataFrame);
    timeSeriesPlot.getModel();
      timeSeriesPlot.getView().getColorTheme().setValue(new LightColorTheme());

      timeSeriesPlot.getView().setShowTiming(true);

    final ApplicationModel applicationModel = ApplicationModelFactory.HIGHD_API_V1;
    final JFrame frame = new JFrame(applicationModel.getName() + " " + applicationModel.getVersion() + ", Copyright (c) " + applicationModel.getCopyright() + " " + applicationModel.getEdition());
    frame.setSize(600, 600);
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // The panel wraps the plot; the plot is not added to the frame directly.
    frame.getContentPane().add(new SwingTimeSeriesPlotPanel(timeSeriesPlot));
    // Passing null centres the frame on the screen.
    frame.setLocationRelativeTo(null);
    frame.setVisible(true);
  }

}
