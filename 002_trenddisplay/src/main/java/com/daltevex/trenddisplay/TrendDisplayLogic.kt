/*
 * Aggregates a data frame into groups that hold each id's time span and one time series per
 * numeric column, and keeps that aggregate in step with the settings and the row selection. The
 * aggregate sits behind a delegated frame, so masterVisual and masterDataFrame are built once and
 * still see every rebuild made when the time or id setting changes. Selecting rows in visual
 * selects, in masterVisual, the groups that share those rows' id values. getMaxDuration and
 * getMaxEvents scan the filtered groups for the longest series span and the largest event count.
 */
package com.daltevex.trenddisplay

import com.daltevex.colormapping.implementation.SimpleColorMapping
import com.daltevex.common.crossplatform.CPHelper
import com.daltevex.common.properties.PropertyEvent
import com.daltevex.common.properties.PropertyListener
import com.daltevex.common.selection.SelectionEvent
import com.daltevex.common.selection.SelectionListener
import com.daltevex.trenddisplay.timeseriesplot.DefaultTimeSeriesPlotModel
import com.daltevex.trenddisplay.timeseriesplot.TimeSeriesPlotModel
import com.daltevex.visual.SimpleVisual
import com.daltevex.visual.SimpleVisualObjects

import org.mkui.colormap.ColorMapFactory
import org.mkui.component.CPFactory
import org.mkui.visual.Visual
import org.molap.aggregates.aggregation.Aggregation
import org.molap.aggregates.aggregation.TimeSeriesAggregation
import org.molap.aggregates.cube.Group
import org.molap.dataframe.DataFrame
import org.molap.dataframe.DelegatedDataFrame
import org.molap.dataframe.SingleSortKey
import org.molap.dataframe.SortOrder
import org.molap.dataframe.dataFrameAggregation
import org.molap.dataframe.first
import org.molap.dataframe.max
import org.molap.dataframe.min
import org.molap.dataframe.orderRows
import org.molap.series.TimeSeries
import org.molap.subset.SubsetDataFrame

class TrendDisplayLogic<Row, Column, Value : Any>(
    val dataFrame: DataFrame<Row, Column, Value>,
    val settings: TrendDisplaySettings<Column>,
    private val cpFactory: CPFactory,
    private val colorMapFactory: ColorMapFactory
) {

    /**
     * Row-level visual over the raw frame; its selection drives the master selection through the
     * listener below.
     */
    val visual: Visual<Row, Column> = SimpleVisual(SimpleVisualObjects(dataFrame), SimpleColorMapping(colorMapFactory, dataFrame))

    /**
     * Fixed holder for the aggregated groups; updateCache swaps only its delegate, so everything
     * built on it survives a rebuild.
     */
    private val delegatedDataFrame: DelegatedDataFrame<Group, String, Any?> = DelegatedDataFrame()

    // The master visual holds the filter and selection applied to the aggregated groups.
    val masterVisual: Visual<Group, String> = SimpleVisual(SimpleVisualObjects(delegatedDataFrame), SimpleColorMapping(colorMapFactory, delegatedDataFrame))

    /**
     * Kotlin runs initialisers in declaration order, so this runs before masterDataFrame exists;
     * that works because updateCache touches only delegatedDataFrame.
     */
    init {
        updateCache()

        delegatedDataFrame.printSchema()
    }

    /**
     * Rows of the aggregated groups left after the master filter, together with the master
     * selection. The cast holds because masterVisual is always built as a SimpleVisual.
     */
    val masterDataFrame = SubsetDataFrame(delegatedDataFrame, (masterVisual as SimpleVisual<Group, String>).filter, masterVisual.selection)

    /**
     * A group is selected while one of its rows is selected, so the series of a selected event is
     * drawn as selected. Groups are matched by the id value kept under the id column's name.
     */
    init {
        // Example: if rows r1 and r2 both hold id A, selecting them gives ids {A}, and only the
        // group whose id value is A is selected. With no id column, every selected row maps to
        // null, so any non-empty selection selects all groups. An empty selection clears the
        // master selection.
        visual.selection.addSelectionListener(object : SelectionListener<Row> {
            override fun selectionChanged(event: SelectionEvent<Row>) {
                val id = settings.id.value
                val ids = visual.selection.map { row -> id?.let { dataFrame.getValueAt(row, it) } }.toSet()
                masterVisual.selection.setSelectedIterable(masterDataFrame.rows().filter { group ->
                    ids.isNotEmpty() && (id == null || masterDataFrame.getValueAt(group, dataFrame.getColumnName(id)) in ids)
                })
            }
        })
    }

    init {
        // A change to the time column or the id column rebuilds the aggregate behind
        // delegatedDataFrame, while the existing visuals and the subset stay in place.
        settings.time.addPropertyListener(object: PropertyListener<Column> {
            override fun propertyChanged(event: PropertyEvent<Column>) {
                // Update cache
                updateCache()
            }
        })
        settings.id.addPropertyListener(object: PropertyListener<Column> {
            override fun propertyChanged(event: PropertyEvent<Column>) {
                // Update cache
                println("Id ${event.oldValue} -> ${event.oldValue} ${settings.id.value}")
                updateCache()
            }
        })
    }

    /**
     * Does nothing while no time column is set, so any earlier aggregate stays in the delegate.
     */
    private fun updateCache() {
        if (settings.time.value != null) {
            // Sorting by id and then by time puts each id's rows in ascending time order before
            // aggregating.
            val sortKeys = if (settings.id.value != null) arrayOf(SingleSortKey(settings.id.value!!, SortOrder.ASCENDING), SingleSortKey(settings.time.value!!, SortOrder.ASCENDING)) else arrayOf(SingleSortKey(settings.time.value!!, SortOrder.ASCENDING))
            val dataFrame = this.dataFrame.orderRows(*sortKeys)!!

            // Build aggregations
            val list = mutableListOf<Aggregation>()
            if (settings.id.value != null) {
                // The id aggregate is named after the id column, which is the name the selection
                // listener looks up with getColumnName(id).
                list += with(dataFrame) { settings.id.value!!.first }.`as`(this.dataFrame.getColumnName(settings.id.value!!))
            }
            // The minimum and maximum of the time column give each group's time span.
            list += with(dataFrame) { settings.time.value!!.min }
            list += with(dataFrame) { settings.time.value!!.max }
            list += with(dataFrame) { dataFrameAggregation }
            // Each numeric column becomes one TimeSeriesAggregation, with the time column as x and
            // that column as y.
            for (key in this.dataFrame.columnIndex.keys()) {
                if (CPHelper.getInstance().isNumericType(this.dataFrame.getColumnClass(key))) {
                    val xColumn = dataFrame.getColumn(settings.time.value!!)!!
                    val yColumn = this.dataFrame.getColumn(key)!!
                    list += TimeSeriesAggregation(xColumn, yColumn)
                }
            }

            var aggregated = dataFrame.aggregate(filter = true, *list.toTypedArray())


            // With an id, drilling down on the id column gives groups keyed by id. Without one,
            // the aggregate is used as it is.
            if (settings.id.value != null) {
                aggregated = aggregated.drillDown(
                    settings.id.value!!
                )
            }
            println("Setting aggregation: $aggregated ${settings.id.value}")
            // Swapping the delegate is what makes masterDataFrame show the new groups.
            delegatedDataFrame.setDelegate(aggregated as DataFrame<Group, String, Any?>)
        }
    }

    /**
     * Returns the maximum duration.
     */
    fun getMaxDuration(column: Column): Long {
        // Starts at 0, so an empty or fully filtered master frame returns 0. Example: series
        // spanning 10..40 and 5..20 give durations 30 and 15, so the result is 30. The column is
        // cast to String because the aggregate's columns are names.
        var maxDuration: Long = 0
        for (row in masterDataFrame.rows()) {
            val value = masterDataFrame.getValueAt(row, column as String)
            val timeSeries = value as TimeSeries<*, *>
            val duration = timeSeries.maxTime - timeSeries.minTime
            if (duration > maxDuration) {
                maxDuration = duration
            }
        }
        return maxDuration
    }

    /**
     * Returns the maximum number of events.
     */
    fun getMaxEvents(column: Column): Int {
        // Takes the largest series size over the visible groups and returns 0 when there are none.
        // Each value in the column must be a TimeSeries, or the cast throws.
        var maxEvents = 0
        for (row in masterDataFrame.rows()) {
            val value = masterDataFrame.getValueAt(row, column as String)
            val timeSeries = value as TimeSeries<*, *>
            val events = timeSeries.size()
            if (events > maxEvents) {
                maxEvents = events
            }
        }
        return maxEvents
    }

    /**
     * Each call builds a new model bound to this logic object.
     */
    fun createTimeSeriesPlotModel(): TimeSeriesPlotModel<Row, Column> {
        return DefaultTimeSeriesPlotModel(cpFactory, colorMapFactory, this)
    }
}
