// Stand-in for the maker's Swing slider library, written from this project's callers.
package com.daltevex.slider.swing

import com.daltevex.slider.BoundedIntervalRangeSliderAdapter
import java.awt.Color
import java.awt.Dimension
import java.awt.Graphics
import java.awt.event.MouseAdapter
import java.awt.event.MouseEvent
import javax.swing.JComponent
import javax.swing.SwingConstants
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt

private const val THUMB = 8
private val RANGE = Color(70, 130, 180)

class JRangeSlider(val model: BoundedIntervalRangeSliderAdapter, orientation: Int) : JComponent() {
    val horizontal = orientation == SwingConstants.HORIZONTAL
    private val from get() = THUMB / 2 + model.lowMargin
    private val to get() = (if (horizontal) width else height) - THUMB / 2 - model.highMargin

    init {
        preferredSize = if (horizontal) Dimension(100, 14) else Dimension(14, 100)
        model.addChangeListener { repaint() }
    }

    fun toScreen(fraction: Double): Int = (from + fraction * (to - from)).roundToInt().let { if (horizontal) it else height - it }

    fun toFraction(e: MouseEvent): Double = ((if (horizontal) e.x else height - e.y) - from).toDouble() / (to - from)

    override fun paintComponent(g: Graphics) {
        val across = if (horizontal) height else width
        fun bar(s1: Int, s2: Int, inset: Int, color: Color) {
            g.color = color
            if (horizontal) g.fillRect(min(s1, s2), inset, abs(s2 - s1), across - 2 * inset) else g.fillRect(inset, min(s1, s2), across - 2 * inset, abs(s2 - s1))
        }
        if (isOpaque) bar(0, if (horizontal) width else height, 0, background)
        val low = toScreen(model.low)
        val high = toScreen(model.high)
        bar(toScreen(0.0), toScreen(1.0), across / 2 - 2, Color.LIGHT_GRAY)
        bar(low, high, 3, RANGE)
        bar(low - THUMB / 2, low + THUMB / 2, 0, Color.GRAY)
        bar(high - THUMB / 2, high + THUMB / 2, 0, Color.GRAY)
    }
}

class TrapezoidRangeSlider(private val slider: JRangeSlider) : JComponent() {
    init {
        preferredSize = Dimension(12, 12)
        slider.model.addChangeListener { repaint() }
    }

    override fun paintComponent(g: Graphics) {
        if (isOpaque) {
            g.color = background
            g.fillRect(0, 0, width, height)
        }
        val low = slider.toScreen(slider.model.low)
        val high = slider.toScreen(slider.model.high)
        g.color = Color(RANGE.red, RANGE.green, RANGE.blue, 60)
        if (slider.horizontal) g.fillPolygon(intArrayOf(low, high, width, 0), intArrayOf(0, 0, height, height), 4)
        else g.fillPolygon(intArrayOf(width, width, 0, 0), intArrayOf(low, high, 0, height), 4)
    }
}

class SimpleRangeSliderController(private val slider: JRangeSlider, private val jumpOnTrack: Boolean) : MouseAdapter() {
    private enum class Part { None, Low, High, Range }

    private var part = Part.None
    private var start = 0.0
    private var low = 0.0
    private var high = 0.0

    init {
        slider.addMouseListener(this)
        slider.addMouseMotionListener(this)
    }

    override fun mousePressed(e: MouseEvent) {
        start = slider.toFraction(e)
        low = slider.model.low
        high = slider.model.high
        val p = if (slider.horizontal) e.x else e.y
        val toLow = abs(p - slider.toScreen(low))
        val toHigh = abs(p - slider.toScreen(high))
        part = when {
            min(toLow, toHigh) <= THUMB / 2 + 1 -> if (toLow <= toHigh) Part.Low else Part.High
            start in low..high -> Part.Range
            jumpOnTrack -> {
                val shift = (start - (low + high) / 2).coerceIn(-low, 1 - high)
                low += shift
                high += shift
                slider.model.setRange(low, high)
                Part.Range
            }
            else -> Part.None
        }
    }

    override fun mouseDragged(e: MouseEvent) {
        val d = slider.toFraction(e) - start
        when (part) {
            Part.Low -> slider.model.setRange((low + d).coerceIn(0.0, high), high)
            Part.High -> slider.model.setRange(low, (high + d).coerceIn(low, 1.0))
            Part.Range -> d.coerceIn(-low, 1 - high).let { slider.model.setRange(low + it, high + it) }
            Part.None -> {}
        }
    }
}
