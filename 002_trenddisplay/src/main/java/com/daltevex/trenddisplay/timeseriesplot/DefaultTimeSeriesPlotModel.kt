/*
 * Binds a data frame's columns to the time, y, size and id roles of a time series plot. Each
 * binding is held as a column property and exposed as an axis selection over one root axis group.
 * Time and id reuse the trend display settings' properties, so their values are shared with those
 * settings. Construction picks default axes, registers listeners that re-resolve axis models and
 * fire plot change events, then writes the defaults back to the properties. Visual state such as
 * selection, probing and filter comes from the supplied logic.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.filter.Filter
import com.daltevex.common.properties.EnumProperties
import com.daltevex.common.properties.MutableProperty
import com.daltevex.common.properties.PropertyEvent
import com.daltevex.common.properties.PropertyListener
import com.daltevex.common.selection.MutableSelection
import com.daltevex.common.selection.MutableSingleSelection
import com.daltevex.common.selection.PropertySingleSelection
import com.daltevex.high_d.axis.AxisModel
import com.daltevex.high_d.axis.group.AxisGroupModel
import com.daltevex.high_d.axis.group.DefaultAxisGroupModel
import com.daltevex.trenddisplay.TrendDisplayLogic
import org.mkui.coloring.MutableColoring
import org.mkui.colormap.ColorMapFactory
import org.mkui.colormapping.MutableColorMapping
import org.mkui.component.CPFactory
import org.mkui.visual.Visual
import org.mkui.visual.VisualObjects
import org.molap.aggregates.cube.Group
import org.molap.dataframe.DataFrame
import org.molap.dataframe.DataFrameEvent
import org.molap.dataframe.DataFrameListener
import org.molap.subset.SubsetDataFrame

/**
 * The default time series plot model implementation
 */
class DefaultTimeSeriesPlotModel<Row, Column>(factory: CPFactory, colorMapFactory: ColorMapFactory?, private val logic: TrendDisplayLogic<Row, Column, *>) : AbstractTimeSeriesPlotModel<Row, Column>(), VisualObjects<Row> {

    enum class PropertyType {
        Time,
        Y,
        Size,
        Id
    }

    private val properties = EnumProperties(PropertyType.values())

    /**
     * This property is shared with logic.settings rather than created here, so writes from either
     * side reach the listeners registered below; y and size are private to this model and start as
     * null.
     */
    private val timeProperty = logic.settings.time as MutableProperty<Column?>
    private val yProperty = properties.createProperty(PropertyType.Y, null as Column?)
    private val sizeProperty = properties.createProperty(PropertyType.Size, null as Column?)
    private val idProperty = logic.settings.id as MutableProperty<Column?>

    final override val dataFrame: DataFrame<Row, Column, *>
    final override val annotationDataFrame: DataFrame<*, Column, *>? = null
    final override val time: MutableSingleSelection<AxisModel<Row, Column>>
    final override val y: MutableSingleSelection<AxisModel<Row, Column>>
    final override val size: MutableSingleSelection<AxisModel<Row, Column>>
    final override val id: MutableSingleSelection<AxisModel<Row, Column>>

    private val root: AxisGroupModel<Row, Column>
    final override var timeAxisModel: AxisModel<Row, Column>? = null
        private set
    final override var yAxisModel: AxisModel<Row, Column>? = null
        private set
    final override var sizeAxisModel: AxisModel<Row, Column>? = null

    private val cache = ArrayList<DataFrame<Row, Column, *>>()


    init {

        // Puts the settings' properties under the Id and Time keys in place of the ones the enum
        // store created, so lookups by key return the shared objects.
        properties.replaceProperty(PropertyType.Id, logic.settings.id)
        properties.replaceProperty(PropertyType.Time, logic.settings.time)

        dataFrame = logic.dataFrame

        // The root group shares probing, selection and filter with logic.visual, so the same
        // objects drive both the axes and the getters below.
        root = DefaultAxisGroupModel(
                "Root", dataFrame, null,
                logic.visual.probing, logic.visual.selection, logic.visual.filter)


        // Each selection wraps one of the four column properties through the root group.
        time = PropertySingleSelection(AxisModelProperty(root, timeProperty))
        y = PropertySingleSelection(AxisModelProperty(root, yProperty))
        size = PropertySingleSelection(AxisModelProperty(root, sizeProperty))
        id = PropertySingleSelection(AxisModelProperty(root, idProperty))

        // Find reasonable bindings for what the settings leave unset
        timeAxisModel = (timeProperty.value as String?)?.let { root.getAxisModel(it) }
        // Starts from the time column named in the settings, if any. The cast assumes column keys
        // are strings, and a name that matches no axis leaves the time unset.
        for (axisModel in root.axisOrder!!) {
            // Prefers numerical axes in axis order: the first becomes time and the second becomes
            // y. Example: axes A (text), B, C (numerical) give time B and y C. A time from the
            // settings is kept, and y is never the time axis.
            if (!axisModel.isNumerical || axisModel === timeAxisModel) {
                continue
            }
            if (timeAxisModel == null) {
                timeAxisModel = axisModel
            } else if (yAxisModel == null) {
                yAxisModel = axisModel
                break
            }
        }

        // Falls back to non-numerical axes when fewer than two numerical ones were found. Example:
        // axes A (text) and B (numerical) give time B in the first pass and y A here.
        if (yAxisModel == null) {
            for (axisModel in root.axisOrder!!) {
                if (axisModel.isNumerical || axisModel === timeAxisModel) {
                    continue
                }
                if (timeAxisModel == null) {
                    timeAxisModel = axisModel
                } else if (yAxisModel == null) {
                    yAxisModel = axisModel
                    break
                }
            }
        }

        sizeAxisModel = null

        // Any change to the master data frame is passed on as a plot change.
        logic.masterDataFrame.addDataFrameListener(object : DataFrameListener<Group, String> {
            override fun dataFrameChanged(event: DataFrameEvent<Group, String>) {
                fireTimeSeriesPlotChanged()
            }
        })

        // Each role listener re-resolves its axis model from the new column name, getting null for
        // an unknown or cleared name, before it fires the change event.
        timeProperty.addPropertyListener(object : PropertyListener<Column?> {
            override fun propertyChanged(event: PropertyEvent<Column?>) {
                timeAxisModel = (event.newValue as String?)?.let { root.getAxisModel(it) }
                fireTimeSeriesPlotChanged()
            }
        })

        yProperty.addPropertyListener(object : PropertyListener<Column?> {
            override fun propertyChanged(event: PropertyEvent<Column?>) {
                yAxisModel = (event.newValue as String?)?.let { root.getAxisModel(it) }
                fireTimeSeriesPlotChanged()
            }
        })

        sizeProperty.addPropertyListener(object : PropertyListener<Column?> {
            override fun propertyChanged(event: PropertyEvent<Column?>) {
                sizeAxisModel = (event.newValue as String?)?.let { root.getAxisModel(it) }
                fireTimeSeriesPlotChanged()
            }
        })

        // Id has no axis model field, so its listener only fires the event.
        idProperty.addPropertyListener(object : PropertyListener<Column?> {
            override fun propertyChanged(event: PropertyEvent<Column?>) {
                fireTimeSeriesPlotChanged()
            }
        })

        // This runs after the listeners are registered, so writing a default back fires them and
        // refreshes the axis field by name; the time default also becomes the settings' value.
        if (timeAxisModel != null) {
            timeProperty.value = timeAxisModel!!.column
        }

        if (yAxisModel != null) {
            yProperty.value = yAxisModel!!.column
        }

        if (sizeAxisModel != null) {
            sizeProperty.value = sizeAxisModel!!.column
        }

        // An axis named Name, when present, replaces any id from the settings.
        val nameAxisModel = root.getAxisModel("Name")
        if (nameAxisModel != null) {
            idProperty.value = nameAxisModel.column
        }
    }

    /**
     * Both limits are taken from the logic for the given column; the duration is widened to
     * Double.
     */
    override fun getMaxEvents(column: Column): Int {
        return logic.getMaxEvents(column)
    }

    /**
     * Compute the maximum interdependent duration of a group
     */
    override fun getMaxDuration(column: Column): Double {
        return logic.getMaxDuration(column).toDouble()
    }

    /**
     * objectCount and getObject expose the rows for VisualObjects, mapping an index to its row
     * key.
     */
    override val objectCount: Int
        get() = dataFrame.rowCount

    override val visual: Visual<Row, Column>
        get() = logic.visual

    override val axisGroupModel: AxisGroupModel<*, *>
        get() = root

    override fun getObject(index: Int): Row {
        return dataFrame.getRowKey(index)
    }

    override val masterVisual: Visual<Group, String>
        get() = logic.masterVisual

    override val masterDataFrame: SubsetDataFrame<Group, String, Any?>
        get() = logic.masterDataFrame
    /**
     * These getters return logic.visual's objects on each call, the same ones the root group was
     * built with.
     */
    override val probing: MutableSingleSelection<Row>
        get() = logic.visual.probing

    override val selection: MutableSelection<Row>
        get() = logic.visual.selection


    override val filter: Filter<Row>
        get() = logic.visual.filter

    override val colorMapping: MutableColorMapping<Row, Column>
        get() = logic.visual.colorMapping

    override val coloring: MutableColoring<Row>
        get() = logic.visual.coloring

}
