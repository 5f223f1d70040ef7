package me.obteno.domain.usecase

/** A use case run as a suspend call with its parameters. */
abstract class UseCaseV2<P : UseCaseV2.Params, R> {
    interface Params

    abstract suspend operator fun invoke(params: P): R
}
