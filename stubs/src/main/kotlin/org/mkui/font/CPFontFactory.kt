// Stand-in for the maker's font library, written from this project's callers.
package org.mkui.font

import java.awt.Font

class CPFontFactory {
    fun createFont(size: Int): Font = Font(Font.SANS_SERIF, Font.PLAIN, size)

    companion object {
        @JvmStatic
        val instance = CPFontFactory()
    }
}
