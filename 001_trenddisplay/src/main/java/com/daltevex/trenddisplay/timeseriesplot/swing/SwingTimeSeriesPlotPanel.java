/*
 * Wraps a TimeSeriesPlot's component in a Swing axis-plot panel and surrounds it with controls. A
 * horizontal range slider sits above the plot, and a vertical one sits to its right; each is built
 * on a slider adapter around the view's X or Y range model. Combo boxes choose the time, Y and
 * size axes, and a drop-down button holds view options. setModel hands the model to the plot
 * first, then builds every combo box model from the plot's own model, so the selectors follow the
 * axes the plot holds. The constructor calls setModel only when the plot already has a model.
 */
package com.daltevex.trenddisplay.timeseriesplot.swing;

import com.daltevex.high_d.axis.AxisModel;
import com.daltevex.high_d.filters.swing.DropDownButton;
import com.daltevex.high_d.scatterplot.swing.AxisSelectionComboBoxModel;
import com.daltevex.high_d.scatterplot.swing.WideComboBox;
import com.daltevex.plot.AxisPlotPanel;
import com.daltevex.plot.SwingAxisPlotPanel;
import com.daltevex.plot.guide.AbstractSwingGuide;
import com.daltevex.properties.swing.BooleanPropertyButtonModel;
import com.daltevex.properties.swing.PropertySpinnerModel;
import com.daltevex.slider.BoundedIntervalRangeSliderAdapter;
import com.daltevex.slider.swing.JRangeSlider;
import com.daltevex.slider.swing.SimpleRangeSliderController;
import com.daltevex.slider.swing.TrapezoidRangeSlider;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlot;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotModel;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotPanel;
import org.mkui.component.CPComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingConstants;

/**
 * Acts as both the Swing JPanel and its CPComponent wrapper; getNativeComponent and getComponent
 * both return this instance.
 */
public class SwingTimeSeriesPlotPanel extends JPanel implements TimeSeriesPlotPanel, CPComponent {

    private final TimeSeriesPlot timeSeriesPlot;
    private final SwingAxisPlotPanel axisPlotPanel;
    private final WideComboBox xComboBox;
    private final WideComboBox yComboBox;
    private final WideComboBox sizeComboBox;
    private final JPanel yPanel;

    public SwingTimeSeriesPlotPanel(TimeSeriesPlot<?, ?> timeSeriesPlot) {
        this.timeSeriesPlot = timeSeriesPlot;
        setLayout(new BorderLayout());

        // The cast assumes the plot's view is a SwingTimeSeriesPlotView; any other view type
        // throws ClassCastException here.
        SwingTimeSeriesPlotView view = ((SwingTimeSeriesPlotView)timeSeriesPlot.getView());

        // The two guides are handed back this same panel on the next lines through a cast to
        // AbstractSwingGuide, so guides of another type fail with ClassCastException.
        axisPlotPanel = new SwingAxisPlotPanel(view.getXGuide(), view.getYGuide());
        ((AbstractSwingGuide)view.getXGuide()).setPanel(axisPlotPanel);
        ((AbstractSwingGuide)view.getYGuide()).setPanel(axisPlotPanel);
        add(axisPlotPanel.getNativeComponent(), BorderLayout.CENTER);

        // time series plot
        axisPlotPanel.addComponent((JComponent)timeSeriesPlot.getComponent().getNativeComponent());
        axisPlotPanel.getLeftYAxisContainer().setBackground(new Color(250,250,247));
        axisPlotPanel.getBottomTimeAxisContainer().setBackground(new Color(250,250,247));
        axisPlotPanel.getLeftYAxisContainer().setOpaque(false);
        axisPlotPanel.getBottomTimeAxisContainer().setOpaque(false);

        // Top time axis
        axisPlotPanel.setShowTopTimeAxis(true);
        axisPlotPanel.setTopAxisVisible(true);
        // The adapter wraps the view's X range model; the slider and trapezoid below are both
        // built on this one slider.
        final BoundedIntervalRangeSliderAdapter xSliderModel = new BoundedIntervalRangeSliderAdapter(timeSeriesPlot.getView().getXRangeModel(), 0, 0);
        JRangeSlider xRangeSlider = new JRangeSlider(xSliderModel, SwingConstants.HORIZONTAL);
        JComponent xZoomTrapezoid = new TrapezoidRangeSlider(xRangeSlider);
        xZoomTrapezoid.setOpaque(true);

        final JPanel xRange = new JPanel();
        xRange.setLayout(new BorderLayout());
        xRange.add(xRangeSlider, BorderLayout.NORTH);
        xZoomTrapezoid.setMinimumSize(new Dimension(12, 12));
        // The slider is in the north slot and the trapezoid in the south slot, so the trapezoid is
        // the part nearest the plot.
        xRange.add(xZoomTrapezoid, BorderLayout.SOUTH);

        new SimpleRangeSliderController(xRangeSlider, true);
        axisPlotPanel.addTopTimeAxisComponent(xRange);

        // Right Y Axis
        axisPlotPanel.setLeftAxisVisible(true);
        axisPlotPanel.setRightAxisVisible(true);
        axisPlotPanel.setShowLeftYAxis(true);

        final BoundedIntervalRangeSliderAdapter ySliderModel = new BoundedIntervalRangeSliderAdapter(timeSeriesPlot.getView().getYRangeModel(), 0, 0);
        JRangeSlider yRangeSlider = new JRangeSlider(ySliderModel, SwingConstants.VERTICAL);
        JComponent yZoomTrapezoid = new TrapezoidRangeSlider(yRangeSlider);
        yZoomTrapezoid.setOpaque(true);

        final JPanel yRange = new JPanel();
        yRange.setLayout(new BorderLayout());
        yZoomTrapezoid.setMinimumSize(new Dimension(12, 12));
        // The trapezoid is in the west slot and the slider in the east slot, so, as with the top
        // axis, the trapezoid is the part nearest the plot.
        yRange.add(yZoomTrapezoid, BorderLayout.WEST);
        yRange.add(yRangeSlider, BorderLayout.EAST);

        new SimpleRangeSliderController(yRangeSlider, true);
        axisPlotPanel.addRightYAxisComponent(yRange);

        // x combo box
        final JPanel xPanel = new JPanel();
        // Both the size and X selectors share this bottom row; the glue added between them pushes
        // the X selector to the right end.
        xPanel.setLayout(new BoxLayout(xPanel, BoxLayout.X_AXIS));
        xPanel.add(new JLabel("Size: "));
        // Forcing a preferred width of 0 while keeping the normal height stops long axis names
        // from widening the row; BoxLayout then divides the spare width among the combos and the
        // glue.
        sizeComboBox = new WideComboBox() {
            public Dimension getPreferredSize() {
                return new Dimension(0, super.getPreferredSize().height);
            }
        };
        sizeComboBox.setRenderer(new AxisModelRenderer());
        xPanel.add(sizeComboBox);

        xPanel.add(Box.createHorizontalGlue());

        xPanel.add(new JLabel("X: "));
        xComboBox = new WideComboBox() {
            public Dimension getPreferredSize() {
                return new Dimension(0, super.getPreferredSize().height);
            }
        };
        xComboBox.setRenderer(new AxisModelRenderer());
        xPanel.add(xComboBox);

        // y combo box
        yPanel = new JPanel();
        yPanel.setLayout(new BoxLayout(yPanel, BoxLayout.X_AXIS));
        yPanel.add(new JLabel("Y: "));
        yComboBox = new WideComboBox() {
            public Dimension getPreferredSize() {
                return new Dimension(0, super.getPreferredSize().height);
            }
        };
        yComboBox.setRenderer(new AxisModelRenderer());
        yPanel.add(yComboBox);

        // This glue keeps the Y selector on the left; the drop-down button added at the end of the
        // constructor lands to the right of it.
        yPanel.add(Box.createHorizontalGlue());


        // The X and size row goes below the plot and the Y row above it.
        add(xPanel, BorderLayout.SOUTH);
        add(yPanel, BorderLayout.NORTH);

        // setModel reads timeSeriesPlot.getModel() back to build the combo models, so calling it
        // with no model would fail with a NullPointerException; the combos keep their default
        // models until setModel is called.
        if (timeSeriesPlot.getModel() != null) {
            setModel(timeSeriesPlot.getModel());
        }

        // Property Button
        final DropDownButton dropDownButton = new DropDownButton();
        dropDownButton.setHideActionText(true);
        dropDownButton.setIconTextGap(0);
        dropDownButton.setMargin(new Insets(0,0,0,0));

        final JCheckBox showGrid = new JCheckBox("Show Grid");
        // Each check box uses a button model built from a view property, so its state comes from
        // the plot view rather than from the check box itself.
        showGrid.setModel(new BooleanPropertyButtonModel(timeSeriesPlot.getView().getShowGrid()));
        dropDownButton.getPopupMenu().add(showGrid);

        final JCheckBox regression = new JCheckBox("Fitted Regression Line");
        regression.setModel(new BooleanPropertyButtonModel(timeSeriesPlot.getView().getRegression()));
        dropDownButton.getPopupMenu().add(regression);

        final JPanel markerSizePanel = new JPanel();
        markerSizePanel.setLayout(new FlowLayout());
        markerSizePanel.add(new JLabel("Marker Size: "));
        // The spinner's model is built from the view's marker size property with the numeric
        // settings 1.0, 0.0 and 100.0.
        final JSpinner markerSize = new JSpinner(new PropertySpinnerModel(timeSeriesPlot.getView().getMarkerSize(), 1.0, 0.0, 100.0));

        final JSpinner.NumberEditor editor = new JSpinner.NumberEditor(markerSize);
        // The custom number editor sets the spinner's text field to two columns.
        editor.getTextField().setColumns(2);
        markerSize.setEditor(editor);

        markerSizePanel.add(markerSize);
        dropDownButton.getPopupMenu().add(markerSizePanel);
        // Added after the glue, so the button sits at the right end of the top row and is hidden
        // together with that row by setYPanelVisible.
        getYPanel().add(dropDownButton);
    }

    /**
     * Style classes are ignored by this panel.
     */
    public void setStyleClass(String... styleClasses) {

    }

    /**
     * The plot's model is set first, and the combo models are then built from
     * timeSeriesPlot.getModel(), not from the argument. Each call replaces all three combo models.
     */
    public void setModel(TimeSeriesPlotModel model) {
        timeSeriesPlot.setModel(model);

        final AxisSelectionComboBoxModel xComboBoxModel = new AxisSelectionComboBoxModel(timeSeriesPlot.getModel().getTime(), timeSeriesPlot.getModel().getAxisGroupModel());
        xComboBox.setModel(xComboBoxModel);

        final AxisSelectionComboBoxModel yComboBoxModel = new AxisSelectionComboBoxModel(timeSeriesPlot.getModel().getY(), timeSeriesPlot.getModel().getAxisGroupModel());
        yComboBox.setModel(yComboBoxModel);

        // Only the size selector passes the extra true argument to its model.
        final AxisSelectionComboBoxModel sizeComboBoxModel = new AxisSelectionComboBoxModel(timeSeriesPlot.getModel().getSize(), timeSeriesPlot.getModel().getAxisGroupModel(), true);
        sizeComboBox.setModel(sizeComboBoxModel);
    }

    public AxisPlotPanel getAxisPlotPanel() {
        return axisPlotPanel;
    }

    public TimeSeriesPlot getTimeSeriesPlot() {
        return timeSeriesPlot;
    }

    public void setYPanelVisible(boolean b) {
        yPanel.setVisible(b);
    }

    public JPanel getYPanel() {
        return yPanel;
    }

    /**
     * Shows an axis by its name and shows a null entry as "---". Any other non-null value that is
     * not an AxisModel throws ClassCastException.
     */
    public class AxisModelRenderer extends DefaultListCellRenderer {
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            final AxisModel column = (AxisModel) value;
            if (column != null) {
                return super.getListCellRendererComponent(list, column.getName(), index, isSelected, cellHasFocus);
            } else {
                return super.getListCellRendererComponent(list, "---", index, isSelected, cellHasFocus);
            }
        }
    }

    @Override
    public JComponent getNativeComponent() {
        return this;
    }

    @Override
    public CPComponent getComponent() {
        return this;
    }
}
