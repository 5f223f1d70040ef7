package verification

/**
 * A location-verification request: be within [distance] metres of the workplace [title] (at
 * [latitude], [longitude]) by [deadline] ("yyyy-MM-dd HH:mm:ss").
 */
data class LocationVerificationInfo(
    val title: String,
    val latitude: Double,
    val longitude: Double,
    val distance: Int,
    val deadline: String,
)
