package functions

/** A function of four arguments (the JVM form of a composable destination's content): Kotlin's Function4. */
typealias QuadFunction<A, B, C, D, R> = Function4<A, B, C, D, R>
