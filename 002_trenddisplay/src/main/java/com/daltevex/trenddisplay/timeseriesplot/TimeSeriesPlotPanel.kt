/*
 * Exposes a panel's UI component and lets callers show or hide its y panel.
 */
package com.daltevex.trenddisplay.timeseriesplot

import org.mkui.component.CPComponent

interface TimeSeriesPlotPanel {
    val component: CPComponent

    fun setYPanelVisible(visible: Boolean)
}
