/*
 * Holds a time series plot's model, view and controller and keeps them wired. Each setter skips a
 * repeated assignment, then hands the new object to its peers, so the view shows the current model
 * and license model and the controller drives the current view. load builds a model through the
 * subclass's createModel.
 */
package com.daltevex.trenddisplay.timeseriesplot

import com.daltevex.license.LicenseModel
import org.molap.dataframe.DataFrame

abstract class AbstractTimeSeriesPlot<Row, Column> : TimeSeriesPlot<Row, Column> {

    override var model: TimeSeriesPlotModel<Row, Column>? = null
        set(model) {
            // Identity check: setting the same model again does not push it to the view twice.
            if (field !== model) {
                field = model
                view?.model = model
            }
        }

    override var view: TimeSeriesPlotView<Row, Column>? = null
        set(view) {
            if (field !== view) {
                // The outgoing view is unbound first, so only the current view holds the model,
                // license model and controller.
                field?.model = null
                field = view
                view?.model = model
                view?.setLicenseModel(licenseModel)
                controller?.setView(view)
            }
        }

    override var controller: TimeSeriesPlotController<Row, Column>? = null
        set(controller) {
            // Equality, not identity; the old controller is detached from the view before the new
            // one is attached.
            if (field != controller) {
                field?.setView(null)
                field = controller
                controller?.setView(view)
            }
        }

    protected fun load(dataFrame: DataFrame<Row, Column, *>) {
        model = createModel(dataFrame)
    }

    protected abstract fun createModel(dataFrame: DataFrame<Row, Column, *>): TimeSeriesPlotModel<Row, Column>?

    protected abstract fun createView(): TimeSeriesPlotView<Row, Column>?

    protected abstract fun createController(view: TimeSeriesPlotView<Row, Column>?): TimeSeriesPlotController<Row, Column>?

    companion object {
        protected var licenseModel: LicenseModel? = null

        @JvmStatic
        fun setLicenseKey(username: String?, key: String?) {

        }
    }
}
