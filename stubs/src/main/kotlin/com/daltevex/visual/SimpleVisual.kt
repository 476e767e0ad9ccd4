// Stand-in for the maker's visual library, written from this project's callers.
package com.daltevex.visual

import com.daltevex.common.filter.DefaultFilter
import com.daltevex.common.filter.FilterEvent
import com.daltevex.common.filter.FilterListener
import com.daltevex.common.filter.MutableFilter
import com.daltevex.common.properties.SimpleMutableProperty
import com.daltevex.common.selection.DefaultSelection
import com.daltevex.common.selection.MutableSelection
import com.daltevex.common.selection.MutableSingleSelection
import com.daltevex.common.selection.PropertySingleSelection
import com.daltevex.common.selection.SelectionEvent
import com.daltevex.common.selection.SelectionListener
import com.daltevex.common.selection.SingleSelectionEvent
import com.daltevex.common.selection.SingleSelectionListener
import org.mkui.color.MkColor
import org.mkui.coloring.MutableColoring
import org.mkui.colormapping.MutableColorMapping
import org.mkui.visual.Visual
import org.mkui.visual.VisualLayer
import org.mkui.visual.VisualListener
import org.mkui.visual.VisualObjects
import org.molap.dataframe.DataFrame
import org.molap.dataframe.DataFrameEvent
import org.molap.dataframe.DataFrameListener
import java.util.concurrent.CopyOnWriteArrayList

class SimpleVisualObjects<Row, Column>(private val dataFrame: DataFrame<Row, Column, *>) : VisualObjects<Row> {
    override val objectCount: Int
        get() = dataFrame.rowCount

    override fun getObject(index: Int): Row = dataFrame.getRowKey(index)

    fun addVisualListener(listener: VisualListener) = dataFrame.addDataFrameListener(object : DataFrameListener<Row, Column> {
        override fun dataFrameChanged(event: DataFrameEvent<Row, Column>) = listener.visualChanged()
    })
}

class SimpleVisual<Row, Column>(private val objects: SimpleVisualObjects<Row, Column>, override val colorMapping: MutableColorMapping<Row, Column>) :
    Visual<Row, Column> {
    override val filter: MutableFilter<Row> = DefaultFilter()
    override val selection: MutableSelection<Row> = DefaultSelection()
    override val probing: MutableSingleSelection<Row> = PropertySingleSelection(SimpleMutableProperty<Row?>(null))

    // No caller colours rows one by one.
    override val coloring: MutableColoring<Row> = object : MutableColoring<Row> {
        override fun getColor(row: Row): MkColor? = null
    }

    private val layers = mutableListOf<Layer<Row>>()

    private fun layer(rows: () -> List<Row>) = Layer(rows).also { layers += it }

    private fun rowsWhere(predicate: (Row) -> Boolean) = layer { (0 until objects.objectCount).map(objects::getObject).filter(predicate) }

    override val filtered: VisualLayer<Row> = rowsWhere { filter.isFiltered(it) }
    override val visible: VisualLayer<Row> = rowsWhere { !filter.isFiltered(it) }
    override val active: VisualLayer<Row>
        get() = visible
    override val selected: VisualLayer<Row> = rowsWhere { selection.isSelected(it) && !filter.isFiltered(it) }
    override val singleSelected: VisualLayer<Row> = layer { selected.toList().takeIf { it.size == 1 } ?: emptyList() }
    override val multipleSelected: VisualLayer<Row> = layer { selected.toList().takeIf { it.size > 1 } ?: emptyList() }
    override val probed: VisualLayer<Row> = rowsWhere { it == probing.selected }
    override val colored: VisualLayer<Row> = rowsWhere { coloring.getColor(it) != null }
    override val colorMapped: VisualLayer<Row> = rowsWhere { colorMapping.getColor(it) != null }

    init {
        filter.addFilterListener(object : FilterListener<Row> {
            override fun filterChanged(event: FilterEvent<Row>) = changed()
        })
        selection.addSelectionListener(object : SelectionListener<Row> {
            override fun selectionChanged(event: SelectionEvent<Row>) = changed()
        })
        probing.addSingleSelectionListener(object : SingleSelectionListener<Row> {
            override fun selectionChanged(event: SingleSelectionEvent<Row>) = changed()
        })
        objects.addVisualListener(object : VisualListener {
            override fun visualChanged() = changed()
        })
    }

    private fun changed() {
        layers.forEach { it.rows = null }
        layers.forEach { it.fire() }
    }

    private class Layer<T>(private val compute: () -> List<T>) : VisualLayer<T> {
        private val listeners = CopyOnWriteArrayList<VisualListener>()

        @Volatile
        var rows: List<T>? = null

        private fun rows(): List<T> = rows ?: synchronized(this) { rows ?: compute().also { rows = it } }

        override val objectCount: Int
            get() = rows().size
        override val isActive: Boolean
            get() = rows().isNotEmpty()

        override fun iterator() = rows().iterator()

        override fun iterable(from: Int, toInclusive: Int): Iterable<T> = rows().subList(from, toInclusive + 1)

        override fun addVisualListener(listener: VisualListener) {
            listeners += listener
        }

        fun fire() = listeners.forEach { it.visualChanged() }
    }
}
