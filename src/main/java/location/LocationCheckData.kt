package location

import verification.LocationVerificationInfo

/** The location-verification request a home banner carries: the same thing as [LocationVerificationInfo]. */
typealias LocationCheckData = LocationVerificationInfo
