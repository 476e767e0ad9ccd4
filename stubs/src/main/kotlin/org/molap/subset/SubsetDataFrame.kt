// Stand-in for the maker's subset library, written from this project's callers.
package org.molap.subset

import com.daltevex.common.filter.Filter
import com.daltevex.common.filter.FilterEvent
import com.daltevex.common.filter.FilterListener
import com.daltevex.common.selection.MutableSelection
import org.molap.dataframe.AbstractDataFrame
import org.molap.dataframe.DataFrame
import org.molap.dataframe.DataFrameEvent
import org.molap.dataframe.DataFrameListener
import org.molap.dataframe.Index
import org.molap.dataframe.ListIndex

class SubsetDataFrame<R, C, out V>(private val df: DataFrame<R, C, V?>, private val filter: Filter<R>, selection: MutableSelection<R>) :
    AbstractDataFrame<R, C, V?>() {
    @Volatile
    private var rows: Index<R>? = null

    init {
        filter.addFilterListener(object : FilterListener<R> {
            override fun filterChanged(event: FilterEvent<R>) = changed()
        })
        df.addDataFrameListener(object : DataFrameListener<R, C> {
            override fun dataFrameChanged(event: DataFrameEvent<R, C>) = changed()
        })
    }

    private fun changed() {
        rows = null
        fireDataFrameChanged()
    }

    override val rowIndex: Index<R>
        get() = rows ?: ListIndex(df.rows().filter { !filter.isFiltered(it) }).also { rows = it }
    override val columnIndex: Index<C>
        get() = df.columnIndex

    override fun getValueAt(row: R, column: C): V? = df.getValueAt(row, column)

    override fun getColumnName(column: C) = df.getColumnName(column)

    override fun getColumnClass(column: C) = df.getColumnClass(column)
}
