package dates

import clock.TimeProvider
import org.joda.time.LocalDate

/** The date format the app shows. */
const val DISPLAY_FORMAT = "yyyy/MM/dd"

fun currentDate(): LocalDate = TimeProvider.now().toLocalDate()

fun formatDate(date: LocalDate, format: String): String = date.toString(format)

/** The date as the server takes it. */
fun toDateString(date: LocalDate): String = date.toString("yyyy-MM-dd")
