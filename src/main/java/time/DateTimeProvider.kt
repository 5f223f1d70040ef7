package time

import clock.TimeProvider

/** The app's clock under the name the use cases call. */
object DateTimeProvider {
    fun currentDateTime() = TimeProvider.now()
}
