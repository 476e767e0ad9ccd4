// Stand-in for the maker's plot guide library, written from this project's callers.
package com.daltevex.plot.guide

import com.daltevex.common.transform.ScreenTransformEvent
import com.daltevex.common.transform.ScreenTransformListener
import com.daltevex.plot.SwingAxisPlotPanel
import org.mkui.transform.OneDScreenTransform

abstract class AbstractSwingGuide(type: Guide.Type, transform: OneDScreenTransform) : OneDScreenTransformAxisGuide(type, transform) {
    private var axisPanel: SwingAxisPlotPanel? = null

    init {
        transform.addScreenTransformListener(object : ScreenTransformListener {
            override fun transformChanged(event: ScreenTransformEvent) {
                axisPanel?.repaintAxes()
            }
        })
    }

    override var axis: Axis
        get() = super.axis
        set(value) {
            super.axis = value
            axisPanel?.repaintAxes()
        }

    fun setPanel(panel: SwingAxisPlotPanel) {
        axisPanel = panel
        panel.repaintAxes()
    }
}

class SwingXNumberOneDScreenTransformAxisGuide(type: Guide.Type, transform: OneDScreenTransform) : AbstractSwingGuide(type, transform)

class SwingYNumberOneDScreenTransformAxisGuide(type: Guide.Type, transform: OneDScreenTransform) : AbstractSwingGuide(type, transform)
