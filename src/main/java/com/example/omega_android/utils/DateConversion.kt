/*
 * Reformats a date string from one SimpleDateFormat pattern to another with English month and day
 * names.
 */
package com.example.omega_android.utils

import java.text.SimpleDateFormat
import java.util.Locale

class DateConversion {
    companion object {
        /**
         * A null input, a string that does not parse, or a bad pattern all return an empty string
         * instead of throwing. No time zone is set, so the output is shown in the device's default
         * zone.
         */
        fun formatDate(input: String?, comingFormat: String?, format: String) : String {

            // The default pattern expects ISO-style timestamps with milliseconds and an ISO zone
            // suffix such as Z or +02:00.
            val pattern = comingFormat ?: "yyyy-MM-dd'T'HH:mm:ss.SSSX"

            return try {
                val inputFormat = SimpleDateFormat(pattern, Locale.ENGLISH)

                val parsedDate = input?.let { inputFormat.parse(it)}

                val outputFormat = SimpleDateFormat(format, Locale.ENGLISH)
                parsedDate?.let { outputFormat.format(it) } ?: ""
            } catch (e: Exception) {
                ""
            }
        }
    }
}
