// Stand-in for the maker's properties library, written from this project's callers.
package com.daltevex.common.properties

class PropertyEvent<T>(val oldValue: T, val newValue: T) {
    override fun toString() = "PropertyEvent($oldValue -> $newValue)"
}

interface PropertyListener<T> {
    fun propertyChanged(event: PropertyEvent<T>)
}

interface PropertiesListener<K> {
    fun propertyChanged(name: K, event: PropertyEvent<Any>)
}

interface Property<T> {
    val value: T
    fun addPropertyListener(listener: PropertyListener<out T>)
    fun removePropertyListener(listener: PropertyListener<out T>)
}

interface MutableProperty<T> : Property<T> {
    override var value: T
}

abstract class AbstractMutableProperty<T> : MutableProperty<T> {
    private val listeners = mutableListOf<PropertyListener<out T>>()

    override fun addPropertyListener(listener: PropertyListener<out T>) {
        listeners += listener
    }

    override fun removePropertyListener(listener: PropertyListener<out T>) {
        listeners -= listener
    }

    @Suppress("UNCHECKED_CAST")
    fun notifyPropertyChanged(event: PropertyEvent<T>) {
        for (listener in listeners.toList()) {
            (listener as PropertyListener<T>).propertyChanged(event)
        }
    }
}

class SimpleMutableProperty<T>(initialValue: T) : AbstractMutableProperty<T>() {
    override var value: T = initialValue
        set(value) {
            val oldValue = field
            if (oldValue != value) {
                field = value
                notifyPropertyChanged(PropertyEvent(oldValue, value))
            }
        }
}

interface MutableProperties<K> {
    fun getProperty(key: K): MutableProperty<Any>
    fun <T> createProperty(key: K, value: T): MutableProperty<T>
    fun replaceProperty(key: K, property: MutableProperty<*>)
    fun addPropertiesListener(listener: PropertiesListener<K>)
}

@Suppress("UNCHECKED_CAST")
class EnumProperties<K : Enum<K>>(keys: Array<K>) : MutableProperties<K> {
    private val properties = LinkedHashMap<K, MutableProperty<Any>>()
    private val forwarders = HashMap<K, PropertyListener<Any>>()
    private val listeners = mutableListOf<PropertiesListener<K>>()

    init {
        for (key in keys) {
            forwarders[key] = object : PropertyListener<Any> {
                override fun propertyChanged(event: PropertyEvent<Any>) {
                    for (listener in listeners.toList()) {
                        listener.propertyChanged(key, event)
                    }
                }
            }
        }
    }

    override fun getProperty(key: K): MutableProperty<Any> = properties[key] ?: throw IllegalArgumentException("No property $key")

    override fun <T> createProperty(key: K, value: T): MutableProperty<T> {
        val property = SimpleMutableProperty(value)
        replaceProperty(key, property)
        return property
    }

    override fun replaceProperty(key: K, property: MutableProperty<*>) {
        val forwarder = forwarders[key]!!
        val old = properties.put(key, property as MutableProperty<Any>)
        old?.removePropertyListener(forwarder)
        property.addPropertyListener(forwarder)
        if (old != null && old !== property && old.value != property.value) {
            forwarder.propertyChanged(PropertyEvent(old.value, property.value))
        }
    }

    override fun addPropertiesListener(listener: PropertiesListener<K>) {
        listeners += listener
    }
}
