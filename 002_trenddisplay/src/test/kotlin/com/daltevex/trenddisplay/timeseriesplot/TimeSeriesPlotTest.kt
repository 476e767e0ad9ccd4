/*
 * Drives a DefaultTimeSeriesPlot through its canvas, covering column binding, the x and y range
 * models under each time mode and layout, painting, column choice through the model and the
 * panel's combo boxes, and filtering. It also covers zoom, pan, selection and probing from
 * synthetic mouse and key input. JUnit Jupiter creates a new instance per test by default, so each
 * test starts from fresh logic, a fresh model, plot and canvas. The pixel positions used in the
 * tests assume the 400 x 300 size set in init.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.high_d.axis.AxisModel
import com.daltevex.high_d.axis.group.AxisGroupModel
import com.daltevex.plot.AxisPlotPanel
import com.daltevex.trenddisplay.logicOf
import com.daltevex.trenddisplay.series
import com.daltevex.trenddisplay.times
import java.awt.Component
import java.awt.Container
import java.awt.event.InputEvent
import java.awt.event.KeyEvent
import java.awt.event.MouseEvent
import java.awt.event.MouseWheelEvent
import java.awt.image.BufferedImage
import javax.swing.JComboBox
import javax.swing.JPanel
import javax.swing.SwingUtilities
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.mkui.canvas.CPCanvas
import org.mkui.component.CPComponent
import org.molap.series.TimeSeries.TimeMode

/** A DefaultTimeSeriesPlot on the events of Events.kt, on a 400 x 300 canvas (margins 8). */
class TimeSeriesPlotTest {
    private val logic = logicOf()
    private val model = logic.createTimeSeriesPlotModel()
    private val plot = DefaultTimeSeriesPlot(model)
    private val view = plot.view!!
    private val canvas = view.component.getNativeComponent() as CPCanvas

    init {
        canvas.setSize(400, 300)
        // An empty invokeAndWait returns only after the events already queued on the event thread,
        // such as those from resizing, have run, so the canvas has its size before a test starts.
        SwingUtilities.invokeAndWait {}
    }

    @Suppress("UNCHECKED_CAST")
    private fun axis(name: String) = (model.axisGroupModel as AxisGroupModel<Int, String>).getAxisModel(name)!!

    private fun xRange() = view.xRangeModel!!.let { listOf(it.getMinimum(), it.getMaximum(), it.getStart(), it.getExtent()) }

    private fun yRange() = view.yRangeModel!!.let { listOf(it.getMinimum(), it.getMaximum(), it.getStart(), it.getExtent()) }

    private fun paint(): IntArray {
        val image = BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB)
        val g = image.createGraphics()
        canvas.paint(g)
        g.dispose()
        // Returns packed ARGB pixels row by row; opaque white is -1, so the tests count every
        // pixel other than -1 as drawn.
        return image.getRGB(0, 0, 400, 300, null, 0, 400)
    }

    /**
     * Only presses name BUTTON1; drags and moves carry the button only in the modifiers, which
     * default to the left button held.
     */
    private fun mouse(id: Int, x: Int, y: Int, modifiers: Int = InputEvent.BUTTON1_DOWN_MASK) =
        canvas.dispatchEvent(MouseEvent(canvas, id, 0, modifiers, x, y, 1, false, if (id == MouseEvent.MOUSE_PRESSED) MouseEvent.BUTTON1 else 0))

    /**
     * A negative rotation zooms in, as the zoom test expects the extent to shrink from 4 to 3.8
     * for a rotation of -1.
     */
    private fun wheel(x: Int, y: Int, rotation: Int) =
        canvas.dispatchEvent(MouseWheelEvent(canvas, MouseEvent.MOUSE_WHEEL, 0, 0, x, y, 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation))

    /**
     * Calls keyPressed on each registered key listener directly instead of dispatching the event
     * through AWT.
     */
    private fun key(keyCode: Int) = canvas.keyListeners.forEach { it.keyPressed(KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, keyCode, keyCode.toChar())) }

    @Test
    fun bindsTheFirstNumericalColumnsAndTheNameColumn() {
        assertEquals("Time", model.time.selected!!.column)
        assertEquals("Value", model.y.selected!!.column)
        assertNull(model.size.selected)
        assertEquals("Time", logic.settings.time.value)
        assertEquals("Name", logic.settings.id.value)
        assertEquals(3, model.masterDataFrame!!.rowCount)
    }

    @Test
    fun rangesFollowModeAndLayout() {
        // Absolute mode shows the whole world, times 1 to 5, with start 1 and extent 4.
        assertEquals(listOf(1.0, 5.0, 1.0, 4.0), xRange())
        view.mode.value = TimeMode.Relative
        assertEquals(listOf(0.0, 4.0, 0.0, 4.0), xRange())
        view.mode.value = TimeMode.Sequential
        assertEquals(listOf(0.0, 3.0, 0.0, 3.0), xRange())
        assertEquals(listOf(5.0, 100.0, 5.0, 95.0), yRange())
        view.layout.value = TimeSeriesPlotView.Layout.Stack
        assertEquals(listOf(0.0, 3.0, 0.0, 3.0), yRange())
    }

    @Test
    fun paintsTheSeriesAndRedrawsForEachStyle() {
        val straight = paint()
        assertTrue(straight.count { it != -1 } > 500)
        view.style.value = TimeSeriesPlotView.Style.Step
        val step = paint()
        view.style.value = TimeSeriesPlotView.Style.Curved
        val curved = paint()
        // Each pair of styles must differ, so every style change must lead to a redraw with a
        // different outline.
        assertFalse(straight.contentEquals(step) || step.contentEquals(curved) || curved.contentEquals(straight))
    }

    @Test
    fun choosingColumnsRebindsAndRebuilds() {
        val before = paint()
        model.y.setSelected(axis("Size"))
        assertEquals(listOf(1.0, 7.0, 1.0, 6.0), yRange())
        assertFalse(before.contentEquals(paint()))
        model.time.setSelected(axis("Size"))
        assertEquals("Size", logic.settings.time.value)
        // Binding Size as time also updates the settings and the series' times, so series 0 now
        // runs at 2, 4 and 6 and the x range spans 1 to 7.
        assertEquals(listOf(2.0, 4.0, 6.0), logic.series(0, "Size").times())
        assertEquals(listOf(1.0, 7.0, 1.0, 6.0), xRange())
        model.size.setSelected(axis("Value"))
        model.size.clearSelection()
        assertNull(model.sizeAxisModel)
    }

    @Test
    fun panelHasThreeSelectorsBoundToTheModel() {
        val center = object : AxisPlotPanel {
            override val component = object : CPComponent {
                override fun getNativeComponent() = JPanel()
            }
        }
        val panel = DefaultTimeSeriesPlotPanel(center, plot).component.getNativeComponent() as Container
        fun combos(c: Component): List<JComboBox<*>> = (c as? JComboBox<*>)?.let { listOf(it) } ?: (c as? Container)?.components?.flatMap { combos(it) } ?: emptyList()
        val boxes = combos(panel)
        // The boxes come in the order y, size, time, holding Value, nothing and Time.
        assertEquals(listOf("Value", null, "Time"), boxes.map { (it.selectedItem as AxisModel<*, *>?)?.column })
        boxes[2].selectedItem = axis("Size")
        assertEquals("Size", model.time.selected!!.column)
    }

    @Test
    fun filteredSeriesLeaveTheMasterFrameAndAreDrawnGhosted() {
        model.masterVisual!!.filter.setFilteredState(model.masterDataFrame!!.getRowKey(2), true)
        // Filtering row key 2 removes that row from the master frame, leaving 2 of the 3 rows.
        assertEquals(2, model.masterDataFrame!!.rowCount)
        val ghosted = paint()
        view.showFiltered.value = false
        // While showFiltered is on, the filtered series is still painted; turning it off must
        // leave more than 100 fewer non-white pixels.
        assertTrue(ghosted.count { it != -1 } > paint().count { it != -1 } + 100)
    }

    @Test
    fun wheelZoomsAboutThePointerInsideTheWorld() {
        val x = view.screenTransform!!.x
        val under = x.screenToWorld(200.0)
        wheel(200, 150, -1)
        // Zooming keeps the world value under the pointer at pixel 200 while the extent shrinks
        // from 4 to 3.8.
        assertEquals(200, x.worldToScreen(under))
        assertEquals(3.8, view.xRangeModel!!.getExtent(), 1e-9)
        wheel(390, 150, 10)
        // Ten notches out from near the right edge clamp back to the whole world rather than going
        // beyond 1..5.
        assertEquals(listOf(1.0, 5.0, 1.0, 4.0), xRange())
    }

    @Test
    fun panningShiftsTheWindowWithoutLeavingTheWorld() {
        wheel(200, 150, -1)
        key(KeyEvent.VK_P)
        mouse(MouseEvent.MOUSE_PRESSED, 200, 150)
        mouse(MouseEvent.MOUSE_DRAGGED, 200, 150)
        mouse(MouseEvent.MOUSE_DRAGGED, 190, 150)
        // After the zoom, the window starts at 1.1 with extent 3.8 over 384 pixels (400 less both
        // margins of 8); dragging 10 pixels left moves the start right by 10 x 3.8 / 384 = 3.8 /
        // 38.4.
        assertEquals(1.1 + 3.8 / 38.4, view.xRangeModel!!.getStart(), 1e-9)
        mouse(MouseEvent.MOUSE_DRAGGED, -200, 150)
        // Dragging far left is clamped so that the window ends at the world maximum, giving a
        // start of 5 - 3.8 = 1.2; the rounding absorbs floating-point error.
        assertEquals(listOf(1.0, 5.0, 1.2, 3.8), xRange().map { Math.round(it * 1e9) / 1e9 })
    }

    @Test
    fun pressSelectsTheClosestRowAndMultipleSelectionTogglesIt() {
        val selection = model.selection!!
        mouse(MouseEvent.MOUSE_PRESSED, 104, 247)
        assertEquals(listOf(1), selection.toList())
        // The plot's selection holds key 1, while the press is mirrored to the master visual as
        // master row 0.
        assertEquals(listOf(model.masterDataFrame!!.getRowKey(0)), model.masterVisual!!.selection.toList())
        mouse(MouseEvent.MOUSE_PRESSED, 200, 90, InputEvent.BUTTON1_DOWN_MASK or InputEvent.CTRL_DOWN_MASK)
        // Holding Ctrl adds the row nearest (200, 90), key 5, instead of replacing the selection.
        assertEquals(listOf(1, 5), selection.toList())
        mouse(MouseEvent.MOUSE_PRESSED, 104, 247, InputEvent.BUTTON1_DOWN_MASK or InputEvent.CTRL_DOWN_MASK)
        assertEquals(listOf(5), selection.toList())
        model.dataFrame!!.rows().forEach { logic.visual.filter.setFilteredState(it as Int, true) }
        mouse(MouseEvent.MOUSE_PRESSED, 104, 247)
        // With every row of the frame filtered, a plain press finds no row and leaves the
        // selection empty.
        assertEquals(0, selection.selectedCount)
        // With no row left, dragging finds no closest row and selects nothing.
        mouse(MouseEvent.MOUSE_DRAGGED, 104, 247)
        mouse(MouseEvent.MOUSE_DRAGGED, 120, 247)
        assertEquals(0, selection.selectedCount)
    }

    @Test
    fun altDragSelectsTheRowsInsideTheRubberBand() {
        val alt = InputEvent.BUTTON1_DOWN_MASK or InputEvent.ALT_DOWN_MASK
        mouse(MouseEvent.MOUSE_PRESSED, 0, 0, alt)
        mouse(MouseEvent.MOUSE_DRAGGED, 50, 50, alt)
        mouse(MouseEvent.MOUSE_DRAGGED, 120, 299, alt)
        // The band from the top left corner to (120, 299) selects keys 1 to 4.
        assertEquals(setOf(1, 2, 3, 4), model.selection!!.toSet())
    }

    @Test
    fun hoverProbesTheClosestSeriesUntilThePointerLeaves() {
        mouse(MouseEvent.MOUSE_MOVED, 200, 83, 0)
        assertEquals(model.masterDataFrame!!.getRowKey(2), model.masterVisual!!.probing.selected)
        mouse(MouseEvent.MOUSE_EXITED, 400, 83, 0)
        assertNull(model.masterVisual!!.probing.selected)
        // Without a model, moving the pointer probes nothing.
        plot.model = null
        mouse(MouseEvent.MOUSE_MOVED, 200, 83, 0)
        assertNull(model.masterVisual!!.probing.selected)
    }
}
