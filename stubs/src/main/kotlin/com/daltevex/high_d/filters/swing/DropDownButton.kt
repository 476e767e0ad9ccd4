// Stand-in for the maker's Swing filter library, written from this project's callers.
package com.daltevex.high_d.filters.swing

import javax.swing.JButton
import javax.swing.JPopupMenu

/** A button that opens its popup menu below itself. */
class DropDownButton : JButton("\u25BC") {
    val popupMenu = JPopupMenu()

    init {
        addActionListener { popupMenu.show(this, 0, height) }
    }
}
