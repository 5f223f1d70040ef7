/*
 * Checks how AttTraceData.updateTraceDisplay turns a trace row into its shown time, description
 * and run time by INOUT_TYPE. Type 1 is a punch-in, 2 a punch-out, 3 starts an away, 4 ends one
 * with text chosen by the previous away kind, and 5 leaves the display fields as they were.
 */
package me.obteno.io.architecture.staff.home.attendacne.trace

import me.obteno.io.shared.attendance.AttTraceData
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AttTraceDisplayTest {
    /**
     * Sets the type and the test's fields first and only then calls updateTraceDisplay, so the
     * display is computed from the finished row.
     */
    private fun row(type: Int, prevAwayType: String? = null, fill: AttTraceData.() -> Unit = {}) =
        AttTraceData().apply { INOUT_TYPE = type; fill(); updateTraceDisplay(prevAwayType) }

    @Test
    fun punchInShowsItsTimeTextAndWorkingTime() {
        // 485 minutes shows as "8:05": 8 × 60 + 5.
        val punchIn = row(1) { ATTENDANCE_TIME = "2026-03-01 09:05:00"; workingTime = 485 }
        assertEquals(DateTime(2026, 3, 1, 9, 5), punchIn.mDate)
        assertEquals(listOf("09:05", "Started work", "8:05"), listOf(punchIn.time, punchIn.desc, punchIn.runtime))
    }

    @Test
    fun awayStartNamesItsKindAndRunsForMovingPlusAwayTime() {
        fun away(type: String?, memo: String? = null) = row(3) {
            awayStartTime = "2026-03-01 12:00:00"; awayType = type; awayMemo = memo; movingTime = 20; awayTime = 45
        }
        // Run time is movingTime plus awayTime: 20 + 45 = 65 minutes, shown as "1:05".
        assertEquals(listOf("12:00", "1:05"), away("MEAL").let { listOf(it.time, it.runtime) })
        // Unknown kinds such as LUNCH, and OTHER without memo text, fall back to plain "Away";
        // OTHER with a memo shows the memo.
        assertEquals(
            listOf("Away(Meal)", "Away(Break)", "Away", "Move", "Away(bank)", "Away", "Away"),
            listOf(away("MEAL"), away("BREAK"), away("OUTSIDE_DUTY"), away("MOVE"), away("OTHER", "bank"), away("OTHER", ""), away("LUNCH")).map { it.desc },
        )
    }

    @Test
    fun awayEndReadsAsArrivalOnlyAfterAMove() {
        fun end(prev: String?) = row(4, prev) { awayEndTime = "2026-03-01 13:10:00"; workingTime = 60 }
        assertEquals(listOf("13:10", "Arrive", "1:00"), end("MOVE").let { listOf(it.time, it.desc, it.runtime) })
        assertEquals("Back to work", end("MEAL").desc)
    }

    @Test
    fun anUnreadableTimeKeepsTheOldTextAndOtherTypesChangeNothing() {
        // A time with no date part does not parse, so mDate stays null and time keeps "old", yet
        // desc is still set.
        val punchOut = row(2) { QUITTING_TIME = "18:00"; time = "old" }
        assertNull(punchOut.mDate)
        assertEquals(listOf("old", "Finished work"), listOf(punchOut.time, punchOut.desc))
        val other = row(5, "MOVE") { time = "t"; desc = "d" }
        assertEquals(listOf("MOVE", "t", "d", null), listOf(other.prevAwayType, other.time, other.desc, other.runtime))
    }
}
