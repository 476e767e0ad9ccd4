// Stand-in for the maker's selection library, written from this project's callers.
package com.daltevex.common.selection

import com.daltevex.common.properties.MutableProperty
import com.daltevex.common.properties.PropertyEvent
import com.daltevex.common.properties.PropertyListener
import java.lang.ref.WeakReference

class SelectionEvent<T>(val selection: Selection<T>)

interface SelectionListener<T> {
    fun selectionChanged(event: SelectionEvent<T>)
}

interface Selection<T> : Iterable<T> {
    fun addSelectionListener(listener: SelectionListener<T>)
    fun addWeakSelectionListener(listener: SelectionListener<T>)
}

interface MutableSelection<T> : Selection<T> {
    val selectedCount: Int
    fun isSelected(element: T?): Boolean
    fun clearSelection()
    fun setSelectedElement(element: T)
    fun setSelectedElements(vararg elements: T)
    fun setSelectedState(element: T, selected: Boolean)
    fun setSelectedIterable(elements: Iterable<T>)
    fun setSelectedIterableState(elements: Iterable<T>, selected: Boolean)
}

class DefaultSelection<T> : MutableSelection<T> {
    private val elements = LinkedHashSet<T>()
    private val listeners = mutableListOf<SelectionListener<T>>()
    private val weakListeners = mutableListOf<WeakReference<SelectionListener<T>>>()

    override fun iterator(): Iterator<T> = elements.toList().iterator()

    override val selectedCount: Int
        get() = elements.size

    override fun isSelected(element: T?): Boolean = elements.contains(element)

    override fun clearSelection() = change { elements.clear() }

    override fun setSelectedElement(element: T) = setSelectedElements(element)

    override fun setSelectedElements(vararg elements: T) = setSelectedIterable(elements.asList())

    override fun setSelectedState(element: T, selected: Boolean) = setSelectedIterableState(listOf(element), selected)

    override fun setSelectedIterable(elements: Iterable<T>) = change {
        this.elements.clear()
        this.elements.addAll(elements)
    }

    override fun setSelectedIterableState(elements: Iterable<T>, selected: Boolean) = change {
        if (selected) this.elements.addAll(elements) else this.elements.removeAll(elements.toSet())
    }

    override fun addSelectionListener(listener: SelectionListener<T>) {
        listeners += listener
    }

    override fun addWeakSelectionListener(listener: SelectionListener<T>) {
        weakListeners += WeakReference(listener)
    }

    private fun change(block: () -> Unit) {
        val before = elements.toList()
        block()
        if (before != elements.toList()) {
            weakListeners.removeAll { it.get() == null }
            val event = SelectionEvent(this)
            for (listener in listeners.toList() + weakListeners.mapNotNull { it.get() }) {
                listener.selectionChanged(event)
            }
        }
    }
}

class SingleSelectionEvent<T>(val previousSelection: T?, val currentSelection: T?)

interface SingleSelectionListener<T> {
    fun selectionChanged(event: SingleSelectionEvent<T>)
}

interface SingleSelection<T> {
    val selected: T?
    val isActive: Boolean
    fun addSingleSelectionListener(listener: SingleSelectionListener<T>)
    fun removeSingleSelectionListener(listener: SingleSelectionListener<T>)
}

interface MutableSingleSelection<T> : SingleSelection<T> {
    fun setSelected(selected: T?)
    fun clearSelection()
}

class PropertySingleSelection<T>(private val property: MutableProperty<T?>) : MutableSingleSelection<T> {
    private val listeners = mutableListOf<SingleSelectionListener<T>>()

    init {
        property.addPropertyListener(object : PropertyListener<T?> {
            override fun propertyChanged(event: PropertyEvent<T?>) {
                val selectionEvent = SingleSelectionEvent(event.oldValue, event.newValue)
                for (listener in listeners.toList()) {
                    listener.selectionChanged(selectionEvent)
                }
            }
        })
    }

    override val selected: T?
        get() = property.value

    override val isActive: Boolean
        get() = property.value != null

    override fun setSelected(selected: T?) {
        property.value = selected
    }

    override fun clearSelection() = setSelected(null)

    override fun addSingleSelectionListener(listener: SingleSelectionListener<T>) {
        listeners += listener
    }

    override fun removeSingleSelectionListener(listener: SingleSelectionListener<T>) {
        listeners -= listener
    }
}
