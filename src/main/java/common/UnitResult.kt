package common

/** The value of an event that carries nothing but that it happened. */
object UnitResult
