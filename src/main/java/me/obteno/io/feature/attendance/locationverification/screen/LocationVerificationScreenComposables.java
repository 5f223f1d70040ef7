/*
 * Holds one Compose lambda that draws the location verification content, built once in the static
 * initializer and read through content or getContent().
 */
package me.obteno.io.feature.attendance.locationverification.screen;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class LocationVerificationScreenComposables {
    public static Function2 content;
    public static final LocationVerificationScreenComposables INSTANCE;

    public final Function2 getContent() {
        return content;
    }

    static {
        LocationVerificationScreenComposables instance = new LocationVerificationScreenComposables();
        INSTANCE = instance;
        // The false argument builds the lambda untracked, and its integer key is the same one the
        // content lambda passes to traceEventStart.
        content = ComposableLambdaKt.composableLambdaInstance(-858478650, false, LocationVerificationScreenContentLambda.INSTANCE);
    }
}
