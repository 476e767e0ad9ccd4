/*
 * Connects the abstract time-series plot view to a canvas. Size, refresh, repaint and scheduled
 * updates all go through that canvas, and the canvas itself serves as the interactive component.
 * updateAxisType chooses each axis from the type of the selected column. An Instant column gets a
 * date axis; any other type gets a number axis. The timing overlay flag is read and written
 * through the canvas.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.format.FormatFactory
import com.daltevex.license.LicenseModel
import com.daltevex.plot.guide.DateAxis
import com.daltevex.plot.guide.NumberAxis
import kotlin.time.Instant
import org.mkui.canvas.CPCanvas
import org.mkui.component.CPFactory
import org.mkui.component.CPInteractiveComponent
import org.mkui.font.CPFontFactory
import org.mkui.graphics.CPHeadless
import org.mkui.palette.PaletteFactory

class DefaultTimeSeriesPlotView<Row, Column> : AbstractTimeSeriesPlotView<Row, Column>(CPCanvas(), CPFactory.instance, PaletteFactory.instance) {

    /**
     * Returns the canvas itself, so the component placed in the UI and the drawing surface are the
     * same object.
     */
    override val component: CPInteractiveComponent
        get() = canvas as CPInteractiveComponent

    /**
     * toInt truncates the canvas size toward zero, so a width of 300.9 reports 300.
     */
    override val width: Int get() = canvas.width.toInt()

    override val height: Int get() = canvas.height.toInt()

    override fun refresh() {
        canvas.refresh()
    }

    override fun repaint() {
        canvas.redraw()
    }

    /**
     * Uses the same canvas refresh as refresh(), so a scheduled update and an immediate refresh
     * act the same in this view.
     */
    override fun scheduleUpdate() {
        canvas.refresh()
    }

    override fun setLicenseModel(licenseModel: LicenseModel?) {

    }

    // Aspect ratio is never maintained by this view
    override var isMaintainAspectRatio: Boolean
        get() = false
        set(value) {
        }

    /**
     * An axis is replaced only when its dimension is active; an inactive one keeps its current
     * axis. A null model makes both checks false. A null selection yields a null type, which is
     * not Instant, so it gets a NumberAxis.
     */
    override fun updateAxisType() {
        if (model?.time?.isActive == true) {
            val type = model?.time?.selected?.type
            if (type == Instant::class) {
                xGuide.axis = DateAxis(CPFontFactory.instance, CPHeadless, FormatFactory.instance)
            } else {
                xGuide.axis = NumberAxis(CPFontFactory.instance, CPHeadless, FormatFactory.instance)
            }
        }
        if (model?.y?.isActive == true) {
            val type = model?.y?.selected?.type
            if (type == Instant::class) {
                yGuide.axis = DateAxis(CPFontFactory.instance, CPHeadless, FormatFactory.instance)
            } else {
                yGuide.axis = NumberAxis(CPFontFactory.instance, CPHeadless, FormatFactory.instance)
            }
        }
    }

    /**
     * No copy is kept in the view; the canvas's showTiming value is the single source.
     */
    override var isShowTiming: Boolean
        get() = canvas.showTiming.value
        set(value) {
            canvas.showTiming.value = value
        }

}
