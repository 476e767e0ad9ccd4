package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.common.filter.Filter
import com.daltevex.common.selection.MutableSelection
import com.daltevex.common.selection.MutableSingleSelection
import com.daltevex.high_d.axis.AxisModel
import com.daltevex.high_d.axis.group.AxisGroupModel
import org.mkui.coloring.MutableColoring
import org.mkui.colormapping.MutableColorMapping
import org.mkui.visual.Visual
import org.molap.aggregates.cube.Group
import org.molap.dataframe.DataFrame
import org.molap.subset.SubsetDataFrame

/**
 * Almost every member is nullable, so callers must handle an incomplete model rather than assume
 * all parts are set.
 */
interface TimeSeriesPlotModel<Row, Column> {
    /** The visual metadata of the data frame.  */
    val visual: Visual<Row, Column>?

    /** The axis group model.  */
    val axisGroupModel: AxisGroupModel<*, *>?

    /** The selection model. Contains rows that are currently probed (mouse over). */
    val probing: MutableSingleSelection<Row>?

    /** The selection model. Contains rows that are currently selected. */
    val selection: MutableSelection<Row>?

    /** The filter model. Contains rows that are currently filtered out. */
    val filter: Filter<Row>?

    /** The color mapping model. */
    val colorMapping: MutableColorMapping<Row, Column>?

    /** The coloring model.  */
    val coloring: MutableColoring<Row>?

    val masterVisual: Visual<Group, String>?

    val masterDataFrame: SubsetDataFrame<Group, String, Any?>?

    fun getMaxDuration(column: Column): Double

    fun getMaxEvents(column: Column): Int

    /**
     * Together with getObject, this gives indexed access to rows. Valid indices run from 0 until
     * objectCount.
     */
    val objectCount: Int

    fun getObject(index: Int): Row

    val timeAxisModel: AxisModel<Row, Column>?

    val yAxisModel: AxisModel<Row, Column>?

    val sizeAxisModel: AxisModel<Row, Column>?

    val time: MutableSingleSelection<AxisModel<Row, Column>>

    val y: MutableSingleSelection<AxisModel<Row, Column>>

    val size: MutableSingleSelection<AxisModel<Row, Column>>

    val id: MutableSingleSelection<AxisModel<Row, Column>>

    /**
     * Star-projected, so callers cannot rely on its row, column or value types without casting.
     */
    val dataFrame: DataFrame<*, *, *>?

    val annotationDataFrame: DataFrame<*, *, *>?

    fun addTimeSeriesPlotListener(listener: TimeSeriesPlotListener)

    fun removeTimeSeriesPlotListener(listener: TimeSeriesPlotListener)
}
