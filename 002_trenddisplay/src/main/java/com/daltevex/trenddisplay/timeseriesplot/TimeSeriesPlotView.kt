package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.interval.MutableBoundedInterval
import com.daltevex.common.properties.MutableProperties
import com.daltevex.common.properties.MutableProperty
import com.daltevex.license.LicenseModel
import com.daltevex.plot.guide.Guide
import org.mkui.canvas.KeyListener
import org.mkui.canvas.MouseListener
import org.mkui.canvas.MouseMotionListener
import org.mkui.canvas.MouseWheelListener
import org.mkui.canvas.Rendering
import org.mkui.component.CPComponent
import org.mkui.geom.Rectangle2D
import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.rubberband.RubberBand
import org.mkui.transform.MutableTwoDScreenTransform
import org.molap.aggregates.cube.Group
import org.molap.series.TimeSeries

interface TimeSeriesPlotView<Row, Column> {

    /**
     * One entry per property exposed on this view, such as ShowGrid for showGrid and LineWidth for
     * lineWidth.
     */
    enum class PropertyType {
        ShowFiltered,
        ShowGrid,
        Antialiasing,
        Rendering,
        LineWidth,
        GridThickness,
        ShowColor,
        Regression,
        MarkerSize,
        ColorTheme,
        DisplayLabels,
        Style,
        Mode,
        Layout
    }

    /**
     * Does not map one-to-one onto TimeSeriesPlotConfiguration.LineType: Curved exists only here,
     * and None exists only there.
     */
    enum class Style {
        Step,
        Straight,
        Curved
    }

    enum class Layout {
        Overlay,
        Stack
    }

    val component: CPComponent

    val xGuide: Guide?

    val yGuide: Guide?

    fun getClosestGroup(x: Int, y: Int): Group?

    fun getClosestRow(x: Int, y: Int): Row?

    fun getRows(rect: Rectangle2D): List<Row>

    val rubberBand: RubberBand?

    var isSelectionMode: Boolean

    var isShowTiming: Boolean

    /**
     * Sets the [LicenseModel] for this view.
     *
     * @param licenseModel The [LicenseModel] for this view.
     */
    fun setLicenseModel(licenseModel: LicenseModel?)

    /**
     * Returns the model.
     *
     * @return The model.
     */
    var model: TimeSeriesPlotModel<Row, Column>?

    /**
     * Sets the color theme to use when generating colors.
     *
     * @return The color theme.
     */
    var colorTheme: MutableProperty<ColorTheme>

    /** The range model for the x (horizontal) axis.  */
    val xRangeModel: MutableBoundedInterval?

    /** The range model for the y (vertical) axis.  */
    val yRangeModel: MutableBoundedInterval?

    /** The screen transform for this view.  */
    val screenTransform: MutableTwoDScreenTransform?

    /**
     * Zooms the view to the specified horizontal and vertical range.
     *
     * @param animate Whether to animate the transition.
     * @param x1      The start of the horizontal range.
     * @param x2      The end of the horizontal range.
     * @param y1      The start of the vertical range.
     * @param y2      The end of the vertical range.
     */
    fun zoom(animate: Boolean, x1: Double, x2: Double, y1: Double, y2: Double)

    /**
     * Sets whether to draw the filtered out points.
     *
     * @return Whether to draw the filtered out points.
     */
    var showFiltered: MutableProperty<Boolean>
    val showGrid: MutableProperty<Boolean>
    var antialiasing: MutableProperty<Boolean>
    var rendering: MutableProperty<Rendering>
    /**
     * A Double here, while TimeSeriesPlotConfiguration.lineWidth is a Float, so passing it on
     * narrows the value.
     */
    val lineWidth: MutableProperty<Double>
    val gridThickness: MutableProperty<Float>
    /**
     * Typed Any and nullable, so consumers must check for null and for the value's type before
     * using it.
     */
    val showColor: MutableProperty<Any>?
    val regression: MutableProperty<Boolean>
    /**
     * A Double here, while the configuration's markerSize is a Float.
     */
    val markerSize: MutableProperty<Double>
    val displayLabels: MutableProperty<Boolean>
    val mode: MutableProperty<TimeSeries.TimeMode>
    val layout: MutableProperty<Layout>
    val style: MutableProperty<Style>
    /**
     * May be null, so code iterating view properties must check first.
     */
    val properties: MutableProperties<PropertyType>?
    var isMaintainAspectRatio: Boolean
    fun addMouseListener(l: MouseListener)
    fun addMouseMotionListener(l: MouseMotionListener)
    fun addMouseWheelListener(l: MouseWheelListener)
    fun addKeyListener(listener: KeyListener)

}
