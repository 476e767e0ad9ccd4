// Stand-in for the maker's colour mapping library, written from this project's callers.
package org.mkui.colormapping

import org.mkui.color.MkColor

interface MutableColorMapping<Row, Column> {
    fun getColor(row: Row): MkColor?
}
