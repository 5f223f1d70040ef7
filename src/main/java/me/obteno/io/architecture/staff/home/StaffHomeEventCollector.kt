/*
 * Turns each view event from the staff home view model into an action on StaffHomeFragment. The
 * fragment collects its event flow with an instance of this collector, and emit forwards every
 * value to handleEvent. Each branch then calls a fragment method, updates the parent
 * StaffViewModel or starts a screen with the fragment's context. The fragment must be attached
 * when an event arrives, because most branches call requireContext.
 */
package me.obteno.io.architecture.staff.home

import kotlinx.coroutines.flow.FlowCollector
import me.obteno.core.config.user.UserConfig
import me.obteno.io.data.ActivityStarter
import me.obteno.io.util.FuncSet
import util.Analysis

class StaffHomeEventCollector(private val fragment: StaffHomeFragment) : FlowCollector<StaffHomeViewModel.ViewEvent> {
    override suspend fun emit(value: StaffHomeViewModel.ViewEvent) {
        handleEvent(value)
    }

    suspend fun handleEvent(event: StaffHomeViewModel.ViewEvent) {
        when (event) {
            is StaffHomeViewModel.ViewEvent.GoMenu -> {
                fragment.handleMenuModel(event.isFavorite, event.menuModel)
            }
            StaffHomeViewModel.ViewEvent.ChangeMode -> {
                fragment.changeMode?.invoke()
            }
            is StaffHomeViewModel.ViewEvent.GoTaskTab -> {
                // The task type's enum ordinal is used directly as the task sub-tab index, so the
                // enum order must match the tab order; the parent screen is then switched to tab
                // 1.
                fragment.staffViewModel.setTaskTabIndex(event.taskType.ordinal)
                fragment.staffViewModel.setCurrentTab(1)
            }
            StaffHomeViewModel.ViewEvent.GoChat -> {
                ActivityStarter.startChat(fragment.requireContext())
            }
            StaffHomeViewModel.ViewEvent.GoNotice -> {
                ActivityStarter.startNotice(fragment.requireContext())
            }
            StaffHomeViewModel.ViewEvent.GoSchedule -> {
                fragment.scheduleNavigation.navigateScheduleCalendarActivity(fragment.requireContext(), FuncSet.getWorkPolicy())
            }
            StaffHomeViewModel.ViewEvent.GoStaff -> {
                ActivityStarter.startMemberManagement(fragment.requireContext())
            }
            StaffHomeViewModel.ViewEvent.GoAttendanceTrace -> {
                fragment.showAttendanceTraceDialog()
            }
            is StaffHomeViewModel.ViewEvent.GoLocation -> {
                // The banner report is logged to analytics before the location check dialog is
                // opened.
                Analysis.LocationVerificationTracker.log(Analysis.LocationVerifiation.Action.Banner, Analysis.LocationVerifiation.SubAction.Report)
                fragment.onLocationCheckRequested(event.data)
            }
            is StaffHomeViewModel.ViewEvent.ShowAutoPunchOutAndNoAttendanceReasonDialog -> {
                fragment.showAbnormalReason(event.isShowAutoPunchOutDialog, event.isShowNoAttendanceDialog)
            }
            is StaffHomeViewModel.ViewEvent.GoWorkplace -> {
                // Managers, or anyone with more than one workplace, get the explorer, which is
                // also the fallback when no id is given. Example: not a manager with count 1 and
                // id "A" opens the detail of "A"; count 2 opens the explorer.
                val shouldOpenExplorer = UserConfig.isManager() || event.count > 1
                val targetId = event.workplaceId
                if (shouldOpenExplorer || targetId.isNullOrBlank()) {
                    fragment.workplaceNavigation.navigateWorkplaceExplorerActivity(fragment.requireContext())
                } else {
                    fragment.workplaceNavigation.navigateWorkplaceDetailActivity(fragment.requireContext(), targetId)
                }
            }
        }
    }
}
