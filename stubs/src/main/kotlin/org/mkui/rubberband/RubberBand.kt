// Stand-in for the maker's rubber band library, written from this project's callers.
package org.mkui.rubberband

import com.daltevex.common.properties.Property
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.abs
import kotlin.math.min
import org.mkui.geom.Point
import org.mkui.geom.Point2D
import org.mkui.geom.Rectangle
import org.mkui.geom.Rectangle2D
import org.mkui.graphics.AbstractIDrawing
import org.mkui.graphics.IGraphics
import org.mkui.graphics.colortheme.ColorTheme
import org.mkui.transform.MutableTwoDScreenTransform

abstract class RubberBand {
    class State {
        var isActive = false
            internal set
    }

    val rubberBand = State()
    internal val listeners = CopyOnWriteArrayList<() -> Unit>()

    val rubberBandScreen: Rectangle2D?
        get() {
            if (!rubberBand.isActive) return null
            val a = corner(0)
            val b = corner(1)
            return Rectangle2D.Double(min(a.x, b.x), min(a.y, b.y), abs(a.x - b.x), abs(a.y - b.y))
        }

    fun startRubberBand(x: Int, y: Int) {
        rubberBand.isActive = true
        setCorner(0, x, y)
        setCorner(1, x, y)
        changed()
    }

    fun stretchRubberBand(x: Int, y: Int) {
        setCorner(1, x, y)
        changed()
    }

    fun stopRubberBand() {
        rubberBand.isActive = false
        changed()
    }

    protected abstract fun setCorner(index: Int, x: Int, y: Int)

    protected abstract fun corner(index: Int): Point

    private fun changed() = listeners.forEach { it() }
}

class ScreenTransformRubberBand(private val transform: MutableTwoDScreenTransform) : RubberBand() {
    private val world = DoubleArray(4)

    override fun setCorner(index: Int, x: Int, y: Int) {
        world[2 * index] = transform.x.screenToWorld(x.toDouble())
        world[2 * index + 1] = transform.y.screenToWorld(y.toDouble())
    }

    override fun corner(index: Int) = Point(transform.x.worldToScreen(world[2 * index]), transform.y.worldToScreen(world[2 * index + 1]))
}

abstract class RubberbandDrawing(private val rubberBand: RubberBand) : AbstractIDrawing() {
    init {
        rubberBand.listeners += { notifyIDrawingChanged() }
    }

    abstract fun getColorTheme(): Property<ColorTheme>

    override fun isActive(): Boolean = rubberBand.rubberBand.isActive

    override fun draw(g: IGraphics, point: Point2D?, width: Double, height: Double, clipBounds: Rectangle) {
        val band = rubberBand.rubberBandScreen ?: return
        g.setColor(getColorTheme().value.selection)
        g.pickDraw(band, null, null, null)
    }
}
