// Stand-in for the maker's plot library, written from this project's callers.
package com.daltevex.plot

import org.mkui.component.CPComponent

interface AxisPlotPanel {
    val component: CPComponent
}
