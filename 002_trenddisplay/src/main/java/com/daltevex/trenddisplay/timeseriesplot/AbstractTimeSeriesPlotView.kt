/*
 * An abstract time-series plot view that binds a TimeSeriesPlotModel to a CPCanvas, turns the
 * model's axes into screen coordinates and stacks the drawing layers for filtered, visible,
 * selected and probed series. The x and y ranges are two bounded intervals that feed one shared
 * screen transform, which the axis guides and the rubber band also use. Assigning a model moves
 * every listener from the old model to the new one, rebuilds the canvas layers and resets both
 * ranges. Display options live in one enum-keyed property set with defaults created in init. The
 * hit-testing methods map screen positions back to groups or rows, and the nested drawing bases
 * split row drawing across executor tasks when the graphics allows it.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.command.Future
import com.daltevex.common.concurrent.ExecutorService
import com.daltevex.common.crossplatform.CPHelper
import com.daltevex.common.interval.BoundedIntervalListener
import com.daltevex.common.interval.MutableBoundedInterval
import com.daltevex.common.interval.SimpleBoundedInterval
import com.daltevex.common.properties.EnumProperties
import com.daltevex.common.properties.MutableProperties
import com.daltevex.common.properties.MutableProperty
import com.daltevex.common.properties.PropertiesListener
import com.daltevex.common.selection.Selection
import com.daltevex.common.selection.SelectionListener
import com.daltevex.common.selection.SingleSelectionListener
import com.daltevex.common.timer.CPTimer
import com.daltevex.common.transform.RangesScreenTransformCoordinator
import com.daltevex.high_d.axis.AxisModel
import com.daltevex.plot.guide.Guide
import com.daltevex.plot.guide.XNumberOneDScreenTransformAxisGuide
import com.daltevex.plot.guide.YNumberOneDScreenTransformAxisGuide
import java.util.concurrent.Callable
import org.mkui.canvas.CPCanvas
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelListener
import org.mkui.canvas.Rendering
import org.mkui.color.MkColor
import org.mkui.color.colorOf
import org.mkui.component.CPFactory
import org.mkui.geom.GeneralPath
import org.mkui.geom.Line2D
import org.mkui.geom.PathIterator
import org.mkui.geom.Point
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.graphics.AbstractIDrawing
import org.mkui.graphics.IGraphics
import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.graphics.colortheme.LightColorTheme
import org.mkui.graphics.pressure.LinearPressure
import org.mkui.palette.PaletteFactory
import org.mkui.rubberband.RubberBand
import org.mkui.rubberband.ScreenTransformRubberBand
import org.mkui.transform.MutableTwoDScreenTransform
import org.mkui.transform.SimpleTwoDScreenTransform
import org.mkui.visual.VisualLayer
import org.molap.aggregates.cube.Group
import org.molap.dataframe.DataFrame
import org.molap.series.TimeSeries

abstract class AbstractTimeSeriesPlotView<Row, Column>(
        protected var canvas: CPCanvas,
        private val factory: CPFactory,
        private val paletteFactory: PaletteFactory) : TimeSeriesPlotView<Row, Column> {

    /**
     * The setter's order matters: it detaches listeners from the old model, stores the new one,
     * rebuilds layers (createOverplots reads the field, so it must follow the assignment),
     * attaches listeners, then resets intervals and axes and restarts the timer. If the value is
     * null, the old layers stay on the canvas because createOverplots does nothing without a
     * model.
     */
    override var model: TimeSeriesPlotModel<Row, Column>? = null
        set(value) {
            // If these listeners stayed registered, the old model would keep notifying this view
            // after the switch. Interval listeners are removed from whichever interval is selected
            // now, whether or not the axis is active.
            field?.let {
                it.removeTimeSeriesPlotListener(listener)
                it.time.removeSingleSelectionListener(axisSelectionListener)
                it.y.removeSingleSelectionListener(axisSelectionListener)
                it.time.selected?.interval?.removeBoundedIntervalListener(intervalListener)
                it.y.selected?.interval?.removeBoundedIntervalListener(intervalListener)
            }

            // Update references
            field = value

            createOverplots()

            value?.let {
                it.addTimeSeriesPlotListener(listener)
                it.time.let {
                    it.addSingleSelectionListener(axisSelectionListener)
                    // An interval listener goes only onto the selected interval of an active axis.
                    // On an inactive axis, only the selection listener is registered.
                    if (it.isActive) {
                        val selected = it.selected
                        selected?.interval?.addBoundedIntervalListener(intervalListener)
                    }
                }
                it.y.let {
                    it.addSingleSelectionListener(axisSelectionListener)
                    if (it.isActive) {
                        val selected = it.selected
                        selected?.interval?.addBoundedIntervalListener(intervalListener)
                    }
                }
            }

            // updateIntervals already resets both axes, pushes the ranges to the coordinator and
            // schedules an update. The resets below run again after the subclass's updateAxisType.
            updateIntervals()
            updateAxisType()
            resetXAxis()
            resetYAxis()
            // Restarts the timer created in init, whose ResizeTimerListener gets this view.
            timer.restart()
        }

    /**
     * Every typed property accessor below reads from this one map, keyed by PropertyType, so its
     * defaults must exist before any accessor is used.
     */
    override val properties: MutableProperties<TimeSeriesPlotView.PropertyType> = EnumProperties(TimeSeriesPlotView.PropertyType.values())

    val timer: CPTimer

    /**
     * Both ranges start from the same arguments (0, 1, 0, 1) until resetXAxis and resetYAxis set
     * them from the model. Both reset methods call setMinMax for the bounds and setValue(start,
     * extent) for the visible window.
     */
    override val xRangeModel: MutableBoundedInterval = SimpleBoundedInterval(0.0, 1.0, 0.0, 1.0)
    override val yRangeModel: MutableBoundedInterval = SimpleBoundedInterval(0.0, 1.0, 0.0, 1.0)
    /**
     * The transform reads the two range models, so any change to xRangeModel or yRangeModel moves
     * the world-to-screen mapping used by guides, rubber band, hit-testing and path building.
     */
    override val screenTransform: MutableTwoDScreenTransform = SimpleTwoDScreenTransform(xRangeModel, yRangeModel)
    /**
     * Stays null unless a subclass assigns it; updateIntervals then skips the coordinator step.
     */
    protected var rangesScreenTransformCoordinator: RangesScreenTransformCoordinator? = null

    override var xGuide: Guide = XNumberOneDScreenTransformAxisGuide(Guide.Type.Bottom, screenTransform.x)
    override var yGuide: Guide = YNumberOneDScreenTransformAxisGuide(Guide.Type.Left, screenTransform.y)
    override var isSelectionMode: Boolean = true
    override val rubberBand: RubberBand = ScreenTransformRubberBand(screenTransform)

    private val propertiesListener: PropertiesListener<TimeSeriesPlotView.PropertyType> = PropertiesChangeListener(this)

    /**
     * Listeners are kept as fields so the model setter can remove the exact instances it added
     * earlier.
     */
    private val listener: TimeSeriesPlotListener = TimeSeriesPlotModelListener(this)

    /**
     * This one instance is added to and removed from the selected intervals of the time and y axes
     * in the model setter.
     */
    internal val intervalListener: BoundedIntervalListener = IntervalChangeListener(this)

    private val axisSelectionListener: SingleSelectionListener<AxisModel<Row, Column>> = AxisSelectionChangeListener<Row, Column>(this)

    abstract val width: Int
    abstract val height: Int

    init {

        // Defaults must be created here, before the mode and layout getters are used further down,
        // because those getters cast whatever the map returns.
        properties.createProperty(TimeSeriesPlotView.PropertyType.ShowFiltered, true)
        properties.createProperty(TimeSeriesPlotView.PropertyType.ShowGrid, true)
        properties.createProperty(TimeSeriesPlotView.PropertyType.Antialiasing, true)
        properties.createProperty(TimeSeriesPlotView.PropertyType.Rendering, Rendering.AlphaBlended)
        properties.createProperty(TimeSeriesPlotView.PropertyType.LineWidth, 1.0)
        properties.createProperty(TimeSeriesPlotView.PropertyType.GridThickness, 0.1f)
        properties.createProperty(TimeSeriesPlotView.PropertyType.ShowColor, colorOf(128, 128, 128))
        properties.createProperty(TimeSeriesPlotView.PropertyType.Regression, true)
        properties.createProperty(TimeSeriesPlotView.PropertyType.MarkerSize, 8.0)
        properties.createProperty(TimeSeriesPlotView.PropertyType.ColorTheme, LightColorTheme())
        properties.createProperty(TimeSeriesPlotView.PropertyType.DisplayLabels, true)
        properties.createProperty(TimeSeriesPlotView.PropertyType.Style, TimeSeriesPlotView.Style.Straight)
        properties.createProperty(TimeSeriesPlotView.PropertyType.Mode, TimeSeries.TimeMode.Absolute)
        properties.createProperty(TimeSeriesPlotView.PropertyType.Layout, TimeSeriesPlotView.Layout.Overlay)
        // The listener is added only after all defaults exist, so it receives none of the
        // createProperty calls above.
        properties.addPropertiesListener(this.propertiesListener)

        // The timer is created here, not at its declaration, because it needs this view for
        // ResizeTimerListener. The model setter restarts it.
        timer = CPHelper.getInstance().createTimer("TimeSeriesPlotPlotResizer", 50, true, ResizeTimerListener(this))

        // Both axes keep MARGIN (8) screen units free at their edges.
        screenTransform.x.setScreenMargins(MARGIN)
        screenTransform.y.setScreenMargins(MARGIN)

        // These calls need the Mode and Layout properties created above. The listeners go on the
        // stored property objects.
        mode.addPropertyListener(ModeChangeListener(this))
        layout.addPropertyListener(LayoutChangeListener(this))
        canvas.addCanvasListener(CanvasChangeListener(this))
        screenTransform.addScreenTransformListener(ScreenTransformChangeListener(this))
    }

    abstract fun refresh()
    protected abstract fun repaint()

    /**
     * Each of these registrations is forwarded unchanged to the canvas, so events come from the
     * canvas component itself.
     */
    override fun addMouseListener(l: MouseListener) {
        canvas.addMouseListener(l)
    }

    override fun addMouseMotionListener(l: MouseMotionListener) {
        canvas.addMouseMotionListener(l)
    }

    override fun addMouseWheelListener(l: MouseWheelListener) {
        canvas.addMouseWheelListener(l)
    }

    override fun addKeyListener(listener: KeyListener) {
        canvas.addKeyListener(listener)
    }

    abstract fun scheduleUpdate()
    /**
     * Clears every canvas layer and rebuilds the full stack from the current model. Without a
     * model, it leaves the canvas untouched.
     */
    fun createOverplots() {
        if (model != null) {
            canvas.removeAllLayers()
            populateOverplots()
        }
    }

    /**
     * The model, its master visual, its master data frame and its visual must all be non-null, or
     * the non-null assertions throw. Layers are added in this order: overplot drawing, optional
     * filtered density, visible density, selected series, probed series, rubber band.
     */
    protected fun populateOverplots() {
        val model = this.model!!
        val masterVisual = model.masterVisual!!
        val masterDataFrame = model.masterDataFrame!!
        val visual = model.visual!!

        val timeSeriesFilteredDrawing = TimeSeriesFilteredDrawing(this, masterVisual.filtered, masterDataFrame)
        val filteredDiscreteDrawing = FilteredDrawing(this, visual.filtered)
        val visibleDiscreteDrawing = VisibleDrawing(this, visual.visible)
        val colorMappedDiscreteDrawing = ColorMappedDrawing(this, visual.colorMapped)
        val coloredDiscreteDrawing = ColoredDrawing(this, visual.colored)
        val singleSelectedDiscreteDrawing = SingleSelectedDrawing(this, visual.singleSelected)
        val multiSelectedDiscreteDrawing = MultiSelectedDrawing(this, visual.multipleSelected)

        val timeSeriesProbedDrawing = TimeSeriesProbedDrawing(this, masterVisual.probed, masterDataFrame)
        val probedDiscreteDrawing = ProbedDrawing(this, visual.probed)

        canvas.addLayer(OverplotsLayerDrawing(this))
        // ShowFiltered is read once here, so the filtered density layer matches the flag's value
        // at the last createOverplots call.
        if (showFiltered.value!!) {
            canvas.addDensityLayer(rendering.value!!, timeSeriesFilteredDrawing, LinearPressure(), FilteredPaletteProvider(this))
        }

        val visible = masterVisual.visible
        val timeSeriesVisibleDrawing = TimeSeriesVisibleDrawing(this, visible, masterDataFrame)
        // The visible density layer is added whatever the flags say. It uses the same Rendering
        // value and a linear pressure like the filtered layer.
        canvas.addDensityLayer(rendering.value!!, timeSeriesVisibleDrawing, LinearPressure(), VisiblePaletteProvider(this))

        val selected = masterVisual.selected
        val timeSeriesSelectedDrawing = TimeSeriesSelectedDrawing(this, selected, masterDataFrame)
        canvas.addLayer(timeSeriesSelectedDrawing)
        canvas.addLayer(timeSeriesProbedDrawing)
        canvas.addLayer(RubberBandDrawing(this, rubberBand))
    }

    /**
     * Maps a style to a fresh renderer. Step and Straight both use GeneralPathTimeSeriesRenderer
     * and differ only in line type. Curved uses the cardinal-spline renderer with a straight line
     * type. Every other style falls to the heatmap renderer built from paletteFactory. All four
     * use point markers and pass false as the last argument.
     */
    internal fun getTimeSeriesPlotConfiguration(style: TimeSeriesPlotView.Style, color: MkColor): TimeSeriesPlotConfiguration {
        val configuration: TimeSeriesPlotConfiguration
        when (style) {
            TimeSeriesPlotView.Style.Step -> {
                val renderer = GeneralPathTimeSeriesRenderer()
                configuration = TimeSeriesPlotConfiguration(renderer, color, TimeSeriesPlotConfiguration.LineType.Step, TimeSeriesPlotConfiguration.MarkerType.Point, false)
            }
            TimeSeriesPlotView.Style.Straight -> {
                val renderer = GeneralPathTimeSeriesRenderer()
                configuration = TimeSeriesPlotConfiguration(renderer, color, TimeSeriesPlotConfiguration.LineType.Straight, TimeSeriesPlotConfiguration.MarkerType.Point, false)
            }
            TimeSeriesPlotView.Style.Curved -> {
                val renderer = CardinalSplineTimeSeriesRenderer()
                configuration = TimeSeriesPlotConfiguration(renderer, color, TimeSeriesPlotConfiguration.LineType.Straight, TimeSeriesPlotConfiguration.MarkerType.Point, false)
            }
            else -> {
                val renderer = HeatmapTimeSeriesRenderer(paletteFactory)
                configuration = TimeSeriesPlotConfiguration(renderer, color, TimeSeriesPlotConfiguration.LineType.Straight, TimeSeriesPlotConfiguration.MarkerType.Point, false)
            }
        }
        return configuration
    }

    /**
     * Sets the x bounds and visible window to the full extent for the current mode. Example in
     * Absolute mode with axis minimum 10 and maximum 50: setMinMax(10, 50), then setValue(10, 40).
     * Relative and Sequential start at 0 and need a selected y column, from which the model gives
     * the longest duration or the largest event count. Without a model or time axis model, nothing
     * changes.
     */
    fun resetXAxis() {
        model?.let { plotModel ->
            plotModel.timeAxisModel?.let {
                when (mode.value!!) {
                    TimeSeries.TimeMode.Absolute -> {
                        val min = it.minimum
                        val max = it.maximum
                        xRangeModel.setMinMax(min, max)
                        xRangeModel.setValue(min, max - min)
                    }
                    TimeSeries.TimeMode.Relative -> {
                        val min = 0.0
                        val max = plotModel.getMaxDuration(plotModel.y.selected!!.column)
                        xRangeModel.setMinMax(min, max)
                        xRangeModel.setValue(min, max - min)
                    }
                    TimeSeries.TimeMode.Sequential -> {
                        val min = 0.0
                        val max = plotModel.getMaxEvents(plotModel.y.selected!!.column).toDouble()
                        xRangeModel.setMinMax(min, max)
                        xRangeModel.setValue(min, max - min)
                    }
                }
            }
        }
    }

    /**
     * Overlay uses the y axis model's own bounds. Stack uses 0 up to the master data frame's row
     * count, so 5 rows give bounds 0 to 5 with an extent of 5. Nothing changes without a model or
     * y axis model.
     */
    fun resetYAxis() {
        model?.let { plotModel ->
            plotModel.yAxisModel?.let {
                when (layout.value!!) {
                    TimeSeriesPlotView.Layout.Overlay -> {
                        val min = it.minimum
                        val max = it.maximum
                        yRangeModel.setMinMax(min, max)
                        yRangeModel.setValue(min, max - min)
                    }
                    TimeSeriesPlotView.Layout.Stack -> {
                        val min = 0.0
                        val max = plotModel.masterDataFrame!!.rowCount.toDouble()
                        yRangeModel.setMinMax(min, max)
                        yRangeModel.setValue(min, max - min)
                    }
                }
            }
        }
    }

    /**
     * Turns corner coordinates into start plus extent. For example, x1 = 2 and x2 = 7 give
     * setValue(2, 5).
     */
    override fun zoom(animate: Boolean, x1: Double, x2: Double, y1: Double, y2: Double) {
        xRangeModel.setValue(x1, x2 - x1)
        yRangeModel.setValue(y1, y2 - y1)
    }

    /**
     * Axes are reset first so the coordinator receives the updated ranges. Redrawing is left to
     * the subclass's scheduleUpdate.
     */
    fun updateIntervals() {
        resetXAxis()
        resetYAxis()
        rangesScreenTransformCoordinator?.setRanges(xRangeModel, yRangeModel)
        scheduleUpdate()
    }

    abstract fun updateAxisType()

    /**
     * Brute-force hit test: each unfiltered row of the master data frame is rendered to a
     * screen-space line with the current style, and its path is walked to find the smallest
     * distance to (x, y). Because comparisons are strict, the first group reached keeps a tie. The
     * result is null when there is no model or no row yields a line.
     */
    override fun getClosestGroup(x: Int, y: Int): Group? {
        var bestdistance = java.lang.Double.MAX_VALUE
        var bestrow: Group? = null


        model?.let {
            for (row in 0..it.masterDataFrame!!.rowCount - 1) {
                val rowObject = it.masterDataFrame!!.getRowKey(row)
                if (it.masterVisual!!.filter.isFiltered(rowObject)) continue
                // Built again for every row, with a new renderer each time. The selection colour
                // has no effect on the distance.
                val configuration = this.getTimeSeriesPlotConfiguration(this.style.value!!, colorTheme.value.selection)

                // The cell in the selected y column is treated as a time series, so y must have a
                // selection.
                val timeSeries = it.masterDataFrame!!.getValueAt(rowObject!!, it.y.selected!!.column.toString()) as TimeSeries<Int, *>?

                val shape = configuration!!.renderer.getShape(timeSeries, screenTransform, mode.value!!, configuration)

                // The shape is a pair. Only its second element, the line path, is used for
                // distance.
                val marker = shape.first
                val line = shape.second

                if (line != null) {
                    val pi: PathIterator = line.getPathIterator()

                    var distance: Double

                    // Six floats hold the largest segment a PathIterator can return, which is
                    // three coordinate pairs.
                    val data = FloatArray(6)

                    var previousX = 0
                    var previousY = 0
                    var currentX: Int
                    var currentY: Int
                    var lastdistance = java.lang.Double.MAX_VALUE

                    var willNotImprove = false

                    while (!pi.isDone) {
                        val segType = pi.currentSegment(data)

                        when (segType) {
                            // move to
                            0 -> {
                                // Measuring the start vertex itself lets a subpath with a single
                                // point still be hit. Path coordinates are cut to whole pixels
                                // first.
                                previousX = data[0].toInt()
                                previousY = data[1].toInt()
                                distance = distance(previousX.toDouble(), previousY.toDouble(), x.toDouble(), y.toDouble())
                                if (distance < bestdistance) {
                                    bestdistance = distance
                                    bestrow = rowObject
                                }
                                lastdistance = distance
                            }
                            // line to
                            1 -> {
                                currentX = data[0].toInt()
                                currentY = data[1].toInt()

                                // Gives the distance to the closed segment. For the segment
                                // (0,0)-(10,0), the click (5,3) gives 3, and the click (13,4)
                                // gives 5, measured to the endpoint (10,0).
                                distance = Line2D.ptSegDist(previousX.toDouble(), previousY.toDouble(), currentX.toDouble(), currentY.toDouble(),
                                        x.toDouble(), y.toDouble())

                                if (distance < bestdistance) {
                                    bestdistance = distance
                                    bestrow = rowObject
                                }
                                lastdistance = distance

                                // The next line-to segment starts at this vertex.
                                previousX = currentX
                                previousY = currentY
                            }
                            else -> throw Error("Segmented type unsupported")
                        }

                        pi.next()
                    }
                }
            }
        }

        return bestrow
    }

    /**
     * Checks only active rows of the visual. It uses the layer-0 screen point and skips rows
     * missing a time or y value. The model and its visual must be non-null.
     */
    override fun getClosestRow(x: Int, y: Int) : Row? {
        var bestdistance = java.lang.Double.MAX_VALUE
        var bestrow: Row? = null

        model!!.apply {
            visual!!.active.forEach {
                val p = getPoint(0, it)
                if (p != null) {
                    val distance = Point2D.distance(p.x, p.y, x.toDouble(), y.toDouble())
                    if (distance < bestdistance) {
                        bestdistance = distance
                        bestrow = it
                    }
                }
            }
        }

        return bestrow
    }

    /**
     * Selects active rows whose layer-0 screen point falls inside rect. Rows with no point are
     * left out.
     */
    override fun getRows(rect: Rectangle2D): List<Row> {
        val visual = model!!.visual!!
        return visual.active.filter {
            val p = getPoint(0, it)
            p != null && rect.contains(p)
        }
    }

    /**
     * The getter reads the map on each access and casts it. The setter stores a different property
     * object under the same key, so later reads return the new object.
     */
    override var showFiltered: MutableProperty<Boolean>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.ShowFiltered) as MutableProperty<Boolean>
        set(value) {
            properties.replaceProperty(TimeSeriesPlotView.PropertyType.ShowFiltered, value)
        }

    override val showGrid: MutableProperty<Boolean>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.ShowGrid) as MutableProperty<Boolean>

    override var antialiasing: MutableProperty<Boolean>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.Antialiasing) as MutableProperty<Boolean>
        set(value) {
            properties.replaceProperty(TimeSeriesPlotView.PropertyType.Antialiasing, value)
        }

    override var rendering: MutableProperty<org.mkui.canvas.Rendering>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.Rendering) as MutableProperty<org.mkui.canvas.Rendering>
        set(value) {
            properties.replaceProperty(TimeSeriesPlotView.PropertyType.Rendering, value)
        }

    override val lineWidth: MutableProperty<Double>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.LineWidth) as MutableProperty<Double>

    override val gridThickness: MutableProperty<Float>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.GridThickness) as MutableProperty<Float>

    /**
     * Returned without a cast, typed as Any.
     */
    override val showColor: MutableProperty<Any>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.ShowColor)

    override val regression: MutableProperty<Boolean>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.Regression) as MutableProperty<Boolean>

    override val markerSize: MutableProperty<Double>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.MarkerSize) as MutableProperty<Double>

    override var colorTheme: MutableProperty<ColorTheme>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.ColorTheme) as MutableProperty<ColorTheme>
        set(value) {
            properties.replaceProperty(TimeSeriesPlotView.PropertyType.ColorTheme, value)
        }

    override val displayLabels: MutableProperty<Boolean>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.DisplayLabels) as MutableProperty<Boolean>

    /**
     * Mode and Layout have no setter here, unlike ShowFiltered, so the objects that got listeners
     * in init are the ones these getters return.
     */
    override val mode: MutableProperty<TimeSeries.TimeMode>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.Mode) as MutableProperty<TimeSeries.TimeMode>

    override val layout: MutableProperty<TimeSeriesPlotView.Layout>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.Layout) as MutableProperty<TimeSeriesPlotView.Layout>

    override val style: MutableProperty<TimeSeriesPlotView.Style>
        get() = properties.getProperty(TimeSeriesPlotView.PropertyType.Style) as MutableProperty<TimeSeriesPlotView.Style>

    /**
     * Builds a screen-space path for one group's series in the selected y column. A null sample
     * ends the current run, and the next valid sample starts a new subpath. Samples landing on the
     * same x pixel collapse into one RangePoint. Returns null without a model, either axis model,
     * or a series cell.
     */
    fun getTimeSeries(layer: Int, group: Group, mode: TimeSeries.TimeMode, lineType: TimeSeriesPlotConfiguration.LineType): GeneralPath? {
        model?.let { plotModel ->
            plotModel.timeAxisModel?.let {
                plotModel.yAxisModel?.let {
                    val timeSeries: TimeSeries<Int, *>? = plotModel.masterDataFrame!!.getValueAt(group, plotModel.y.selected!!.column.toString()) as TimeSeries<Int, *>?
                    if (timeSeries != null) {
                        var previous: RangePoint? = null
                        var x1: Int
                        var y1: Int
                        val linePath = GeneralPath()
                        for (i in timeSeries.keys()) {
                            x1 = screenTransform.xWorldToScreen(timeSeries.getTime(mode, i))
                            val yValue = timeSeries.get(i)
                            if (yValue != null) {
                                y1 = screenTransform.yWorldToScreen((yValue as Number).toDouble())

                                if (previous != null) {
                                    // Samples in the same pixel column add no segment and only
                                    // widen the RangePoint. Example with Straight lines: screen
                                    // points (10,50), (10,40), (10,60), then (12,55) draw lines to
                                    // (10,40), (10,60) and (10,60), then to (12,55). With Step, a
                                    // line to (12,60) comes before (12,55).
                                    if (x1 != previous.x) {

                                        // When a column held several y values, vertical strokes
                                        // cover its full spread, then return to the last value so
                                        // the next connection starts there.
                                        if (previous.yMin != previous.yMax) {
                                            if (lineType != TimeSeriesPlotConfiguration.LineType.None) {
                                                linePath.lineTo(previous.x.toDouble(), previous.yMin.toDouble())
                                                linePath.lineTo(previous.x.toDouble(), previous.yMax.toDouble())
                                                linePath.lineTo(previous.x.toDouble(), previous.y.toDouble())
                                            }
                                        }
                                        if (lineType != TimeSeriesPlotConfiguration.LineType.None) {
                                            if (lineType == TimeSeriesPlotConfiguration.LineType.Step) {
                                                linePath.lineTo(x1.toDouble(), previous.y.toDouble())
                                            }
                                            linePath.lineTo(x1.toDouble(), y1.toDouble())
                                        }
                                    }
                                    previous.setValue(x1, y1)
                                } else {
                                    previous = RangePoint()
                                    previous.setValue(x1, y1)
                                    linePath.moveTo(x1.toDouble(), y1.toDouble())
                                    // This zero-length segment gives a fresh subpath a line-to
                                    // even when it holds only one sample.
                                    linePath.lineTo(x1.toDouble(), y1.toDouble())
                                }
                            } else {
                                previous = null
                            }
                        }
                        return linePath
                    } else {
                        return null
                    }
                }
            }
        }
        return null
    }

    @Deprecated("Use getTimeSeries instead")
    fun getPoint(layer: Int, row: Row): Point? {
        model?.let { plotModel ->
            plotModel.timeAxisModel?.let {
                plotModel.yAxisModel?.let {
                    val v1 = plotModel.timeAxisModel?.getValue(layer, row)
                    val v2 = plotModel.yAxisModel?.getValue(layer, row)
                    return if (v1 != null && v2 != null) Point(screenTransform.x.worldToScreen(v1.toDouble()), screenTransform.y.worldToScreen(v2.toDouble())) else null
                }
            }
        }
        return null
    }

    /**
     * Screen x for a row's time value alone. The annotation drawing uses it when no full point
     * exists.
     */
    fun getXLine(layer: Int, row: Row): Int? {
        model?.let { plotModel ->
            plotModel.timeAxisModel?.let {
                val v1 = plotModel.timeAxisModel?.getValue(layer, row)
                return v1?.let { screenTransform.x.worldToScreen(it.toDouble()) }
            }
        }
        return null
    }

    /**
     * Screen y for a row's y value alone. The annotation drawing tries it before the x line.
     */
    fun getYLine(layer: Int, row: Row): Int? {
        model?.let { plotModel ->
            plotModel.yAxisModel?.let {
                val v2 = plotModel.yAxisModel?.getValue(layer, row)
                return v2?.let { screenTransform.y.worldToScreen(it.toDouble()) }
            }
        }
        return null
    }

    /**
     * Without a size axis, every marker uses the MarkerSize property. With one, the diameter grows
     * with the square root of (value − minimum), scaled so the maximum gets MarkerSize and the
     * minimum gets 1. Example with minimum 0, maximum 100 and MarkerSize 8: value 25 gives 5.64 ×
     * 7 / 11.28 = 3.5, cut to 3, plus 1 = 4. Value 100 gives 8. A missing value gives 0.
     */
    internal fun getMarkerSize(layer: Int, row: Row): Int {
        val sizeAxisModel = model!!.sizeAxisModel
        if (sizeAxisModel != null) {
            val v1 = sizeAxisModel.getValue(layer, row)
            if (v1 != null) {
                val range = 2 * Math.sqrt((sizeAxisModel.maximum - sizeAxisModel.minimum) / Math.PI.toFloat())
                val v = 2 * Math.sqrt((v1.toDouble() - sizeAxisModel.minimum) / Math.PI.toFloat())
                return (v * ((markerSize.value!!.toInt() - 1.0))/range).toInt() + 1
            } else {
                return 0
            }
        } else {
            return markerSize.value!!.toInt()
        }
    }

    /**
     * Tracks the last pixel column a path visited, the last y there, and the lowest and highest y
     * seen in that column.
     */
    private inner class RangePoint {
        internal var x: Int = Int.MIN_VALUE // no column yet, so the first sample starts one
        internal var y: Int = 0
        internal var yMin: Int = 0
        internal var yMax: Int = 0

        internal fun setValue(x: Int, y: Int) {
            // Same column: widen the y range and keep the newest y. A new column resets all three
            // y fields to this sample.
            if (this.x == x) {
                if (y < yMin) {
                    yMin = y
                }
                if (y > yMax) {
                    yMax = y
                }
                this.y = y
            } else {
                this.x = x
                this.y = y
                this.yMin = y
                this.yMax = y
            }
        }
    }

    /**
     * Drawing bound to one visual layer; it is active exactly when the layer is. Rows are drawn
     * one by one unless the graphics reports itself thread-safe. In that case they are split into
     * contiguous index ranges run as executor tasks, so subclasses' per-row draw must then
     * tolerate concurrent calls.
     */
    abstract class AbstractVisualLayerIDrawing<Row> protected constructor(internal val visualLayer: VisualLayer<Row>) : AbstractIDrawing() {

        init {

            visualLayer.addVisualListener(VisualLayerListener(this))
        }

        override fun isActive(): Boolean {
            return visualLayer.isActive
        }

        override fun draw(g: IGraphics, point: Point2D?, gw: Double, gh: Double, clipBounds: Rectangle) {
            if (visualLayer.objectCount > 0) {
                if (!g.isThreadSafe) {
                    for (row in visualLayer) {
                        draw(g, row, gw, gh)
                    }
                } else {
                    val availableProcessors = executor!!.getAvailableProcessors()
                    // objectCount is above zero here, so nTasks is at least 1 whenever the
                    // executor reports at least one processor. Example: 10 rows on 4 processors
                    // give ranges starting at 0, 2, 4 and 6, and the last task runs to 10, taking
                    // the remainder. 3 rows on 8 processors give 3 tasks of one row each.
                    val nTasks = Math.min(availableProcessors, visualLayer.objectCount)
                    val nRowsPerTask = visualLayer.objectCount / nTasks
                    val todo = ArrayList<Callable<Future>>(nTasks)
                    for (nTask in 0..nTasks - 1) {
                        val fromRow = nTask * nRowsPerTask
                        val toRow = if (nTask < nTasks - 1) fromRow + nRowsPerTask else visualLayer.objectCount
                        todo.add(VisualLayerDrawTask(fromRow, toRow, this, g, gw, gh))
                    }

                    try {
                        // invokeAll and get wait for every task before draw returns. A failure is
                        // printed and not rethrown, so the other tasks' drawing stays.
                        val answers = executor!!.invokeAll(todo)
                        for (answer in answers) {
                            answer.get()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }

        abstract fun draw(g: IGraphics, row: Row, width: Double, height: Double)
    }

    /**
     * Same drawing scheme as the visual-layer base, over groups. It also listens to the master
     * data frame, so changes to either the layer or the frame reach this drawing.
     */
    abstract class AbstractMasterVisualLayerIDrawing protected constructor(internal val visualLayer: VisualLayer<Group>, dataFrame: DataFrame<Group, String, Any?>) : AbstractIDrawing() {

        init {
            visualLayer.addVisualListener(MasterVisualLayerListener(this))
            dataFrame.addDataFrameListener(MasterDataFrameListener(this))
        }

        override fun isActive(): Boolean {
            return visualLayer.isActive
        }

        override fun draw(g: IGraphics, point: Point2D?, gw: Double, gh: Double, clipBounds: Rectangle) {
            if (visualLayer.objectCount > 0) {
                if (!g.isThreadSafe) {
                    for (row in visualLayer) {
                        draw(g, row, gw, gh)
                    }
                } else {
                    val availableProcessors = executor!!.getAvailableProcessors()
                    val nTasks = Math.min(availableProcessors, visualLayer.objectCount)
                    val nRowsPerTask = visualLayer.objectCount / nTasks
                    val todo = ArrayList<Callable<Future>>(nTasks)
                    for (nTask in 0..nTasks - 1) {
                        val fromRow = nTask * nRowsPerTask
                        val toRow = if (nTask < nTasks - 1) fromRow + nRowsPerTask else visualLayer.objectCount
                        todo.add(MasterVisualLayerDrawTask(fromRow, toRow, this, g, gw, gh))
                    }

                    try {
                        val answers = executor!!.invokeAll(todo)
                        for (answer in answers) {
                            answer.get()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
        }

        abstract fun draw(g: IGraphics, row: Group, width: Double, height: Double)
    }

    /**
     * Draws a crosshair and a filled circle at each selected row's layer-1 point, in the given
     * colour. Rows with no full point get only a horizontal line at their y, or failing that, a
     * vertical line at their x. The selection listener is registered weakly, and the drawing
     * reports itself active in every case.
     */
    private inner class AnnotationIDrawing(private val selection: Selection<Any>, private val color: MkColor) : AbstractIDrawing() {

        private val selectionListener: SelectionListener<Any> = AnnotationSelectionListener(this)

        init {
            selection.addWeakSelectionListener(selectionListener)
        }

        override fun isActive(): Boolean {
            return true
        }

        override fun draw(g: IGraphics, point: Point2D?, width: Double, height: Double, clipBounds: Rectangle) {
            g.setColor(color)
            for (row in selection) {
                val mp = getPoint(1, row as Row)
                if (mp != null) {
                    g.drawLine(mp.x, 0.0, mp.x, height)
                    g.drawLine(0.0, mp.y, width, mp.y)
                    if (model?.sizeAxisModel != null) {
                        var sz = getMarkerSize(1, row)
                        val psy = sz / 2.0
                        g.fillCircle(Rectangle((mp.x - psy).toInt(), (mp.y - psy).toInt(), sz, sz));
                    } else {
                        // With no size axis, the circle is two pixels wider than MarkerSize. For
                        // size 8 that gives 10, centred with a box from (x − 5, y − 5).
                        var sz = getMarkerSize(1, row) + 2
                        val psy = sz /2.0
                        g.fillCircle(Rectangle((mp.x - psy).toInt(), (mp.y - psy).toInt(), sz, sz));
                    }
                } else {

                    val y = getYLine(1, row)
                    if (y != null) {
                        g.drawLine(0, y, width.toInt(), y)
                    } else {
                        val x = getXLine(1, row)
                        if (x != null) {
                            g.drawLine(x, 0, x, height.toInt())
                        }
                    }
                }
            }
        }
    }

    /**
     * Euclidean distance between two points. For example, (3, 4) against (0, 0) gives 5.
     */
    fun distance(x1: Double, y1: Double, x2: Double, y2: Double): Double {

        var x1 = x1
        var y1 = y1
        x1 -= x2
        y1 -= y2

        return Math.sqrt(x1 * x1 + y1 * y1)
    }

    companion object {
        internal val MARGIN = 8
        private val MULTITHREADED = true
        /**
         * Fetched once when the class loads and shared by every drawing instance for its parallel
         * row tasks.
         */
        private val executor: ExecutorService? = CPHelper.getInstance().visualizationExecutorService()
    }
}
