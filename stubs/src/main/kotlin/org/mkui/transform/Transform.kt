// Stand-in for the maker's screen transform library, written from this project's callers.
package org.mkui.transform

import com.daltevex.common.interval.BoundedIntervalEvent
import com.daltevex.common.interval.BoundedIntervalListener
import com.daltevex.common.interval.MutableBoundedInterval
import com.daltevex.common.interval.SimpleBoundedInterval
import com.daltevex.common.transform.ScreenTransformEvent
import com.daltevex.common.transform.ScreenTransformListener
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.floor
import org.mkui.geom.Point
import org.mkui.geom.Point2D

open class OneDScreenTransform(
    worldInterval: MutableBoundedInterval,
    private var screenStart: Int,
    private var screenEnd: Int,
    private val round: Boolean = true,
    private val robust: Boolean = true,
) {
    var worldInterval: MutableBoundedInterval = worldInterval
        private set
    internal var margin = 0
        private set
    private val listeners = CopyOnWriteArrayList<ScreenTransformListener>()

    private val first get() = (screenStart + margin).toDouble()
    private val last get() = (screenEnd - margin).toDouble()

    fun setScreenMargins(margin: Int) {
        this.margin = margin
        changed()
    }

    internal fun set(worldInterval: MutableBoundedInterval, screenStart: Int, screenEnd: Int) {
        this.worldInterval = worldInterval
        this.screenStart = screenStart
        this.screenEnd = screenEnd
        changed()
    }

    fun addScreenTransformListener(listener: ScreenTransformListener) {
        listeners += listener
    }

    fun worldToScreen(value: Double): Int {
        val a = worldInterval.start
        val b = worldInterval.end
        val s = if (robust && a == b) (first + last) / 2 else first + (value - a) * (last - first) / (b - a)
        return (if (round) Math.rint(s) else floor(s)).toInt()
    }

    fun screenToWorld(screen: Double): Double {
        val a = worldInterval.start
        return if (robust && first == last) a else a + (screen - first) * (worldInterval.end - a) / (last - first)
    }

    private fun changed() {
        val event = ScreenTransformEvent()
        listeners.forEach { it.transformChanged(event) }
    }
}

interface TwoDScreenTransform {
    val x: OneDScreenTransform
    val y: OneDScreenTransform
    val screenWidth: Int
    val screenHeight: Int

    fun xWorldToScreen(x: Double): Int = this.x.worldToScreen(x)

    fun yWorldToScreen(y: Double): Int = this.y.worldToScreen(y)

    fun yWorldToScreen(y: Int): Int = this.y.worldToScreen(y.toDouble())
}

interface MutableTwoDScreenTransform : TwoDScreenTransform {
    fun setScreenSize(width: Int, height: Int)

    fun addScreenTransformListener(listener: ScreenTransformListener)

    fun worldToScreen(point: Point2D): Point = Point(xWorldToScreen(point.x), yWorldToScreen(point.y))

    fun setMaintainAspectRatio(maintainAspectRatio: Boolean)
}

class SimpleTwoDScreenTransform private constructor(
    override val x: OneDScreenTransform,
    override val y: OneDScreenTransform,
    screenWidth: Int,
    screenHeight: Int,
    private val aspectRatio: Double,
    private val xRange: MutableBoundedInterval?,
    private val yRange: MutableBoundedInterval?,
) : MutableTwoDScreenTransform {
    override var screenWidth = screenWidth
        private set
    override var screenHeight = screenHeight
        private set
    private var maintainAspectRatio = false
    private val listeners = CopyOnWriteArrayList<ScreenTransformListener>()

    constructor(xRange: MutableBoundedInterval, yRange: MutableBoundedInterval) :
        this(OneDScreenTransform(xRange, 0, 0), OneDScreenTransform(yRange, 0, 0), 0, 0, 1.0, xRange, yRange)

    constructor(x: OneDScreenTransform, y: OneDScreenTransform, screenWidth: Int, screenHeight: Int, aspectRatio: Double) :
        this(x, y, screenWidth, screenHeight, aspectRatio, null, null)

    init {
        val rangeListener = BoundedIntervalListener { _: BoundedIntervalEvent -> update() }
        xRange?.addBoundedIntervalListener(rangeListener)
        yRange?.addBoundedIntervalListener(rangeListener)
        update()
    }

    override fun setScreenSize(width: Int, height: Int) {
        screenWidth = width
        screenHeight = height
        update()
    }

    override fun addScreenTransformListener(listener: ScreenTransformListener) {
        listeners += listener
    }

    override fun setMaintainAspectRatio(maintainAspectRatio: Boolean) {
        this.maintainAspectRatio = maintainAspectRatio
        update()
    }

    private fun update() {
        val xr = xRange ?: return
        val yr = yRange!!
        var xStart = xr.start
        var xExtent = xr.extent
        var yStart = yr.start
        var yExtent = yr.extent
        if (maintainAspectRatio) {
            val w = (screenWidth - 2 * x.margin).toDouble()
            val h = (screenHeight - 2 * y.margin).toDouble()
            val xScale = w / xExtent
            val yScale = h / yExtent / aspectRatio
            if (xScale > yScale) {
                val e = w / yScale
                xStart -= (e - xExtent) / 2
                xExtent = e
            } else {
                val e = h / (xScale * aspectRatio)
                yStart -= (e - yExtent) / 2
                yExtent = e
            }
        }
        x.set(SimpleBoundedInterval(xStart, xExtent), 0, screenWidth)
        y.set(SimpleBoundedInterval(yStart + yExtent, -yExtent), 0, screenHeight)
        val event = ScreenTransformEvent()
        listeners.forEach { it.transformChanged(event) }
    }
}
