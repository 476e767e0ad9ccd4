// Stand-in for the maker's axis library, written from this project's callers.
package com.daltevex.high_d.axis.group

import com.daltevex.common.filter.MutableFilter
import com.daltevex.common.interval.SimpleBoundedInterval
import com.daltevex.common.selection.Selection
import com.daltevex.common.selection.SingleSelection
import com.daltevex.high_d.axis.AxisModel
import org.molap.aggregates.aggregation.numberOf
import org.molap.dataframe.DataFrame
import org.molap.dataframe.DataFrameEvent
import org.molap.dataframe.DataFrameListener
import java.util.Date
import kotlin.time.Instant

interface AxisGroupModel<Row, Column> {
    val axisModels: List<AxisModel<Row, Column>>
    fun getAxisModel(name: String): AxisModel<Row, Column>?
}

class DefaultAxisGroupModel<Row, Column>(
    name: String,
    dataFrame: DataFrame<Row, Column, *>,
    parent: AxisGroupModel<Row, Column>?,
    probing: SingleSelection<Row>,
    selection: Selection<Row>,
    filter: MutableFilter<Row>
) : AxisGroupModel<Row, Column> {
    override val axisModels: List<AxisModel<Row, Column>> = dataFrame.columnIndex.keys().map { ColumnAxisModel(dataFrame, it) }

    val axisOrder: List<AxisModel<Row, Column>>?
        get() = axisModels

    override fun getAxisModel(name: String): AxisModel<Row, Column>? = axisModels.firstOrNull { it.name == name }
}

private class ColumnAxisModel<Row, Column>(private val dataFrame: DataFrame<Row, Column, *>, override val column: Column) : AxisModel<Row, Column> {
    override var minimum = 0.0
        private set
    override var maximum = 0.0
        private set
    override val interval = SimpleBoundedInterval(0.0, 0.0, 0.0, 0.0)

    init {
        updateRange()
        dataFrame.addDataFrameListener(object : DataFrameListener<Row, Column> {
            override fun dataFrameChanged(event: DataFrameEvent<Row, Column>) = updateRange()
        })
    }

    private fun updateRange() {
        val values = dataFrame.rows().mapNotNull { getValue(0, it)?.toDouble() }
        minimum = values.minOrNull() ?: 0.0
        maximum = values.maxOrNull() ?: 0.0
        interval.setMinMax(minimum, maximum)
        interval.setValue(minimum, maximum - minimum)
    }

    override val name: String
        get() = dataFrame.getColumnName(column)
    override val type
        get() = dataFrame.getColumnClass(column)
    override val isNumerical: Boolean
        get() = Number::class.java.isAssignableFrom(type.javaObjectType) || type == Instant::class || type == java.time.Instant::class || type == Date::class

    override fun getValue(layer: Int, row: Row): Number? = numberOf(dataFrame.getValueAt(row, column))

    override fun toString() = name
}
