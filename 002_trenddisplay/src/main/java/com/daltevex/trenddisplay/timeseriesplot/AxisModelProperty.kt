/*
 * Presents the axis model of whichever column a mutable column property holds as a property of its
 * own. Reading looks the current column up in the root group model, and writing stores the given
 * axis model's column back into the column property. Each change of the column is passed on to
 * this property's listeners as a change between the matching axis models.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.properties.AbstractMutableProperty
import com.daltevex.common.properties.MutableProperty
import com.daltevex.common.properties.PropertyEvent
import com.daltevex.common.properties.PropertyListener
import com.daltevex.high_d.axis.AxisModel
import com.daltevex.high_d.axis.group.AxisGroupModel

class AxisModelProperty<Row, Column>(
    private val root: AxisGroupModel<Row, Column>,
    private val column: MutableProperty<Column?>
) : AbstractMutableProperty<AxisModel<Row, Column>?>() {

    init {
        column.addPropertyListener(object : PropertyListener<Column?> {
            override fun propertyChanged(event: PropertyEvent<Column?>) {
                val oldValue = getAxisModel(event.oldValue)
                val newValue = getAxisModel(event.newValue)
                // Both the old and the new column are looked up again, so listeners get axis
                // models and never raw columns.
                notifyPropertyChanged(PropertyEvent(oldValue, newValue))
            }
        })
    }

    override var value: AxisModel<Row, Column>?
        get() = getAxisModel(column.value)
        set(axisModel) {
            // A null axis model clears the column.
            column.value = if (axisModel != null) {
                axisModel.column
            } else {
                null
            }
        }

    fun getAxisModel(column: Column?) : AxisModel<Row, Column>? {
        return if (column != null) {
            // The column is cast to String because the group model looks axis models up by a
            // String key.
            root.getAxisModel(column as String)
        } else {
            null
        }
    }

}
