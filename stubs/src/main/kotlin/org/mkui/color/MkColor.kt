// Stand-in for the maker's colour library, written from this project's callers.
package org.mkui.color

data class MkColor(val red: Int, val green: Int, val blue: Int, val alpha: Int = 255) {
    fun getNativeColor(): java.awt.Color = java.awt.Color(red, green, blue, alpha)
}

fun colorOf(red: Int, green: Int, blue: Int, alpha: Int = 255): MkColor = MkColor(red, green, blue, alpha)
