/*
 * Checks SwingTrendDisplayFactory on the seven events from Events.frame(). The plot it builds must
 * use the settings' own property objects and keep following later changes to them. A time column
 * chosen in the settings must be kept, and the series and events tables must share their selection
 * with the plot model. The constructor builds a fresh factory for each test, with Time as time,
 * Name as id, Step style, Relative mode and Stack layout.
 */
package com.daltevex.trenddisplay;

import static com.daltevex.trenddisplay.Events.range;
import static org.junit.jupiter.api.Assertions.*;

import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlot;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotModel;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotView;
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotView.Layout;
import org.junit.jupiter.api.Test;
import org.molap.series.TimeSeries.TimeMode;

import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/** The factory on the events of Events.java, with time, id, and Step, Relative and Stack in the settings. */
class SwingTrendDisplayFactoryTest {
    private final TrendDisplaySettings<String> settings = new TrendDisplaySettings<>();
    private final SwingTrendDisplayFactory<Integer, String, Object> factory;

    SwingTrendDisplayFactoryTest() {
        settings.getTime().setValue("Time");
        settings.getId().setValue("Name");
        settings.getStyle().setValue(TimeSeriesPlotView.Style.Step);
        settings.getMode().setValue(TimeMode.Relative);
        settings.getLayout().setValue(Layout.Stack);
        factory = new SwingTrendDisplayFactory<>(Events.frame(), settings);
    }

    @Test
    void plotTakesTheSettingsAndFollowsThem() {
        final TimeSeriesPlot<Integer, String> plot = factory.createTimeSeriesPlot();
        final TimeSeriesPlotView<Integer, String> view = plot.getView();
        // The view's properties are the settings' own (properties compare by identity).
        assertEquals(List.of(settings.getRendering(), settings.getStyle(), settings.getMode(), settings.getLayout()),
                List.of(view.getRendering(), view.getStyle(), view.getMode(), view.getLayout()));
        // Relative: 0 to the longest duration (c: 1 to 5), Stack: one unit per id; and back.
        for (int i = 0; i < 2; i++) {
            // Each list is minimum, maximum, start, extent. Relative mode measures every series
            // from its first event, and c (1 to 5) is the longest, so x runs from 0 to 4. Stack
            // gives each of the three ids one unit, so y runs from 0 to 3.
            assertEquals(List.of(0.0, 4.0, 0.0, 4.0), range(view.getXRangeModel()));
            assertEquals(List.of(0.0, 3.0, 0.0, 3.0), range(view.getYRangeModel()));
            settings.getMode().setValue(TimeMode.Absolute);
            settings.getLayout().setValue(Layout.Overlay);
            // Absolute mode uses the raw times 1 to 5, giving an extent of 4. Overlay puts every
            // Value on one axis, from 2 to 100, giving an extent of 98. The second pass of the
            // loop shows that switching back restores the first ranges.
            assertEquals(List.of(1.0, 5.0, 1.0, 4.0), range(view.getXRangeModel()));
            assertEquals(List.of(2.0, 100.0, 2.0, 98.0), range(view.getYRangeModel()));
            settings.getMode().setValue(TimeMode.Relative);
            settings.getLayout().setValue(Layout.Stack);
        }
        final Object panel = factory.createTimeSeriesPlotPanel(plot).getComponent().getNativeComponent();
        // The plot's own component must sit somewhere inside the panel's component tree.
        assertTrue(SwingUtilities.isDescendingFrom((Component) plot.getComponent().getNativeComponent(), (Component) panel));
    }

    @Test
    void aTimeFromTheSettingsStaysTheTime() {
        final TrendDisplaySettings<String> settings = new TrendDisplaySettings<>();
        // Only the time is set, with no id. The Size values 1 to 7 become the x range: start 1,
        // extent 6.
        settings.getTime().setValue("Size");
        final TimeSeriesPlot<Integer, String> plot = new SwingTrendDisplayFactory<>(Events.frame(), settings).createTimeSeriesPlot();
        assertEquals("Size", settings.getTime().getValue());
        assertEquals(List.of("Size", "Time"), List.of(plot.getModel().getTimeAxisModel().getColumn(), plot.getModel().getYAxisModel().getColumn()));
        assertEquals(List.of(1.0, 7.0, 1.0, 6.0), range(plot.getView().getXRangeModel()));
    }

    private static JTable table(Object scrollPane) {
        return Events.find((Component) scrollPane, JTable.class).get(0);
    }

    @Test
    void tablesShareTheSelectionWithThePlot() throws Exception {
        final TimeSeriesPlotModel<Integer, String> model = factory.createTimeSeriesPlot().getModel();
        final JTable series = table(factory.createTimeSeriesTable().getNativeComponent());
        final JTable events = table(factory.createEventsTable().getNativeComponent());
        // The three ids give three series rows, and the seven events give seven event rows.
        assertEquals(3, series.getRowCount());
        assertEquals(7, events.getRowCount());

        // Row 3 is an event of a, the first series.
        events.setRowSelectionInterval(3, 3);
        // Flushing runs the queued Swing events that carry the selection into the model and the
        // series table before the asserts.
        Events.flush();
        assertTrue(model.getSelection().isSelected(3) && model.getSelection().getSelectedCount() == 1);
        // Master row 0 holds a's series, and it becomes selected because one of its events is.
        assertTrue(model.getMasterVisual().getSelection().isSelected(model.getMasterDataFrame().getRowKey(0)));
        assertArrayEquals(new int[] {0}, series.getSelectedRows());

        // Selecting event 6 (c at time 5) in the model replaces the earlier selection. The events
        // table moves to row 6 and the series table to row 2, which is c's series.
        model.getSelection().setSelectedElement(6);
        Events.flush();
        assertArrayEquals(new int[] {6}, events.getSelectedRows());
        assertArrayEquals(new int[] {2}, series.getSelectedRows());
    }
}
