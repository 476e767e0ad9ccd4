/*
 * Turns keyboard and mouse input on a time series plot view into selection, probing, panning and
 * zooming. The key listener changes the shared mode only while a key is held and restores it on
 * release, and the mouse listener reads that mode on each drag. Zooming and panning build a new
 * viewport from the view's x and y range models, keep it inside the world bounds taken from the
 * same models, and pass it to the view's zoom. Selection changes go through the view model's
 * selection object, and hover feedback goes through its probing objects. The constructor passes
 * its view to setView, which attaches all listeners.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.canvas.KeyEvent
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseEvent
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelEvent
import org.mkui.canvas.MouseWheelListener
import org.mkui.geom.Point
import org.mkui.geom.Rectangle2D

abstract class AbstractTimeSeriesPlotController<Row, Column>(view: TimeSeriesPlotView<Row, Column>?): TimeSeriesPlotController<Row, Column> {

    /**
     * Only mouseDragged branches on the mode. Selection is the resting mode, and the key listener
     * switches to the others while a key is held.
     */
    enum class Mode {
        Selection,
        Zooming,
        Panning
    }

    private var view: TimeSeriesPlotView<Row, Column>? = null

    /**
     * Shared state: the key listener writes it and the mouse listener reads it during drags.
     */
    private var mode = Mode.Selection

    /**
     * Decides whether drag and release handlers add rows to the selection or replace it with a
     * single row.
     */
    private val multipleSelectionEnabled = true
    /**
     * When true, a popup-trigger release selects only the row under the cursor, or clears the
     * selection if there is none.
     */
    private var selectOnPopupTrigger = false
    private var improvedBorderZooming = false

    private val mouseListener = DefaultMouseListener()
    /**
     * Holding S, Z or Shift, or P or space switches the mode. Releasing any key returns to the
     * mode in effect before the first of those keys went down.
     */
    private val keyListener = object : KeyListener {

        // Null means no temporary mode is active. Only the first mode key records the old mode, so
        // pressing Z and then P and releasing either still returns to the original mode.
        private var oldMode: Mode? = null

        override fun keyTyped(event: KeyEvent) {
        }

        override fun keyPressed(event: KeyEvent) {
            if (event.keyCode == 'S'.code) {
                // Selecting
                if (oldMode == null) {
                    oldMode = mode
                }
                mode = Mode.Selection
            }
            // 16 is the Shift key
            if (event.keyCode == 'Z'.code || event.keyCode == 16) {
                // Zooming
                if (oldMode == null) {
                    oldMode = mode
                }
                mode = Mode.Zooming
            }
            if (event.keyCode == 'P'.code || event.keyCode == ' '.code) {
                // Panning
                if (oldMode == null) {
                    oldMode = mode
                }
                mode = Mode.Panning
            }
        }

        // Runs for every released key, not only the mode keys, so releasing any key ends the
        // temporary mode.
        override fun keyReleased(event: KeyEvent) {
            if (oldMode != null) {
                mode = oldMode!!
                oldMode = null
            }
        }


    }

    init {
        setView(view)
    }

    override fun setView(view: TimeSeriesPlotView<Row, Column>?) {
        // Returning early for the same instance keeps the listeners from being added twice to one
        // view.
        if (this.view === view) return
        if (this.view != null) {
            // Todo: remove listeners
        }

        this.view = view

        // One DefaultMouseListener handles button, motion and wheel events, so its drag state is
        // shared across all three.
        if (view != null) {
            view.addKeyListener(keyListener)
            view.addMouseListener(mouseListener)
            view.addMouseMotionListener(mouseListener)
            view.addMouseWheelListener(mouseListener)
        }
    }

    /**
     * amount is a relative change of extent: positive values widen the visible range (zoom out),
     * and negative values narrow it. The center is a world coordinate that keeps its relative
     * place in the viewport. Each axis goes through Range separately, and the result is applied
     * only if both axes are non-empty.
     */
    private fun zoom(amount: Double, xCenter: Double, yCenter: Double) {
        val currentViewport = viewport
        val world = world

        val xMin: Double
        val xMax: Double
        run {
            xCenter.let { xCenter ->
                val xStart = currentViewport.minX
                val xExtent = currentViewport.width
                val xMinRange = world.getMinX()
                val xMaxRange = world.getMaxX()
                // The range model's maximum extent caps how far out a zoom can go on this axis.
                val xMaxExtent = view!!.xRangeModel!!.maximumExtent

                val xRange = Range(amount, xCenter, xStart, xExtent, xMinRange, xMaxRange, xMaxExtent).invoke()
                xMin = xRange.min
                xMax = xRange.max
            }
        }

        var yMin: Double
        var yMax: Double

        run {
            yCenter.let { yCenter ->
                val yStart = currentViewport.minY
                val yExtent = currentViewport.height
                val yMinRange = world.minY
                val yMaxRange = world.maxY
                val yMaxExtent = view!!.yRangeModel!!.maximumExtent

                val yRange = Range(amount, yCenter, yStart, yExtent, yMinRange, yMaxRange, yMaxExtent).invoke()
                yMin = yRange.min
                yMax = yRange.max
            }
        }

        // Clamping to the world can collapse an axis to zero width, for example when the world
        // itself has no width, and then nothing is applied.
        if (xMin < xMax && yMin < yMax) {
            view?.zoom(false, xMin, xMax, yMin, yMax)
        }
    }


    /**
     * Visible area in world units, built from each range model's start and extent. It throws if
     * the view or either range model is null.
     */
    val viewport: Rectangle2D
        get() = Rectangle2D.Double(view!!.xRangeModel!!.getStart(), view!!.yRangeModel!!.getStart(), view!!.xRangeModel!!.getExtent(), view!!.yRangeModel!!.getExtent())


    /**
     * Full data bounds from each range model's minimum and maximum, so width is maximum minus
     * minimum.
     */
    val world: Rectangle2D
        get() = Rectangle2D.Double(view!!.xRangeModel!!.getMinimum(), view!!.yRangeModel!!.getMinimum(), view!!.xRangeModel!!.getMaximum() - view!!.xRangeModel!!.getMinimum(), view!!.yRangeModel!!.getMaximum() - view!!.yRangeModel!!.getMinimum())


    /**
     * Computes one axis of a zoomed viewport. Example: start 0, extent 100, center 25, amount 0.2
     * gives newRange 120, min = 25 - 120*0.25 = -5 and max = 25 + 120*0.75 = 115. With a world of
     * 0..200, min is below 0, so max moves to 120 and min to 0.
     */
    private inner class Range(private val _amount: Double, private val _center: Double?, private val _start: Double, private val _extent: Double, private val _minRange: Double, private val _maxRange: Double, private val _maxExtent: Double) {

        var min: Double = 0.toDouble()
            private set
        var max: Double = 0.toDouble()
            private set

        operator fun invoke(): Range {
            val range = _extent
            // A new extent larger than _maxExtent is cut down to it.
            val newRange = Math.min(_maxExtent, range + range * _amount)
            // Without a center, the range grows or shrinks from its start.
            if (_center != null) {
                min = _center!! - newRange * ((_center!! - _start) / range)
                max = _center!! + newRange * ((_start + _extent - _center!!) / range)
            } else {
                min = _start
                max = _start + newRange
            }

            // The interval is shifted back inside the world with its width kept. The final clamps
            // then trim it only when it is wider than the world itself.
            if (min < _minRange) {
                max += _minRange - min
                min = _minRange
            }
            if (max > _maxRange) {
                min -= max - _maxRange
                max = _maxRange
            }

            min = Math.max(_minRange, min)
            max = Math.min(_maxRange, max)

            return this
        }
    }

    /**
     * Keeps the press point, the previous drag event and any deferred selection between callbacks.
     */
    inner class DefaultMouseListener : MouseListener, MouseMotionListener, MouseWheelListener {

        /**
         * Previous drag event. It is reset on release, so the first drag event after a press only
         * records its position, and later events measure their deltas from it.
         */
        private var last: MouseEvent? = null

        /**
         * A row that was already selected when dragged over. On a left release the selection is
         * reduced to just this row.
         */
        private var selectOnRelease: Row? = null
        private var zoomOnRelease: Point? = null
        private var zoomingPoint: Point? = null
        private var pressedPoint: Point? = null

        override fun mouseClicked(event: MouseEvent) {
        }

        /**
         * A plain press on a row makes it the only selected row, unless it already is. A press
         * with the multiple-selection key toggles the row and stores whether it is now selected in
         * isSelectionMode. A press on empty space clears the selection.
         */
        override fun mousePressed(event: MouseEvent) {
            if (view == null) return

            // Stored as the fixed corner for a rubber band started by a later drag.
            pressedPoint = Point(event.getX().toDouble(), event.getY().toDouble())

            val observation = view!!.getClosestRow(event.getX(), event.getY())
            if (observation != null) {
                if (!event.isMultipleSelectionKey) {
                    if (view!!.model!!.selection!!.isSelected(observation) && view!!.model!!.selection!!.selectedCount <= 1) {
                        // nothing to do when pressing on the only selected row
                        return
                    }
                    view!!.model!!.selection!!.clearSelection()

                    view!!.model!!.selection!!.setSelectedElement(observation)
                    view!!.isSelectionMode = view!!.model!!.selection!!.isSelected(observation)
                } else {

                    view!!.isSelectionMode = !view!!.model!!.selection!!.isSelected(observation)

                    if (view!!.isSelectionMode) {
                        view!!.model!!.selection!!.setSelectedState(observation, true)
                    } else {
                        view!!.model!!.selection!!.setSelectedState(observation, false)
                    }
                }
            } else {
                // Clear selection when pressing outside of any row
                view!!.model!!.selection!!.clearSelection()
            }
        }

        /**
         * Applies any deferred selection, stops the rubber band and forgets the last drag event,
         * so the next drag starts fresh.
         */
        override fun mouseReleased(event: MouseEvent) {
            if (view == null) return

            if (!event.isPopupTrigger) {
                if (selectOnRelease != null && event.isLeftMouseButton) {
                    view!!.model!!.selection!!.clearSelection()
                    if (multipleSelectionEnabled) {
                        addToSelection(selectOnRelease!!)
                    } else {
                        setSelection(selectOnRelease!!)
                    }
                    selectOnRelease = null
                }

                if (zoomOnRelease != null) {
                    if (event.isLeftMouseButton) {
                    }
                    zoomOnRelease = null
                }

                if (view!!.rubberBand != null) {
                    view!!.rubberBand!!.stopRubberBand()
                }
            } else if (selectOnPopupTrigger) {
                val observation = view!!.getClosestRow(event.getX(), event.getY())
                setSelection(observation)
            }

            last = null
        }

        override fun mouseEntered(event: MouseEvent) {
            if (view == null) return

            if (view!!.model != null) {
                // The closest row may be null, and it is passed to probing as it is.
                view!!.model!!.probing!!.setSelected(view!!.getClosestRow(event.getX(), event.getY()))
            }
        }


        override fun mouseExited(event: MouseEvent) {
            if (view == null) return

            if (view!!.model != null) {
                // Clears both row probing and the group probing on the master visual, which
                // mouseMoved sets.
                view!!.model!!.probing!!.clearSelection()
                view!!.model!!.masterVisual!!.probing!!.clearSelection()
            }
        }

        override fun mouseDragged(event: MouseEvent) {
            if (view == null) return

            if (view!!.model != null) {
                if (last != null) {
                    // Each branch works from the previous event in last, so the first drag event
                    // after a press only records the position.
                    when (mode) {
                        AbstractTimeSeriesPlotController.Mode.Selection -> {
                            if (event.isLeftMouseButton) {

                                // An Alt or Shift left drag draws a rubber band from the press
                                // point. The rows inside it replace the selection, or are added to
                                // it when the multiple-selection key is held.
                                if (event.isAltKeyDown || event.isShiftKeyDown) {
                                    // Select elements

                                    // Clear probing
                                    view!!.model!!.probing!!.clearSelection()

                                    if (multipleSelectionEnabled) {

                                        if (!view!!.rubberBand!!.rubberBand.isActive) {
                                            view!!.rubberBand!!.startRubberBand(pressedPoint!!.x.toInt(), pressedPoint!!.y.toInt())
                                        }
                                        view!!.rubberBand!!.stretchRubberBand(event.getX(), event.getY())
                                        val rubberBandRectangle = view!!.rubberBand?.rubberBandScreen
                                        if (rubberBandRectangle != null) {
                                            val selectableElements = view!!.getRows(rubberBandRectangle)

                                            if (event.isMultipleSelectionKey) {
                                                addToSelection(selectableElements)
                                            } else {
                                                view!!.model!!.selection!!.setSelectedIterable(selectableElements)
                                            }
                                            selectOnRelease = null
                                        }
                                    }
                                } else {
                                    // A plain left drag probes the row under the cursor. An
                                    // unselected row becomes the only selected row; with the menu
                                    // shortcut key it is added instead. A row that is already
                                    // selected is deferred to release, so a multi-selection is
                                    // kept while the drag continues.
                                    val observation = view!!.getClosestRow(event.getX(), event.getY())
                                    view!!.model!!.probing!!.setSelected(observation)

                                    // Select row
                                    selectOnRelease = null
                                    val isAlreadySelected = if (view!!.model!!.selection != null)
                                        view!!.model!!.selection!!.isSelected(observation)
                                    else false
                                    if (!isAlreadySelected && !event.isMenuShortcutKeyDown) {
                                        view!!.model!!.selection!!.clearSelection()
                                    }
                                    if (event.isMenuShortcutKeyDown) {
                                        if (multipleSelectionEnabled) {
                                            if (observation != null) addToSelection(observation)
                                        } else {
                                            setSelection(observation)
                                        }
                                    } else {
                                        if (isAlreadySelected) {
                                            selectOnRelease = observation
                                        } else {
                                            if (multipleSelectionEnabled) {
                                                if (observation != null) addToSelection(observation)
                                            } else {
                                                setSelection(observation)
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Converts the cursor movement since the last event into world units and
                        // moves the viewport against it, so the content follows the cursor.
                        // Example: if the last x maps to 10 and the current x to 12, xDiff is -2
                        // and the viewport shifts 2 units toward lower x.
                        AbstractTimeSeriesPlotController.Mode.Panning -> {
                            if (event.isLeftMouseButton) {
                                val currentViewport = viewport
                                val world = world
                                val xDiff = view!!.screenTransform!!.x.screenToWorld(last!!.x.toDouble()) - view!!.screenTransform!!.x.screenToWorld(event.getX().toDouble())
                                var xStart = currentViewport.minX + xDiff
                                var xEnd = currentViewport.maxX + xDiff

                                val yDiff = view!!.screenTransform!!.y.screenToWorld(last!!.y.toDouble()) - view!!.screenTransform!!.y.screenToWorld(event.getY().toDouble())
                                var yStart = currentViewport.minY + yDiff
                                var yEnd = currentViewport.maxY + yDiff

                                // The same shift-then-clamp rule as Range: the viewport keeps its
                                // width unless it is wider than the world.
                                if (xStart < world.getMinX()) {
                                    xEnd += world.getMinX() - xStart
                                    xStart = world.getMinX()
                                }
                                if (xEnd > world.getMaxX()) {
                                    xStart -= xEnd - world.maxX
                                    xEnd = world.maxX
                                }

                                xStart = Math.max(world.getMinX(), xStart)
                                xEnd = Math.min(world.getMaxX(), xEnd)

                                if (yStart < world.minY) {
                                    yEnd += world.minY - yStart
                                    yStart = world.minY
                                }
                                if (yEnd > world.maxY) {
                                    yStart -= yEnd - world.maxY
                                    yEnd = world.maxY
                                }

                                yStart = Math.max(world.minY, yStart)
                                yEnd = Math.min(world.maxY, yEnd)

                                if (xStart < xEnd && yStart < yEnd) {
                                    view?.zoom(false, xStart, xEnd, yStart, yEnd)
                                }
                            }
                        }
                        // Middle-button vertical drag zooms around the cursor. 100 pixels down
                        // gives amount 1, which doubles the extent, and dragging up narrows it.
                        AbstractTimeSeriesPlotController.Mode.Zooming -> {
                            if (event.isMiddleMouseButton) {
                                // Zoom
                                zoom((event.getY() - last!!.y) / 100.0, view!!.screenTransform!!.x.screenToWorld(event.getX().toDouble()), view!!.screenTransform!!.y.screenToWorld(event.getY().toDouble()))
                                zoomOnRelease = null
                            }
                        }
                    }
                }
                last = event
            }
        }

        override fun mouseMoved(event: MouseEvent) {
            if (view == null || view!!.model == null) return

            // Hover probing here works on groups through the master visual, while mouseEntered and
            // dragging probe rows.
            val group = view!!.getClosestGroup(event.getX(), event.getY())
            view!!.model!!.masterVisual!!.probing!!.setSelected(group)
        }

        override fun mouseWheelMoved(event: MouseWheelEvent) {
            if (view == null) return

            val amount = event.wheelRotation.toDouble()
            // Each wheel notch changes the extent by 5 percent: positive rotation widens the view,
            // negative narrows it, centered on the cursor's world position.
            zoom(amount / 20.0, view!!.screenTransform!!.x.screenToWorld(event.getX().toDouble()), view!!.screenTransform!!.y.screenToWorld(event.getY().toDouble()))
        }

        private fun removeFromSelection(observation: Row) {
            view!!.model!!.selection!!.setSelectedState(observation, false)
        }

        /**
         * Replaces the selection with this single row, or clears it when the row is null.
         */
        private fun setSelection(observation: Row?) {
            if (observation != null) {
                view!!.model!!.selection!!.setSelectedElements(observation)
            } else {
                view!!.model!!.selection!!.clearSelection()
            }
        }

        private fun addToSelection(observation: Row) {
            view!!.model!!.selection!!.setSelectedState(observation, true)
        }

        /**
         * List overload used by the rubber band to add several rows in one call.
         */
        private fun addToSelection(newSelection: List<Row>) {
            view!!.model!!.selection!!.setSelectedIterableState(newSelection, true)
        }
    }
}
