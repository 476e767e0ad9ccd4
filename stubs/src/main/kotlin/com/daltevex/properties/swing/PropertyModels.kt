// Stand-in for the maker's Swing properties library, written from this project's callers.
package com.daltevex.properties.swing

import com.daltevex.common.properties.MutableProperty
import com.daltevex.common.properties.PropertyEvent
import com.daltevex.common.properties.PropertyListener
import javax.swing.JToggleButton
import javax.swing.SpinnerNumberModel

class BooleanPropertyButtonModel(private val property: MutableProperty<Boolean>) : JToggleButton.ToggleButtonModel() {
    init {
        super.setSelected(property.value)
        property.addPropertyListener(object : PropertyListener<Boolean> {
            override fun propertyChanged(event: PropertyEvent<Boolean>) {
                isSelected = event.newValue
            }
        })
    }

    override fun setSelected(b: Boolean) {
        super.setSelected(b)
        property.value = b
    }
}

class PropertySpinnerModel(private val property: MutableProperty<Double>, step: Double, min: Double, max: Double) :
    SpinnerNumberModel(property.value, min, max, step) {
    init {
        property.addPropertyListener(object : PropertyListener<Double> {
            override fun propertyChanged(event: PropertyEvent<Double>) {
                value = event.newValue
            }
        })
    }

    override fun setValue(value: Any) {
        super.setValue(value)
        property.value = (value as Number).toDouble()
    }
}
