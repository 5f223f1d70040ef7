/*
 * Exercises AttendanceTraceEditViewModel.handleNoInputPastAwayBackToWork, which either emits a
 * ShowInfoDialog on _traceModel built from the error body's date or posts a generic message to
 * mError. It also covers the labels of TraceType and the labels, icons and serialisation of
 * AbnormalType. Every string comes from the Robolectric application's resources, the same ones
 * handed to the view model.
 */
package me.obteno.io.architecture.staff.home.attendacne.trace

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.test.runTest
import me.obteno.core.common.legacy_config.exception.attendance.NoInputPastAwayBackToWorkException
import me.obteno.core.common.legacy_config.exception.attendance.NoInputPastAwayBackToWorkException.ErrorBody
import me.obteno.io.architecture.staff.home.abnormal.reason.compose.model.AbnormalType
import me.obteno.io.architecture.staff.home.attendacne.trace.edit.AttendanceTraceEditViewModel
import me.obteno.io.architecture.staff.home.attendacne.trace.edit.AttendanceTraceEditViewModel.UiEvent.ShowInfoDialog
import me.obteno.io.architecture.staff.home.attendacne.trace.edit.compose.card.model.TraceType
import me.obteno.io.architecture.staff.home.attendacne.trace.edit.handleNoInputPastAwayBackToWork
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The past-away error of the trace edit, and the punch and abnormal kinds it shows. */
@RunWith(RobolectricTestRunner::class)
class AttendanceTraceEditTest {
    private val resources = RuntimeEnvironment.getApplication().resources
    /**
     * JUnit makes a new test instance for each test, so each test gets a fresh view model.
     */
    private val viewModel = AttendanceTraceEditViewModel(resources)

    @Test
    fun aPastAwayWithItsDateShowsTheTitledMessage() = runTest {
        // UNDISPATCHED runs the block at once up to its suspension inside first(), so the
        // collector is already waiting before the handler emits the dialog event.
        val event = async(start = CoroutineStart.UNDISPATCHED) { viewModel._traceModel.first() }
        viewModel.handleNoInputPastAwayBackToWork(NoInputPastAwayBackToWorkException(ErrorBody("2026-03-01 12:00:00")))
        // The body's date part is reshown with slashes and its time dropped; taking the dialog
        // path leaves mError untouched.
        assertEquals(ShowInfoDialog("An earlier away has no return", "Away : 2026/03/01"), event.await())
        assertNull(viewModel.mError.value)
    }

    @Test
    fun withoutABodyADetailOrAReadableDateItPostsTheGenericError() = runTest {
        for (body in listOf(null, ErrorBody(null), ErrorBody("yesterday"))) {
            // Cleared on each pass so every case has to post the error itself rather than pass on
            // the previous one's.
            viewModel.mError.value = null
            viewModel.handleNoInputPastAwayBackToWork(NoInputPastAwayBackToWorkException(body))
            assertEquals("Something went wrong. Try again.", viewModel.mError.value?.content)
        }
    }

    @Test
    fun kindsShowTheirLabelsAndIconsAndAbnormalKindsSurviveSerialisation() {
        // Labels are compared in the declaration order of TraceType.entries, so reordering the
        // enum breaks this list.
        assertEquals(
            listOf("Punch in", "Punch out", "Move", "Arrive", "Away", "Back from away"),
            TraceType.entries.map { resources.getString(it.stringResId) },
        )
        val kinds = listOf(
            AbnormalType.AutoPunchOut, AbnormalType.Early, AbnormalType.Late, AbnormalType.NotAttendance,
            AbnormalType.NoScheduledAttendance, AbnormalType.OtherWorkplaceAttendance,
        )
        assertEquals(
            listOf("Automatic punch-out", "Left early", "Late", "No attendance", "Attendance without a schedule", "Attendance at another workplace"),
            kinds.map { resources.getString(it.strResId) },
        )
        for (kind in kinds) {
            assertNotNull(resources.getDrawable(kind.iconResId, null))
            val bytes = ByteArrayOutputStream().also { out -> ObjectOutputStream(out).use { it.writeObject(kind) } }.toByteArray()
            // assertSame demands that reading a kind back yields the very instance that was
            // written, not a copy.
            assertSame(kind, ObjectInputStream(ByteArrayInputStream(bytes)).readObject())
        }
    }
}
