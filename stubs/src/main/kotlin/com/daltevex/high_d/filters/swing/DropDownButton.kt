// Stand-in for the maker's Swing filter library, written from this project's callers.
package com.daltevex.high_d.filters.swing

import javax.swing.JButton
import javax.swing.JPopupMenu

class DropDownButton : JButton("\u25BC") {
    val popupMenu = JPopupMenu()

    init {
        addActionListener { popupMenu.show(this, width - popupMenu.preferredSize.width, height) }
    }
}
