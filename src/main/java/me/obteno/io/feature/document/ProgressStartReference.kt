/*
 * Bound function reference to DocumentActivity.ProgressStart. invoke casts receiver to
 * DocumentActivity and calls ProgressStart, throwing ClassCastException for any other receiver.
 */
package me.obteno.io.feature.document

import kotlin.jvm.internal.FunctionReferenceImpl

internal class ProgressStartReference(
    receiver: Any?
) : FunctionReferenceImpl(
    0,
    receiver,
    DocumentActivity::class.java,
    "ProgressStart",
    "ProgressStart()V",
    0,
),
    () -> Any? {
    override fun invoke(): Unit {
        return startProgressAction()
    }

    fun startProgressAction(): Unit {
        (receiver as DocumentActivity).ProgressStart()
        return Unit
    }
}
