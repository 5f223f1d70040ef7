package me.obteno.io.feature.document

import kotlin.jvm.internal.FunctionReferenceImpl
import result.UnitResult

/**
 * A zero-arity reference bound to receiver that calls ProgressStop. A receiver that is not a
 * DocumentActivity throws ClassCastException.
 */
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
    override fun invoke(): UnitResult {
        return stopProgressAction()
    }

    fun stopProgressAction(): UnitResult {
        (receiver as DocumentActivity).ProgressStop()
        return UnitResult
    }
}
