// Stand-in for the maker's colour mapping library, written from this project's callers.
package com.daltevex.colormapping.implementation

import org.mkui.color.MkColor
import org.mkui.colormap.ColorMapFactory
import org.mkui.colormapping.MutableColorMapping
import org.molap.dataframe.DataFrame

class SimpleColorMapping<Row, Column>(colorMapFactory: ColorMapFactory, dataFrame: DataFrame<Row, Column, *>) : MutableColorMapping<Row, Column> {
    override fun getColor(row: Row): MkColor? = null
}
