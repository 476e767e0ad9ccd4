/*
 * Wraps the time-series plot in a Swing layered pane that stacks the plot canvas under a
 * transparent overlay panel, which draws the optional grid, an ordinary least squares regression
 * line and timing readouts over it. Resize, show and hierarchy events feed the screen transform
 * size and trigger refreshes or repaints, and a color-theme property change re-themes the
 * component tree. Axis-selection and filter listeners are moved from the old model to the new one
 * whenever the model is replaced. They also discard the cached regression coefficients, which the
 * overlay recomputes lazily on its next paint.
 */
package com.daltevex.trenddisplay.timeseriesplot.swing;

import com.daltevex.common.properties.MutableProperties;
import com.daltevex.common.properties.PropertiesListener;
import com.daltevex.common.properties.PropertyEvent;
import com.daltevex.common.selection.SingleSelectionEvent;
import com.daltevex.common.selection.SingleSelectionListener;
import com.daltevex.crossplatform.swing.SwingFactory;
import com.daltevex.common.filter.FilterEvent;
import com.daltevex.common.filter.FilterListener;
import com.daltevex.common.format.FormatFactory;
import org.mkui.geom.Point;
import org.mkui.geom.Point2D;
import com.daltevex.helper.SwingHelper;
import com.daltevex.high_d.axis.AxisModel;
import org.mkui.color.MkColor;
import org.mkui.graphics.colortheme.ColorTheme;
import com.daltevex.igraphics.swing.SwingIGraphics;
import com.daltevex.igraphics.swing.SwingITiming;
import com.daltevex.labeling.EnhancedJLabel;
import com.daltevex.labeling.EnhancedLabel;
import com.daltevex.license.LicenseModel;
import com.daltevex.palette.swing.SwingPaletteFactory;
import com.daltevex.plot.guide.DateAxis;
import com.daltevex.plot.guide.Guide;
import com.daltevex.plot.guide.NumberAxis;
import com.daltevex.plot.guide.SwingXNumberOneDScreenTransformAxisGuide;
import com.daltevex.plot.guide.SwingYNumberOneDScreenTransformAxisGuide;
import com.daltevex.common.transform.RangesScreenTransformCoordinator;
import com.daltevex.trenddisplay.timeseriesplot.AbstractTimeSeriesPlotView;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotModel;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotView;
import kotlin.jvm.JvmClassMappingKt;
import org.mkui.component.CPComponent;
import org.mkui.font.CPFontFactory;
import org.mkui.graphics.CPHeadless;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Stroke;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.geom.Line2D;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.OverlayLayout;
import javax.swing.SwingUtilities;

public class SwingTimeSeriesPlotView<Row, C> extends AbstractTimeSeriesPlotView<Row, C> implements CPComponent {
    private final JComponent nativeComponent;

    /**
     * Measures the overlay's paint step, which covers any forced canvas refresh before printing
     * and the default component painting.
     */
    private SwingITiming timing = new SwingITiming("Paint");

    private boolean _showTiming = false;

    /**
     * Measures canvas preparation, started and stopped in refresh().
     */
    private final SwingITiming prepareTiming = new SwingITiming("Prepare");

    /**
     * Measures the overlay's own drawing of grid lines and the regression line.
     */
    private final SwingITiming renderTiming = new SwingITiming("Render");

    private LicenseModel licenseModel;

    /**
     * Overlay that shows the license message; it stays null whenever the license verifies as
     * valid.
     */
    private JPanel unregisteredPanel;

    private ComponentAdapter unregisteredPanelListener;

    /**
     * Does nothing while the pane is not on screen, so hidden views neither restart the timer nor
     * queue repaints.
     */
    public void scheduleUpdate() {
        if (nativeComponent.isShowing()) {
            getTimer().restart();
            nativeComponent.repaint();
        }
    }

    /**
     * Picks an axis implementation from the selected column's Java type: a Date column gets a
     * DateAxis and any other type gets a NumberAxis. An axis whose selection is inactive keeps its
     * current axis.
     */
    public void updateAxisType() {
        if (getModel() != null && getModel().getTime().isActive()) {
            if (JvmClassMappingKt.getJavaClass(getModel().getTime().getSelected().getType()) == Date.class) {
                getXGuide().setAxis(new DateAxis(CPFontFactory.getInstance(), CPHeadless.INSTANCE, FormatFactory.getInstance()));
            } else {
                getXGuide().setAxis(new NumberAxis(CPFontFactory.getInstance(), CPHeadless.INSTANCE, FormatFactory.getInstance()));
            }
        }
        if (getModel() != null && getModel().getY().isActive()) {
            if (JvmClassMappingKt.getJavaClass(getModel().getY().getSelected().getType()) == Date.class) {
                getYGuide().setAxis(new DateAxis(CPFontFactory.getInstance(), CPHeadless.INSTANCE, FormatFactory.getInstance()));
            } else {
                getYGuide().setAxis(new NumberAxis(CPFontFactory.getInstance(), CPHeadless.INSTANCE, FormatFactory.getInstance()));
            }
        }
    }

    /**
     * Selecting a different time or Y column makes the cached regression stale, so the cache is
     * cleared and the next paint recomputes it.
     */
    private final SingleSelectionListener<AxisModel<Row,C>> axisSelectionListener = new SingleSelectionListener<AxisModel<Row,C>>() {
        public void selectionChanged(SingleSelectionEvent<AxisModel<Row,C>> event) {
            olsRegression = null;
        }
    };

    public SwingTimeSeriesPlotView() {
        super(SwingFactory.getInstance().createCanvas(), SwingFactory.getInstance(), SwingPaletteFactory.getInstance());

        // printAll forces a layout first so the stacked children have their sizes before being
        // printed.
        nativeComponent = new JLayeredPane() {
            @Override
            public void printAll(Graphics g) {
                doLayout();
                super.printAll(g);
            }
        };
        // OverlayLayout stacks both children over the full pane area; the layer constants put the
        // overlay panel above the canvas.
        nativeComponent.setLayout(new OverlayLayout(nativeComponent));
        nativeComponent.add((Component) getCanvas().getNativeComponent(), JLayeredPane.DEFAULT_LAYER);
        nativeComponent.add(new TimeSeriesPlotPanel(), JLayeredPane.MODAL_LAYER);

        nativeComponent.setOpaque(true);

        // Initialize ui
        nativeComponent.updateUI();

        nativeComponent.getSize();

        // Guides are built on the X and Y parts of the screen transform, so they follow its screen
        // size and ranges.
        setXGuide(new SwingXNumberOneDScreenTransformAxisGuide(Guide.Type.Bottom, getScreenTransform().getX()));
        setYGuide(new SwingYNumberOneDScreenTransformAxisGuide(Guide.Type.Left, getScreenTransform().getY()));

        // Keeps the screen transform's pixel size equal to the pane's size, so world-to-screen
        // mapping matches what is displayed.
        nativeComponent.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                Dimension d = nativeComponent.getSize();
                getScreenTransform().setScreenSize(d.width, d.height);
            }
        });
        
        nativeComponent.addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent e) {
                scheduleUpdate();
            }
            
            public void componentResized(ComponentEvent e) {
                scheduleUpdate();
            }
        });

        // Refreshes the canvas when the pane's showing state changes; refresh() itself returns
        // early unless the pane is now showing.
        nativeComponent.addHierarchyListener(new HierarchyListener() {
            public void hierarchyChanged(HierarchyEvent e) {
                if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0) {
                    refresh();
                }
            }
        });

        getProperties().addPropertiesListener(new PropertiesListener() {
            @SuppressWarnings({"unchecked"})
            public void propertyChanged(Object name, PropertyEvent event) {
                if (name == TimeSeriesPlotView.PropertyType.ColorTheme) {
                    // Updating the pane's tree reaches the overlay panel, whose updateUI reapplies
                    // the theme's background and foreground.
                    SwingUtilities.updateComponentTreeUI(nativeComponent);
                    nativeComponent.repaint();
                }
            }
        });
    }

    public int getWidth() {
        return nativeComponent.getWidth();
    }

    public int getHeight() {
        return nativeComponent.getHeight();
    }

    protected void repaint() {
        nativeComponent.repaint();
    }

    public JComponent getNativeComponent() {
        return nativeComponent;
    }

    public CPComponent getComponent() {
        return this;
    }

    /**
     * Listeners are removed while getModel() still returns the old model, which only changes in
     * the final super.setModel call; reversing that order would leave listeners on the old model.
     * The old model's visual and filter are dereferenced without a null check.
     */
    public void setModel(TimeSeriesPlotModel model) {
        // remove listeners
        if (getModel() != null) {
            if (getModel().getTime() != null) {
                getModel().getTime().removeSingleSelectionListener(axisSelectionListener);
            }
            if (getModel().getY() != null) {
                getModel().getY().removeSingleSelectionListener(axisSelectionListener);
            }

            getModel().getVisual().getFilter().removeFilterListener(filterListener);
        }


        // Called after the old model's listeners are removed and before the new model is
        // installed.
        createOverplots();


        // add listeners again
        if (model != null) {
            if (model.getTime() != null) {
                model.getTime().addSingleSelectionListener(axisSelectionListener);
            }
            if (model.getY() != null) {
                model.getY().addSingleSelectionListener(axisSelectionListener);
            }

            model.getVisual().getFilter().addFilterListener(filterListener);
        }

        super.setModel(model);
    }
    
    /**
     * Any earlier license overlay and its resize listener are removed first, so repeated calls
     * never stack several message panels.
     */
    public void setLicenseModel(LicenseModel licenseModel) {
        if (unregisteredPanel != null) {
            nativeComponent.removeComponentListener(unregisteredPanelListener);
            nativeComponent.remove(unregisteredPanel);
            unregisteredPanel = null;
            unregisteredPanelListener = null;
        }

        // A null model shows a fixed message, and a model that does not verify as valid shows its
        // verification state as text.
        if (licenseModel == null || (licenseModel.verify() != LicenseModel.State.Valid)) {
            EnhancedJLabel unregisteredLabel = new EnhancedJLabel();
            unregisteredLabel.setEffect(EnhancedLabel.Effect.Outline);
            String message;
            if (licenseModel == null) {
                message = "Unregistered version";
            } else {
                message = licenseModel.verify().toString();
            }
            unregisteredLabel.setText(message);
            // The text is black at alpha 63 of 255, about a quarter opaque, so the plot stays
            // readable behind it.
            unregisteredLabel.setForeground(new Color(0, 0, 0, 63));
            unregisteredLabel.setBackground(new Color(255, 255, 255));
            unregisteredLabel.setEffectOpacity(0.2f);

            unregisteredPanel = new JPanel() {
                public void paint(Graphics g) {
                    Graphics2D g2 = (Graphics2D) g;

                    // Set Antialiasing
                    g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

                    super.paint(g2);
                }
            };
            // The panel is non-opaque so only the label's glyphs cover the plot.
            unregisteredPanel.setOpaque(false);
            unregisteredPanel.setLayout(new OverlayLayout(unregisteredPanel));
            unregisteredPanel.add(unregisteredLabel);
            unregisteredLabel.setFont(unregisteredLabel.getFont().deriveFont(Font.BOLD, 32));
            // Index 0 places the panel first within MODAL_LAYER.
            nativeComponent.add(unregisteredPanel, JLayeredPane.MODAL_LAYER, 0);

            // Keeps the message at the bottom center of the pane after every resize.
            unregisteredPanelListener = new ComponentAdapter() {
                public void componentResized(ComponentEvent e) {
                    SwingHelper.centerBottom(getNativeComponent(), unregisteredPanel);
                }
            };
            nativeComponent.addComponentListener(unregisteredPanelListener);
        }
    }

    /**
     * Transparent top layer of the stack: it paints over the canvas after the canvas has drawn
     * itself.
     */
    private class TimeSeriesPlotPanel extends JComponent {
        @Override
        protected void printComponent(Graphics g) {
            super.printComponent(g);
        }

        @Override
        public void paintComponent(Graphics g) {
            timing.start();
            // For printing the canvas contents are refreshed and redrawn right away, rather than
            // relying on an earlier paint.
            if (isPaintingForPrint()) {
                // We must force re-rendering before printing...
                getCanvas().refresh();
                getCanvas().redraw();
            }

            Graphics2D g2 = (Graphics2D) g;

            // Set Antialiasing
            Object antialias = g2.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
            // Keeps any text antialiasing hint already set and only fills in the default when none
            // is present.
            g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialias !=  null ? antialias : RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

            super.paintComponent(g);



            timing.end();


            if (isShowTiming()) {
                timing.draw(g2, getSize(), 10);
            }

            // The render timer covers only this panel's overlays and runs after the paint timer
            // has stopped, so the two measure separate phases.
            renderTiming.start();

            // Set Antialiasing
            if (getAntialiasing().getValue()) {
                g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, antialias != null ? antialias : RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            }

            // The grid is skipped when disabled, when its thickness is zero or below, or when the
            // color has no native AWT color.
            float thickness = getGridThickness().getValue();
            if (getShowGrid().getValue() && thickness > 0) {
                Color color = (Color) ((MkColor) getShowColor().getValue()).getNativeColor();
                if (color != null) {
                    Rectangle rect = getBounds();

                    // A child Graphics limited to this panel's bounds receives the stroke and
                    // color, so the shared g2 keeps its own settings for the regression line.
                    Graphics2D g3 = (Graphics2D) g2.create(rect.x, rect.y, rect.width, rect.height);
                    g3.setStroke(new BasicStroke(thickness));
                    g3.setColor(color);
                    g3.setRenderingHints(g2.getRenderingHints());

                    getXGuide().drawGrid(new SwingIGraphics(g3), new Dimension(rect.width, rect.height));
                    getYGuide().drawGrid(new SwingIGraphics(g3), new Dimension(rect.width, rect.height));

                    g3.dispose();
                }
            }
            
            // The line is drawn only for more than two active objects and with both axis models
            // set, which also keeps computeOLSRegression from throwing.
            if (getRegression().getValue() && getModel() != null && getModel().getVisual().getActive().getObjectCount() > 2 && getModel().getTimeAxisModel() != null && getModel().getYAxisModel() != null) {
                double[] regression = getOLSRegression();

                // Endpoints lie on the fitted line at the time axis minimum and maximum, so the
                // line spans the visible X range. For intercept 1, slope 2 and an axis from 0 to
                // 10, the endpoints are (0, 1) and (10, 21) in world coordinates before mapping to
                // pixels.
                double minX = getModel().getTimeAxisModel().getMinimum();
                double maxX = getModel().getTimeAxisModel().getMaximum();
                double minY = regression[0] + regression[1] * minX;
                double maxY = regression[0] + regression[1] * maxX;

                Point2D p1 = new Point2D.Double(minX, minY);
                Point2D p2 = new Point2D.Double(maxX, maxY);
                // Translucent blue two pixels wide; the previous stroke is restored afterwards so
                // later drawing on g2 is unaffected.
                g2.setColor(new Color(0, 0, 255, 100));
                Stroke oldStroke = g2.getStroke();
                g2.setStroke(new BasicStroke(2));

                Point s1 = getScreenTransform().worldToScreen(p1);
                Point s2 = getScreenTransform().worldToScreen(p2);

                g2.draw(new Line2D.Double(s1.getX(), s1.getY(), s2.getX(), s2.getY()));
                g2.setStroke(oldStroke);
            }

            renderTiming.end();


            // Each timing readout is drawn with its own offset argument: 10 for paint, 25 for
            // render and 40 for prepare.
            if (isShowTiming()) {
                prepareTiming.draw(g2, getSize(), 40);
                renderTiming.draw(g2, getSize(), 25);
            }
        }


        /**
         * Clearing the background makes getBackground fall back to the parent's color. That color
         * becomes the theme's background, and the panel then takes its background and foreground
         * from the theme.
         */
        public void updateUI() {
            setBackground(null);
            super.updateUI();
            ColorTheme colorTheme = getColorTheme().getValue();
            if (colorTheme != null) {
                Color background = getBackground();
                if (background != null) {
                    colorTheme.setBackground(SwingFactory.getInstance().createRGBAColor(background.getRed(), background.getGreen(), background.getBlue(), background.getAlpha()));
                }
                setBackground((Color) colorTheme.getBackground().getNativeColor());
                setForeground((Color) colorTheme.getForeground().getNativeColor());
            }
        }
    }

    public boolean isShowTiming() {
        return _showTiming;
    }

    public void setShowTiming(boolean showTiming) {
        _showTiming = showTiming;
        nativeComponent.repaint();
    }

    public Guide getXGuide() {
        return super.getXGuide();
    }

    public Guide getYGuide() {
        return super.getYGuide();
    }

    /**
     * Canvas preparation is timed by prepareTiming and skipped while the pane is not showing.
     */
    public void refresh() {
        if (nativeComponent.isShowing()) {
            prepareTiming.start();
            getCanvas().refresh();
            prepareTiming.end();

            nativeComponent.repaint();
        }
    }

    /**
     * Turning the option on creates a coordinator that ties the X and Y range models together.
     * Turning it off clears that coordinator's ranges before dropping it, and either way the flag
     * is passed on to the screen transform.
     */
    public void setMaintainAspectRatio(boolean maintainAspectRatio) {
        if (maintainAspectRatio && getRangesScreenTransformCoordinator() == null) {
            setRangesScreenTransformCoordinator(new RangesScreenTransformCoordinator(getXRangeModel(), getYRangeModel()));
        } else if (!maintainAspectRatio && getRangesScreenTransformCoordinator() != null) {
            getRangesScreenTransformCoordinator().setRanges(null, null);
            setRangesScreenTransformCoordinator(null);
        }
        getScreenTransform().setMaintainAspectRatio(maintainAspectRatio);
    }

    /**
     * Reports whether a coordinator exists, not the screen transform's own flag.
     */
    public boolean isMaintainAspectRatio() {
        return getRangesScreenTransformCoordinator() != null;
    }

    public MutableProperties getProperties() {
        return super.getProperties();
    }

    /**
     * A filter change alters which rows enter the regression, so the cache is dropped and the
     * timer restarted.
     */
    private final FilterListener<Row> filterListener = new FilterListener<Row>() {
        public void filterChanged(FilterEvent<Row> event) {
            olsRegression = null;
            getTimer().restart();
        }
    };

    /**
     * Cached result of computeOLSRegression as {intercept, slope}; null means it must be
     * recomputed.
     */
    private double[] olsRegression;

    /**
     * Computes the coefficients at most once per model, filter or axis change; those changes reset
     * the cache to null.
     */
    public double[] getOLSRegression() {
        if (olsRegression == null) {
            olsRegression = computeOLSRegression();
        }
        return olsRegression;
    }

    /*
    * Returns the OLS regression as {intercept, slope}.
    */
    public double[] computeOLSRegression() {
        // The n < 2 guard counts active objects, but the sums below run over visible rows. Only
        // rows whose time and Y values are both non-null are counted.
        if (getModel().getTimeAxisModel() != null && getModel().getYAxisModel() != null) {
            int n = getModel().getVisual().getActive().getObjectCount();
            if (n < 2) {
                throw new IllegalArgumentException("Not enough data.");
            }

            double sumx = 0.0, sumy = 0.0, sumx2 = 0.0, sumxy = 0;
            n = 0; // from here on, the number of rows summed

            for (Row row : getModel().getVisual().getVisible()) {
                Number xValue = getModel().getTimeAxisModel().getValue(0, row);
                Number yValue = getModel().getYAxisModel().getValue(0, row);
                if (xValue != null && yValue != null) {
                    double x = xValue.doubleValue();
                    double y = yValue.doubleValue();

                    n++;
                    sumx  += x;
                    sumy  += y;
                    sumx2 += x * x;
                    sumxy += x * y;
                }
            }

            // Centered sums give slope = sxy / sxx and intercept = ybar - slope * xbar. For points
            // (0,1), (1,3) and (2,5): n = 3, sumx = 3, sumy = 9, sumx2 = 5 and sumxy = 13. That
            // gives sxx = 5 - 9/3 = 2 and sxy = 13 - 27/3 = 4, so the slope is 2 and the intercept
            // is 3 - 2*1 = 1.
            double sxx = sumx2 - sumx*sumx/n;
            double sxy = sumxy - sumx*sumy/n;
            double xbar = sumx / n;
            double ybar = sumy / n;

            double[] result = new double[2];
            result[1] = sxy / sxx;
            result[0] = ybar - result[1] * xbar;
            return result;
        } else {
            throw new IllegalArgumentException("Not enough data.");
        }
    }
}
