// Stand-in for the maker's visual library, written from this project's callers.
package org.mkui.visual

import com.daltevex.common.filter.MutableFilter
import com.daltevex.common.selection.MutableSelection
import com.daltevex.common.selection.MutableSingleSelection
import org.mkui.coloring.MutableColoring
import org.mkui.colormapping.MutableColorMapping

interface VisualListener {
    fun visualChanged()
}

interface VisualLayer<T> : Iterable<T> {
    val objectCount: Int
    val isActive: Boolean
    fun addVisualListener(listener: VisualListener)
    fun iterable(from: Int, toInclusive: Int): Iterable<T>
}

interface VisualObjects<T> {
    val objectCount: Int
    fun getObject(index: Int): T
}

interface Visual<Row, Column> {
    val filtered: VisualLayer<Row>
    val visible: VisualLayer<Row>
    val active: VisualLayer<Row>
    val selected: VisualLayer<Row>
    val singleSelected: VisualLayer<Row>
    val multipleSelected: VisualLayer<Row>
    val probed: VisualLayer<Row>
    val colored: VisualLayer<Row>
    val colorMapped: VisualLayer<Row>
    val filter: MutableFilter<Row>
    val probing: MutableSingleSelection<Row>
    val selection: MutableSelection<Row>
    val coloring: MutableColoring<Row>
    val colorMapping: MutableColorMapping<Row, Column>
}
