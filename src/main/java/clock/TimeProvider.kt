package clock

import org.joda.time.DateTime

/** The app's clock (joda-time's, which tests may fix). */
object TimeProvider {
    fun now(): DateTime = DateTime.now()
}
