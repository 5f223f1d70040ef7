/*
 * Records each value DropAnimation hands its listener as a (width, height, radius) triple. The
 * triples are then checked in three cases: after the set from c plays on Robolectric's main
 * looper, after calls to d with fixed fractions, and after m is called with equal or changed
 * values.
 */
package com.rd.animation.type

import android.animation.AnimatorSet
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The drop animation: width over the whole duration, height and radius out and back in two halves. */
@RunWith(RobolectricTestRunner::class)
class DropAnimationTest {
    private val frames = mutableListOf<Triple<Int, Int, Int>>()
    /**
     * Every test starts from this setup; the assertions expect width to run from 0 to 100, height
     * from 10 to 20, and radius from 12 down to 8 and back.
     */
    private val animation = DropAnimation { v -> frames += Triple(v.width, v.height, v.radius) }.i(400).m(0, 100, 10, 20, 12)

    @Test
    fun runningDropsOutAndBack() {
        (animation.c as AnimatorSet).start()
        // 1000 ms of looper time lets the set run to its end, so the last recorded frame is the
        // final one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000))
        assertTrue(frames.any { it.second == 20 && it.third == 8 })
        assertEquals(Triple(100, 10, 12), frames.last())
    }

    @Test
    fun seekingShiftsTheSecondHalfByItsOwnDuration() {
        animation.d(0.25f)
        assertEquals(Triple(14, 15, 10), frames.last())
        animation.d(0.75f)
        assertEquals(Triple(85, 15, 10), frames.last())
    }

    @Test
    fun setIsRebuiltOnlyForChangedValuesAndTheRadiusShrinksTruncated() {
        val set = animation.c
        assertSame(set, animation.m(0, 100, 10, 20, 12).c)
        assertNotSame(set, animation.m(0, 100, 10, 20, 10).c)
        animation.d(0.5f)
        assertEquals(Triple(50, 20, 6), frames.last())
        // Calls d before i and m on an animation with a null listener; the test only requires that
        // nothing throws.
        DropAnimation(null).d(0.5f).i(400).m(0, 100, 10, 20, 12).d(0.5f)
    }
}
