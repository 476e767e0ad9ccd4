// Stand-in for the maker's colouring library, written from this project's callers.
package org.mkui.coloring

import org.mkui.color.MkColor

interface MutableColoring<Row> {
    fun getColor(row: Row): MkColor?
}
