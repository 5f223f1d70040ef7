/*
 * Builds the staff home in Compose from four StateFlows of StaffHomeViewModel plus the caller's
 * loading flag, new form count and UserState, and sends every tap back to the view model as a view
 * or menu event instead of navigating itself. Two LaunchedEffects run one-shot checks: the
 * task-card highlight, which the view model records once shown, and the reason dialog, guarded by
 * a saveable flag keyed on userState. The scrolling body is built as a mutable list of composable
 * lambdas so the task card can be inserted at the view model's chosen position before the list is
 * drawn in order.
 */
package me.obteno.io.architecture.staff.home

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.selected
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import me.obteno.io.R
import me.obteno.io.architecture.staff.home.StaffHomeViewModel.ViewEvent
import me.obteno.io.architecture.staff.menu.compose.item.MenuModel
import me.obteno.io.shared.attendance.UserState
import me.obteno.io.shared.task.TaskType

/**
 * The staff home: the company with the chat, notice and mode controls, a location-check banner when the day's
 * state carries a request, then its items: the day's attendance (with the trace and the schedule), the feature
 * cards (workplaces, team), the favourite and the recently used menus, with the task card at the view model's
 * taskCardPosition among them (highlighted on the first home of the day). A tap hands on to the view model (a
 * favourite as such); a state that says the user was punched out automatically or has no attendance asks for
 * the reason dialogs once.
 */
@Composable
fun StaffHomeScreen(viewModel: StaffHomeViewModel, buttonLoading: Boolean, newFormCount: Int, userState: UserState?) {
    val companyName by viewModel.companyNameFlow.collectAsState()
    val features by viewModel.featureListFlow.collectAsState()
    val favorites by viewModel.favoriteMenusFlow.collectAsState()
    val recents by viewModel.recentMenusFlow.collectAsState()
    // Saveable so the highlight survives rotation; it starts false and turns on only when
    // checkTaskCardFocusShown reports false.
    var taskCardFocused by rememberSaveable { mutableStateOf(false) }
    // Keyed on Unit, so it runs once each time the screen enters composition; saving the focus
    // time right after the check records this showing for the view model's next check.
    LaunchedEffect(Unit) {
        if (!viewModel.checkTaskCardFocusShown()) {
            taskCardFocused = true
            viewModel.saveTaskCardFocusTime()
        }
    }
    // Keyed on userState: a different state object resets the flag to false so that state may ask
    // again, while recomposition or rotation with the same state keeps it true and stops a second
    // dialog.
    var reasonsAsked by rememberSaveable(userState) { mutableStateOf(false) }
    LaunchedEffect(userState) {
        // Example: autoPunchOut true and noAttendance false emit the dialog event with (true,
        // false); a null state, or one with both flags false, emits nothing.
        if (userState != null && (userState.autoPunchOut || userState.noAttendance) && !reasonsAsked) {
            reasonsAsked = true
            viewModel.emitViewEvent(ViewEvent.ShowAutoPunchOutAndNoAttendanceReasonDialog(userState.autoPunchOut, userState.noAttendance))
        }
    }
    // The display order before the task card is inserted: attendance at index 0, features at 1,
    // favourites at 2, recents at 3.
    val items = mutableListOf<@Composable () -> Unit>(
        {
            Card(Modifier.fillMaxWidth().padding(vertical = 4.dp)) {
                Column(Modifier.padding(16.dp)) {
                    // With no userState or no schDate the card shows the no-attendance text
                    // instead of a date.
                    Text(userState?.schDate?.let { stringResource(R.string.staff_home_attendance, it) } ?: stringResource(R.string.staff_home_no_attendance))
                    Row {
                        Control(R.string.staff_home_trace) { viewModel.emitViewEvent(ViewEvent.GoAttendanceTrace) }
                        Control(R.string.menu_schedule) { viewModel.emitViewEvent(ViewEvent.GoSchedule) }
                    }
                }
            }
        },
        {
            features.forEach {
                Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = it.onClick)) {
                    // A feature with a count shows it in brackets, so a title with count 3 reads
                    // "Title (3)"; a null count adds nothing.
                    Text(stringResource(it.title) + (it.count?.let { count -> " ($count)" } ?: ""), Modifier.padding(16.dp))
                }
            }
        },
        { Menus(R.string.staff_home_favorites, favorites) { viewModel.emitMenuEvent(true, it) } },
        { Menus(R.string.staff_home_recent, recents) { viewModel.emitMenuEvent(false, it) } },
    )
    // coerceAtMost keeps a large position inside the list so add does not throw: with the four
    // items, a position of 9 becomes 4 and the card goes last, while 0 puts it first.
    items.add(viewModel.taskCardPosition.coerceAtMost(items.size)) {
        // Setting selected in the merged semantics lets accessibility services report the
        // highlight, which otherwise shows only as the primary background colour.
        Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).semantics(mergeDescendants = true) { selected = taskCardFocused },
            backgroundColor = if (taskCardFocused) MaterialTheme.colors.primary else MaterialTheme.colors.surface) {
            Column(Modifier.padding(16.dp)) {
                Text(stringResource(R.string.task_card_title), style = MaterialTheme.typography.subtitle1)
                Row {
                    Control(R.string.task_card_todo) { viewModel.emitViewEvent(ViewEvent.GoTaskTab(TaskType.TODO)) }
                    Control(R.string.task_card_man_hour) { viewModel.emitViewEvent(ViewEvent.GoTaskTab(TaskType.MAN_HOUR)) }
                }
            }
        }
    }
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(companyName, style = MaterialTheme.typography.h5)
        Row {
            Control(R.string.menu_chat) { viewModel.emitViewEvent(ViewEvent.GoChat) }
            Control(R.string.staff_home_notice) { viewModel.emitViewEvent(ViewEvent.GoNotice) }
            Control(R.string.staff_home_change_mode) { viewModel.emitViewEvent(ViewEvent.ChangeMode) }
        }
        // These two come from the caller, not the view model; a new form count of zero hides its
        // line.
        if (buttonLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        if (newFormCount > 0) Text(stringResource(R.string.staff_home_new_forms, newFormCount))
        // The banner appears only when the state carries a locationCheck, and a tap passes that
        // same request object to GoLocation.
        userState?.locationCheck?.let {
            Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable { viewModel.emitViewEvent(ViewEvent.GoLocation(it)) },
                backgroundColor = MaterialTheme.colors.secondary) {
                Text(stringResource(R.string.location_verification_request, it.distance, it.title, it.deadline), Modifier.padding(16.dp))
            }
        }
        items.forEach { it() }
    }
}

/**
 * A tappable text label for every header and card control; because padding comes after clickable,
 * the touch area includes the 12dp padding.
 */
@Composable
private fun Control(@StringRes label: Int, onClick: () -> Unit) =
    Text(stringResource(label), Modifier.clickable(onClick = onClick).padding(12.dp))

@Composable
private fun Menus(@StringRes title: Int, menus: List<MenuModel>, onClick: (MenuModel) -> Unit) {
    // An empty list draws nothing, not even its title, so a user without favourites or recents
    // sees no empty section.
    if (menus.isEmpty()) return
    Text(stringResource(title), Modifier.padding(top = 16.dp), style = MaterialTheme.typography.subtitle1)
    menus.forEach { Text(stringResource(it.label), Modifier.fillMaxWidth().clickable { onClick(it) }.padding(12.dp)) }
}
