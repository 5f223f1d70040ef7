/*
 * Compose body that draws LocationVerificationContent. It skips work when Compose reports no
 * change, wraps the draw in trace events only while tracing runs, and offers a generic Function2
 * entry that unboxes its arguments.
 */
package me.obteno.io.feature.attendance.locationverification.screen;

import kotlin.Unit;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.jvm.functions.Function2;

public final class LocationVerificationScreenContentLambda implements Function2 {
    public static final LocationVerificationScreenContentLambda INSTANCE = new LocationVerificationScreenContentLambda();

    public final void invoke(Composer composer, int changed) {
        // When the low two bits of changed equal 2 and the composer allows skipping, the whole
        // group is skipped and nothing is redrawn.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-858478650, changed, -1, "me.obteno.io.feature.attendance.locationverification.screen.ComposableSingletons$LocationVerificationScreenKt.lambda$-858478650.<anonymous> (LocationVerificationScreen.kt:374)");
        }
        LocationVerificationScreenKt.LocationVerificationContent(composer, 0);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        // Bridge for Function2: casts the composer, unboxes the int flags, and returns Unit
        // because the typed invoke returns nothing.
        invoke((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
