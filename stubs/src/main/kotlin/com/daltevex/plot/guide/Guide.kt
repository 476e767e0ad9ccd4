// Stand-in for the maker's plot guide library, written from this project's callers.
package com.daltevex.plot.guide

import com.daltevex.common.format.FormatFactory
import java.awt.Dimension
import java.awt.Graphics2D
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.log10
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import org.mkui.font.CPFontFactory
import org.mkui.graphics.CPHeadless
import org.mkui.graphics.IGraphics
import org.mkui.transform.OneDScreenTransform

abstract class Axis(fontFactory: CPFontFactory, private val headless: CPHeadless, protected val formatFactory: FormatFactory) {
    val font = fontFactory.createFont(11)

    protected open fun step(raw: Double): Double {
        val power = 10.0.pow(floor(log10(raw)))
        return listOf(1.0, 2.0, 5.0, 10.0).first { it * power >= raw } * power
    }

    protected abstract fun format(value: Double, step: Double): String

    fun ticks(min: Double, max: Double, count: Int): List<Pair<Double, String>> {
        if (!(max > min) || count < 1) return emptyList()
        val step = step((max - min) / count)
        return (ceil(min / step).toLong()..floor(max / step).toLong()).map { it * step }.map { it to format(it, step) }
    }

    fun textWidth(text: String) = headless.stringWidth(font, text)

    fun textHeight() = headless.lineHeight(font)
}

class NumberAxis(fontFactory: CPFontFactory, headless: CPHeadless, formatFactory: FormatFactory) : Axis(fontFactory, headless, formatFactory) {
    override fun format(value: Double, step: Double): String =
        formatFactory.createNumberFormat(max(0, -floor(log10(step)).toInt())).format(value)
}

class DateAxis(fontFactory: CPFontFactory, headless: CPHeadless, formatFactory: FormatFactory) : Axis(fontFactory, headless, formatFactory) {
    override fun step(raw: Double): Double = when {
        raw < SECOND -> super.step(raw)
        raw > YEAR -> YEAR * super.step(raw / YEAR)
        else -> STEPS.first { it >= raw }
    }

    override fun format(value: Double, step: Double): String = formatFactory.createDateFormat(
        when {
            step < SECOND -> "HH:mm:ss.SSS"
            step < MINUTE -> "HH:mm:ss"
            step < DAY -> "yyyy-MM-dd HH:mm"
            step < YEAR -> "yyyy-MM-dd"
            else -> "yyyy"
        }
    ).format(value.toLong())

    private companion object {
        const val SECOND = 1000.0
        const val MINUTE = 60 * SECOND
        const val HOUR = 60 * MINUTE
        const val DAY = 24 * HOUR
        const val YEAR = 365 * DAY
        val STEPS = listOf(1.0, 2.0, 5.0, 10.0, 15.0, 30.0).map { it * SECOND } + listOf(1.0, 2.0, 5.0, 10.0, 15.0, 30.0).map { it * MINUTE } +
            listOf(1.0, 2.0, 3.0, 6.0, 12.0).map { it * HOUR } + listOf(1.0, 2.0, 7.0, 14.0, 30.0, 91.0, 365.0).map { it * DAY }
    }
}

interface Guide {
    enum class Type { Bottom, Left }

    var axis: Axis

    fun drawGrid(g: IGraphics, size: Dimension)

    fun drawAxis(g: Graphics2D, size: Dimension)
}

abstract class OneDScreenTransformAxisGuide(val type: Guide.Type, val transform: OneDScreenTransform) : Guide {
    override var axis: Axis = NumberAxis(CPFontFactory.instance, CPHeadless, FormatFactory.instance)

    private val horizontal get() = type == Guide.Type.Bottom

    fun ticks(): List<Pair<Double, String>> {
        val a = transform.worldInterval.start
        val b = transform.worldInterval.end
        val length = abs(transform.worldToScreen(b) - transform.worldToScreen(a))
        return axis.ticks(min(a, b), max(a, b), length / if (horizontal) 100 else 40)
    }

    fun thickness(): Int =
        TICK + 4 + if (horizontal) axis.textHeight() else ticks().maxOfOrNull { axis.textWidth(it.second) } ?: 0

    override fun drawGrid(g: IGraphics, size: Dimension) {
        for ((value) in ticks()) {
            val s = transform.worldToScreen(value)
            if (horizontal) g.drawLine(s, 0, s, size.height) else g.drawLine(0, s, size.width, s)
        }
    }

    override fun drawAxis(g: Graphics2D, size: Dimension) {
        g.font = axis.font
        val metrics = g.fontMetrics
        for ((value, label) in ticks()) {
            val s = transform.worldToScreen(value)
            val width = axis.textWidth(label)
            if (horizontal) {
                g.drawLine(s, 0, s, TICK)
                g.drawString(label, s - width / 2, TICK + 2 + metrics.ascent)
            } else {
                g.drawLine(size.width - TICK, s, size.width, s)
                g.drawString(label, size.width - TICK - 2 - width, s + (metrics.ascent - metrics.descent) / 2)
            }
        }
    }

    private companion object {
        const val TICK = 5
    }
}

class XNumberOneDScreenTransformAxisGuide(type: Guide.Type, transform: OneDScreenTransform) : OneDScreenTransformAxisGuide(type, transform)

class YNumberOneDScreenTransformAxisGuide(type: Guide.Type, transform: OneDScreenTransform) : OneDScreenTransformAxisGuide(type, transform)
