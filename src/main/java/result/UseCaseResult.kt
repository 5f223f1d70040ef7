package result

/** What a use case gives: its data, or the failure that stopped it. */
sealed class UseCaseResult<out T> {
    data class Success<out T>(val data: T) : UseCaseResult<T>()
    data class Failure(val error: Throwable) : UseCaseResult<Nothing>()
}
