package result

/** The result of a call that returns nothing: Kotlin's Unit under the name the lowered Compose files use. */
typealias UnitResult = Unit
