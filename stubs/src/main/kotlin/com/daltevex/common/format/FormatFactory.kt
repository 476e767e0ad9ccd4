// Stand-in for the maker's format library, written from this project's callers.
package com.daltevex.common.format

import java.text.DateFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.TimeZone

class FormatFactory {
    fun createNumberFormat(fractionDigits: Int): NumberFormat = NumberFormat.getNumberInstance().apply {
        minimumFractionDigits = fractionDigits
        maximumFractionDigits = fractionDigits
    }

    fun createDateFormat(pattern: String): DateFormat = SimpleDateFormat(pattern).apply { timeZone = TimeZone.getTimeZone("UTC") }

    companion object {
        @JvmStatic
        val instance = FormatFactory()
    }
}
