// Stand-in for the maker's helper library, written from this project's callers.
package com.daltevex.helper

import javax.swing.JComponent

object SwingHelper {
    @JvmStatic
    fun centerBottom(parent: JComponent, child: JComponent) {
        val size = child.preferredSize
        child.setBounds((parent.width - size.width) / 2, parent.height - size.height, size.width, size.height)
    }
}
