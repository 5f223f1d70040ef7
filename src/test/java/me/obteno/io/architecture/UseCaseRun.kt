package me.obteno.io.architecture

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** Executes the use case and gives what its callback got within 10 s: [ok] of the response, or "error <message>". */
internal fun <Q : UseCase.RequestValues, P : UseCase.ResponseValue> UseCase<Q, P>.run(values: Q, ok: (P) -> Any = { "ok" }): Any {
    val got = LinkedBlockingQueue<Any>()
    useCaseCallback = object : UseCase.UseCaseCallback<P> {
        override fun onSuccess(response: P) = got.put(ok(response))
        override fun onError(message: String) = got.put("error $message")
    }
    executeUseCase(values)
    return got.poll(10, TimeUnit.SECONDS)
}
