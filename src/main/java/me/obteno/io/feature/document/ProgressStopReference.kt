/*
 * Bound reference to DocumentActivity.ProgressStop. invoke runs stopProgressAction, which casts
 * receiver to DocumentActivity and calls ProgressStop.
 */
package me.obteno.io.feature.document

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ProgressStopReference(
    receiver: Any?
) : FunctionReferenceImpl(
    0,
    receiver,
    DocumentActivity::class.java,
    "ProgressStop",
    "ProgressStop()V",
    0,
),
    () -> Any? {
    override fun invoke(): Unit {
        return stopProgressAction()
    }

    fun stopProgressAction(): Unit {
        (receiver as DocumentActivity).ProgressStop()
        return Unit
    }
}
