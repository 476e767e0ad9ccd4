// Stand-in for the maker's curve library, written from this project's callers.
package org.mkui.geom.curve

import kotlin.math.ceil
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.sqrt
import org.mkui.geom.Path2D

interface Point {
    val location: DoubleArray
}

class GroupIterator(val from: Int, val to: Int)

class ControlPath {
    private val points = ArrayList<Point>()
    private val curves = ArrayList<CatmullRomSpline>()

    fun addPoint(point: Point) {
        points += point
    }

    fun numPoints(): Int = points.size

    internal fun getPoint(index: Int): Point = points[index]

    fun addCurve(curve: CatmullRomSpline) {
        curves += curve
    }

    fun numCurves(): Int = curves.size

    fun getCurve(index: Int): CatmullRomSpline = curves[index]
}

class ShapeMultiPath(dimension: Int) : Path2D.Double() {
    var flatness = 1.0
}

class CatmullRomSpline(private val path: ControlPath, private val group: GroupIterator) {
    fun appendTo(target: ShapeMultiPath) {
        val p = (group.from..group.to).map { path.getPoint(it).location }
        target.moveTo(p[1][0], p[1][1])
        for (i in 1 until p.size - 2) {
            // The segment p[i]..p[i+1] as a cubic Bezier curve b0..b3.
            val b0 = p[i]
            val b3 = p[i + 1]
            val b1 = DoubleArray(2) { b0[it] + (b3[it] - p[i - 1][it]) / 6 }
            val b2 = DoubleArray(2) { b3[it] - (p[i + 2][it] - b0[it]) / 6 }
            // n chords stay within (3/4) * d / n^2 of the curve, d being the largest second difference.
            val d = max(hypot(b0[0] - 2 * b1[0] + b2[0], b0[1] - 2 * b1[1] + b2[1]), hypot(b1[0] - 2 * b2[0] + b3[0], b1[1] - 2 * b2[1] + b3[1]))
            val n = max(1, ceil(sqrt(0.75 * d / target.flatness)).toInt())
            for (k in 1..n) {
                val t = k.toDouble() / n
                val u = 1 - t
                fun at(c: Int) = u * u * u * b0[c] + 3 * u * u * t * b1[c] + 3 * u * t * t * b2[c] + t * t * t * b3[c]
                target.lineTo(at(0), at(1))
            }
        }
    }
}
