// Stand-in for the maker's application library, written from this project's callers.
package com.daltevex.application

class ApplicationModel(val name: String, val version: String, val copyright: String, val edition: String)

object ApplicationModelFactory {
    @JvmField
    val HIGHD_API_V1 = ApplicationModel("Trend Display", "1.0", "2026 the Trend Display authors", "Community Edition")
}
