// Stand-in for the maker's data frame library, written from this project's callers.
package org.molap.dataframe

import org.molap.aggregates.aggregation.Aggregation
import org.molap.aggregates.aggregation.FirstAggregation
import org.molap.aggregates.cube.Group
import kotlin.reflect.KClass

class AggregateDataFrame<R, C> internal constructor(
    private val source: DataFrame<R, C, *>,
    private val filter: Boolean,
    private val aggregations: List<Aggregation>,
    private val drill: List<C>
) : AbstractDataFrame<Group, String, Any?>() {
    private val cells: Map<Group, Map<String, Any?>>

    init {
        val groups = LinkedHashMap<Group, MutableList<R>>()
        for (row in source.rows()) {
            val values = drill.map { source.getValueAt(row, it) }
            if (!filter || null !in values) {
                groups.getOrPut(Group(values)) { mutableListOf() } += row
            }
        }
        cells = groups.mapValues { (_, rows) -> aggregations.associate { it.name to it.evaluate(source, rows) } }
    }

    override val rowIndex = ListIndex(cells.keys.toList())
    override val columnIndex = ListIndex(aggregations.map { it.name })

    fun drillDown(column: C): AggregateDataFrame<R, C> = AggregateDataFrame(source, filter, aggregations, drill + column)

    override fun getValueAt(row: Group, column: String): Any? = cells[row]?.get(column)

    override fun getColumnName(column: String) = column

    override fun getColumnClass(column: String): KClass<*> = cells.values.firstNotNullOfOrNull { it[column] }?.let { it::class } ?: Any::class
}

val <T> T.first: FirstAggregation
    get() = FirstAggregation(this, "first($this)")

val <T> T.min: Aggregation
    get() = extreme("min", this) { values -> values.minWithOrNull(valueOrder) }

val <T> T.max: Aggregation
    get() = extreme("max", this) { values -> values.maxWithOrNull(valueOrder) }

private fun extreme(kind: String, column: Any?, pick: (List<Any>) -> Any?) = object : Aggregation("$kind($column)") {
    @Suppress("UNCHECKED_CAST")
    override fun <R, C> evaluate(dataFrame: DataFrame<R, C, *>, rows: List<R>): Any? =
        pick(rows.mapNotNull { dataFrame.getValueAt(it, column as C) })
}

val DataFrame<*, *, *>.dataFrameAggregation: Aggregation
    get() = object : Aggregation("DataFrame") {
        override fun <R, C> evaluate(dataFrame: DataFrame<R, C, *>, rows: List<R>): Any? = RowsDataFrame(dataFrame, rows)
    }
