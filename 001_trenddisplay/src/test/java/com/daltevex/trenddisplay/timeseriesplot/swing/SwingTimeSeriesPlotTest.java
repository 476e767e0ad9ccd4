/*
 * Exercises a SwingTimeSeriesPlot inside its SwingTimeSeriesPlotPanel. It checks painted pixels,
 * the panel's combo boxes, the options drop-down and the view's ordinary least squares fit. The
 * fields build a fresh plot, view, model and panel over Events.frame() for each test; tests that
 * need other data build their own plot. Pixel checks compare whole 600 by 600 renders from
 * Events.pixels, so any visible change makes them differ.
 */
package com.daltevex.trenddisplay.timeseriesplot.swing;

import static com.daltevex.trenddisplay.Events.find;
import static com.daltevex.trenddisplay.Events.pixels;
import static com.daltevex.trenddisplay.Events.range;
import static org.junit.jupiter.api.Assertions.*;

import com.daltevex.helper.TableHelper;
import com.daltevex.high_d.filters.swing.DropDownButton;
import com.daltevex.high_d.scatterplot.swing.WideComboBox;
import com.daltevex.molap.dataframe.java.TableModelDataFrame;
import com.daltevex.trenddisplay.Events;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotModel;
import org.junit.jupiter.api.Test;
import org.molap.dataframe.DataFrame;

import java.awt.Rectangle;
import java.util.Arrays;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

/** A SwingTimeSeriesPlot in its panel on the events of Events.java: Value over Time, a series per Name. */
class SwingTimeSeriesPlotTest {
    private final SwingTimeSeriesPlot<Integer, String> plot = new SwingTimeSeriesPlot<>(Events.frame());
    private final SwingTimeSeriesPlotView<Integer, String> view = (SwingTimeSeriesPlotView<Integer, String>) plot.getView();
    private final TimeSeriesPlotModel<Integer, String> model = plot.getModel();
    private final SwingTimeSeriesPlotPanel panel = new SwingTimeSeriesPlotPanel(plot);

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void paintsTheSeriesOfARandomTableUnderTheWatermark() throws Exception {
        final SwingTimeSeriesPlot<?, ?> plot = new SwingTimeSeriesPlot<>((DataFrame) new TableModelDataFrame(TableHelper.createRandomTableModel(3, 1000, 10)));
        final SwingTimeSeriesPlotPanel panel = new SwingTimeSeriesPlotPanel(plot);
        final int[] image = pixels(panel);
        final JComponent area = plot.getNativeComponent();
        // The plot area's bounds are converted into panel coordinates so that they index the
        // panel's image.
        final Rectangle r = SwingUtilities.convertRectangle(area.getParent(), area.getBounds(), panel);
        int inked = 0;
        for (int y = r.y; y < r.y + r.height; y++) {
            for (int x = r.x; x < r.x + r.width; x++) {
                // A pixel counts as inked when it differs from the area's top-left pixel, which is
                // taken as the background. Each image row is 600 pixels wide, hence y * 600 + x.
                inked += image[y * 600 + x] != image[r.y * 600 + r.x] ? 1 : 0;
            }
        }
        // More than a third of the plot area must carry ink.
        assertTrue(inked > r.width * r.height / 3, inked + " of " + r);
        // The watermark label must be present and visible somewhere in the panel.
        assertTrue(find(panel, JLabel.class).stream().anyMatch(label -> "Unregistered version".equals(label.getText()) && label.isVisible()));
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void selectorsChooseYTimeAndSize() throws Exception {
        // Size and X below the plot, Y above it.
        final List<WideComboBox> boxes = find(panel, WideComboBox.class);
        final int[] before = pixels(panel);
        // Choosing Size in the third box puts Size on the y axis: 1 to 7, start 1, extent 6. The
        // painted image must change as a result.
        boxes.get(2).setSelectedItem(model.getAxisGroupModel().getAxisModel("Size"));
        assertEquals(List.of(1.0, 7.0, 1.0, 6.0), range(view.getYRangeModel()));
        assertFalse(Arrays.equals(before, pixels(panel)));

        boxes.get(1).setSelectedItem(model.getAxisGroupModel().getAxisModel("Value"));
        assertEquals(List.of(2.0, 100.0, 2.0, 98.0), range(view.getXRangeModel()));
        // The aggregation is rebuilt over the new time: the longest series is c's, 50 to 100.
        assertEquals(50.0, model.getMaxDuration("Size"));

        final WideComboBox size = boxes.get(0);
        size.setSelectedItem(model.getAxisGroupModel().getAxisModel("Value"));
        assertEquals("Value", model.getSizeAxisModel().getColumn());
        // Item 0 is the empty choice and renders as "---". Selecting it clears the size axis to
        // null.
        assertEquals("---", ((JLabel) size.getRenderer().getListCellRendererComponent(new JList<>(), size.getItemAt(0), 0, false, false)).getText());
        size.setSelectedIndex(0);
        assertNull(model.getSizeAxisModel());
        // This render has no assertion; it only shows that painting with no size axis completes
        // without throwing.
        pixels(panel);
    }

    @Test
    void dropDownSwitchesGridAndRegressionAndSetsTheMarkerSize() throws Exception {
        // The first drop-down's popup holds the grid checkbox, then the regression checkbox, then
        // the marker-size spinner.
        final DropDownButton button = find(panel, DropDownButton.class).get(0);
        final JCheckBox grid = find(button.getPopupMenu(), JCheckBox.class).get(0);
        final JCheckBox regression = find(button.getPopupMenu(), JCheckBox.class).get(1);
        assertEquals("Show Grid / Fitted Regression Line", grid.getText() + " / " + regression.getText());
        final JSpinner markerSize = find(button.getPopupMenu(), JSpinner.class).get(0);

        final int[] all = pixels(panel);
        // doClick(0) toggles the box with no press delay. The grid starts on, so one click turns
        // it off.
        grid.doClick(0);
        assertFalse(view.getShowGrid().getValue());
        final int[] noGrid = pixels(panel);
        assertFalse(Arrays.equals(all, noGrid));
        regression.doClick(0);
        assertFalse(view.getRegression().getValue());
        assertFalse(Arrays.equals(noGrid, pixels(panel)));
        // Setting the view properties directly re-checks both boxes, and the spinner follows
        // markerSize the same way, so each binding works in both directions.
        view.getShowGrid().setValue(true);
        view.getRegression().setValue(true);
        assertTrue(grid.isSelected() && regression.isSelected());

        markerSize.setValue(12.0);
        assertEquals(12.0, view.getMarkerSize().getValue());
        view.getMarkerSize().setValue(3.0);
        assertEquals(3.0, markerSize.getValue());
    }

    @Test
    @SuppressWarnings({"unchecked", "rawtypes"})
    void regressionIsFittedOverTheVisibleRows() {
        // Only a's rows stay: (1, 2), (2, 4), (3, 6); then only one.
        for (int row : new int[] {0, 2, 4, 6}) {
            // Filtering rows 0, 2, 4 and 6 hides the b and c events. The points left lie on y =
            // 2x, so the result is intercept 0, slope 2.
            model.getVisual().getFilter().setFilteredState(row, true);
        }
        assertArrayEquals(new double[] {0.0, 2.0}, view.computeOLSRegression(), 1e-9);
        // Filtering rows 1 and 3 as well leaves a single point, which is too few to fit a line.
        model.getVisual().getFilter().setFilteredState(1, true);
        model.getVisual().getFilter().setFilteredState(3, true);
        assertEquals("Not enough data.", assertThrows(IllegalArgumentException.class, view::computeOLSRegression).getMessage());

        // Temperature over hours; the reading at hour 8 has no temperature and is left out of the fit.
        final Object[][] readings = {{4, 8.0}, {1, 3.0}, {7, 15.0}, {2, 5.5}, {5, 12.5}, {3, 6.0}, {6, 13.0}, {8, null}};
        final SwingTimeSeriesPlot<?, ?> hourly = new SwingTimeSeriesPlot<>((DataFrame) new TableModelDataFrame(new DefaultTableModel(readings, new Object[] {"Hour", "Temperature"}) {
            @Override
            public Class<?> getColumnClass(int column) {
                return column == 0 ? Integer.class : Double.class;
            }
        }));
        // The result is intercept then slope. For hours 1 to 7, the mean hour is 4 and the mean
        // temperature is 9, with Sxx = 28 and Sxy = 57.5. That gives slope 57.5 / 28 ≈ 2.053571
        // and intercept 9 − 4 × slope ≈ 0.785714.
        assertArrayEquals(new double[] {0.785714, 2.053571}, ((SwingTimeSeriesPlotView<?, ?>) hourly.getView()).computeOLSRegression(), 1e-6);
    }
}
