/*
 * Hosts the staff home screen: a Compose view draws StaffHomeScreen from this fragment's
 * StaffHomeViewModel, plus button, form-count and user state held by the parent fragment's
 * StaffViewModel. View events from the view model are collected through StaffHomeEventCollector,
 * which calls back into the internal and public methods here to launch feature screens, record
 * analytics and show dialogs. Data is reloaded on resume and each time the fragment is unhidden.
 * Abnormal-attendance handling chains dialogs: one or two reason dialogs, then a retry dialog
 * whose action refreshes the user state.
 */
package me.obteno.io.architecture.staff.home

import android.content.Intent
import android.widget.Toast
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import bundle.emptyBundle
import clock.TimeProvider
import common.showDialog
import common.showDialogWithTag
import common.statusBarHeight
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentStaffHomeBinding
import dates.DISPLAY_FORMAT
import dates.currentDate
import dates.formatDate
import dates.toDateString
import datetime.parseDateTime
import dialogs.RetryDialog
import javax.inject.Inject
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import me.obteno.core.config.user.UserConfig
import me.obteno.io.architecture.board.select.collectNavigationResultEvent
import me.obteno.io.architecture.common.dialog.ComposeConvertDialogFragment
import me.obteno.io.architecture.common.dialog.ComposeDialog
import me.obteno.io.architecture.ext.toStaffProfile
import me.obteno.io.architecture.staff.StaffFragment
import me.obteno.io.architecture.staff.StaffViewModel
import me.obteno.io.architecture.staff.home.abnormal.reason.AbnormalReasonDialogFragment
import me.obteno.io.architecture.staff.home.abnormal.reason.compose.model.AbnormalType
import me.obteno.io.architecture.staff.home.attendacne.trace.AttendanceTraceDialogFragment
import me.obteno.io.architecture.staff.menu.compose.item.MenuModel
import me.obteno.io.architecture.tempworkplace.main.check.WorkplaceNotFoundCheckLocationViewModel
import me.obteno.io.architecture.tempworkplace.main.check.compose.RetryLocationMapCard
import me.obteno.io.core.feature.navigation.document.DocumentNavigation
import me.obteno.io.core.feature.navigation.legacy.LegacyFeatureNavigation
import me.obteno.io.core.feature.navigation.schedule.ScheduleNavigation
import me.obteno.io.core.feature.navigation.workplace.WorkplaceNavigation
import me.obteno.io.data.Account
import me.obteno.io.data.ActivityStarter
import me.obteno.io.data.FragmentIds
import me.obteno.io.data.G
import me.obteno.io.feature.attendance.locationverification.LocationVerificationTimeOverDialog
import me.obteno.io.feature.attendance.locationverification.LocationVerificationViewModel
import me.obteno.io.feature.attendance.locationverification.screen.LocationVerificationScreen
import me.obteno.io.shared.common.communication.CommunicationGroupSelectType
import me.obteno.io.shared.schedule.ScheduleData
import me.obteno.io.ui.util.ToastUtils
import me.obteno.io.util.FuncSet
import util.Analysis
import util.Analysis.StaffHome.Feature
import verification.LocationVerificationInfo
import me.obteno.io.R

@AndroidEntryPoint
class StaffHomeFragment :
    StaffBaseFragment<StaffHomeViewModel>(
        StaffHomeViewModel::class.java) {

    companion object {
        /**
         * The callback is set as a field on the new instance rather than stored in the arguments
         * bundle. While it is null, the ChangeMode event does nothing, because the collector
         * invokes it with a safe call.
         */
        fun newInstance(changeMode: () -> Unit) =
            StaffHomeFragment().apply {
                arguments = emptyBundle()
                this.changeMode = changeMode
            }
    }

    @Inject
    lateinit var scheduleNavigation: ScheduleNavigation

    @Inject
    lateinit var documentNavigation: DocumentNavigation

    @Inject
    lateinit var workplaceNavigation: WorkplaceNavigation

    @Inject
    lateinit var legacyFeatureNavigation: LegacyFeatureNavigation

    internal var changeMode: (() -> Unit)? = null
    /**
     * Scoped to the parent fragment, so this fragment must be added as a child fragment or
     * requireParentFragment throws. The collector also writes tab indices into this shared view
     * model.
     */
    internal val staffViewModel: StaffViewModel by
        viewModels(ownerProducer = { requireParentFragment() })
    /**
     * Activity-scoped, so the location verification state is shared with the dialogs opened by
     * showLocationCheckDialog, which resolve the same instance.
     */
    private val locationVerificationViewModel: LocationVerificationViewModel by
        activityViewModels()

    private var firstLaunch = true

    override fun getFragmentId(): Int = FragmentIds.STAFF_HOME

    override fun setupToolbar() {
    }

    /**
     * Events are read through collectNavigationResultEvent, and null values are dropped before
     * they reach the collector, whose handlers may start activities or show dialogs on this
     * fragment.
     */
    override fun setupNavigation() {
        this.collectNavigationResultEvent {
            viewModel.viewEventsFlow.filterNotNull().collect(StaffHomeEventCollector(this@StaffHomeFragment))
        }
    }

    /**
     * The status bar spacer is padded by the status bar height so that the Compose content starts
     * below the system bar.
     */
    override fun setupLayout() {
        (viewDataBinding as FragmentStaffHomeBinding).statusBarSpace.setPadding(
            0,
            statusBarHeight(requireContext()),
            0,
            0
        )
        (viewDataBinding as FragmentStaffHomeBinding).statusBarSpace.setBackgroundColor(
            requireContext().getColor(
                R.color.status_bar_background
            )
        )
        (viewDataBinding as FragmentStaffHomeBinding).composeView.apply {
            // The composition is disposed when the view tree lifecycle is destroyed, so it follows
            // the fragment's view rather than window attachment.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            setContent {
                // Each collectAsState read recomposes the screen whenever the matching flow in the
                // parent view model changes.
                val buttonLoading by
                    staffViewModel.buttonLoading.collectAsState()
                val newFormCount by
                    staffViewModel.newFormCount.collectAsState()
                val userState by staffViewModel.userState.collectAsState()
                MaterialTheme {
                    StaffHomeScreen(viewModel, buttonLoading, newFormCount, userState)
                }
            }
        }
    }

    override fun setupAdapter() {
    }

    /**
     * Hide and show do not take the fragment through onResume, so becoming visible again triggers
     * a reload here. Menus are reloaded only on this path, never in onResume.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden.not()) {
            viewModel.loadMenus()
            viewModel.loadUserState()
            viewModel.loadWorkplaceInfo()
        }
    }

    /**
     * Reloads user and workplace state on every resume, including the first, and asks the shared
     * location view model to refresh its status.
     */
    override fun onResume() {
        super.onResume()
        viewModel.loadUserState()
        viewModel.loadWorkplaceInfo()
        firstLaunch = false
        locationVerificationViewModel.refreshStatus()
    }

    internal fun onLocationCheckRequested(info: LocationVerificationInfo) {
        showLocationCheckDialog(info)
    }

    /**
     * Called back by the attendance trace dialog. It passes explicit flags, unlike
     * reloadStaffData, which relies on refreshUserState's defaults.
     */
    private fun refreshStaffState(staffHomeFragment: StaffHomeFragment) {
        staffHomeFragment.staffViewModel.refreshUserState(true, false)
    }

    /**
     * When showReason is true, a second NotAttendance reason dialog follows. When it is false, only the
     * retry dialog is shown.
     */
    private fun onPunchOutConfirmed(
        showReason: Boolean,
        staffHomeFragment: StaffHomeFragment,
        reason: String
    ) {
        if (showReason) {
            staffHomeFragment.showAbnormalReasonDialog(AbnormalType.NotAttendance) {
                staffHomeFragment.onFollowingReasonSent(staffHomeFragment, it)
            }
            // Returning here keeps the retry dialog from opening alongside the follow-up dialog;
            // it opens only after that reason is sent.
            return
        }
        staffHomeFragment.showRetryDialog()
    }

    /**
     * This is the last step of the auto punch-out then not-attendance chain, and it ends in the
     * retry dialog.
     */
    private fun onFollowingReasonSent(staffHomeFragment: StaffHomeFragment, reason: String) {
        staffHomeFragment.showRetryDialog()
    }

    /**
     * This is the last step when only the not-attendance reason was requested.
     */
    private fun onNotAttendanceReasonSent(staffHomeFragment: StaffHomeFragment, reason: String) {
        staffHomeFragment.showRetryDialog()
    }

    /**
     * With more than one field report group the user picks one. Otherwise the board opens for the
     * group at index 0, so the list must hold at least one entry on that path.
     */
    private fun openBoardActivity() {
        val accountFrgItems = Account.getFieldReportGroups()
        if (accountFrgItems.size > 1) {
            ActivityStarter.startGroupSelect(
                this@StaffHomeFragment.requireActivity(),
                CommunicationGroupSelectType.BOARD,
                false
            )
        } else {
            ActivityStarter.startBoard(
                this@StaffHomeFragment.requireActivity(),
                accountFrgItems[0].FRG_ID,
                accountFrgItems[0].FRG_NAME,
                G.BOARD.FRAGMENT_TYPE.HOME
            )
        }
    }

    private fun openChatBot() {
        documentNavigation.navigateChatBotActivity(requireContext())
    }

    private fun reloadStaffData(staffHomeFragment: StaffHomeFragment) {
        staffHomeFragment.staffViewModel.refreshUserState()
    }

    /**
     * A null list, or more than one group, opens the picker with options; otherwise the group is
     * opened directly through first().
     */
    private fun openDocument() {
        val documentGroups = Account.getDocumentGroups()
        if (documentGroups == null || documentGroups.size > 1) {
            ActivityStarter.startGroupSelectWithOptions(
                requireActivity(),
                CommunicationGroupSelectType.DOCUMENT,
                false,
                false
            )
        } else {
            documentNavigation.navigateDocumentActivity(
                requireContext(),
                documentGroups.first(),
                false
            )
        }
    }

    /**
     * Unlike openDocument, a null list does not open the picker. Null, empty and single-group
     * lists all start the report screen directly, and only two or more groups open the picker.
     */
    private fun openLegoReport() {
        val frgItems = Account.getLegoReportGroups()
        if (frgItems != null && frgItems.size > 1) {
            ActivityStarter.startGroupSelect(
                requireActivity(),
                CommunicationGroupSelectType.LEGO_REPORT,
                false
            )
        } else {
            ActivityStarter.startLegoReport(requireContext())
        }
    }

    /**
     * Picks the tracker call by isOv; the collector passes the event's isFavorite flag in as this
     * value.
     */
    fun trackFeature(isOv: Boolean, feature: Feature) = when (isOv) {
        true -> Analysis.StaffHomeTracker.logOvFeature(feature)
        else -> Analysis.StaffHomeTracker.logFeature(feature)
    }

    /**
     * Every branch that opens a feature first logs it through trackFeature, except Chat and
     * ChatBot, which open without logging. The items grouped at the end take no action.
     */
    fun handleMenuModel(isOv: Boolean, menuModel: MenuModel) {
        when (menuModel) {
            MenuModel.Todo -> {
                trackFeature(isOv, Feature.Todo)
                ActivityStarter.startTodo(requireContext())
            }
            MenuModel.Leave -> {
                trackFeature(isOv, Feature.Vac)
                ActivityStarter.startLeave(requireContext(), false)
            }
            MenuModel.Sales -> {
                trackFeature(isOv, Feature.Sales)
                // Sales, ShelfShare, Inventory and Price all share this screen. The EXTRA_KEY_TYPE
                // extra selects which one opens, and StaffFragment.requestCode is passed as the
                // request code.
                ActivityStarter.startFm(requireContext(), Intent().apply {
                    putExtra(
                        "EXTRA_KEY_TYPE",
                        G.FM_TYPE.SALES
                    )
                }, StaffFragment.requestCode)
            }
            MenuModel.OverTimeWork -> {
                trackFeature(isOv, Feature.Overtime)
                ActivityStarter.startOvertimeWork(requireContext(), false)
            }
            MenuModel.Expense -> {
                trackFeature(isOv, Feature.Expense)
                ActivityStarter.startExpense(requireContext())
            }
            MenuModel.ShelfShare -> {
                trackFeature(isOv, Feature.Display)
                ActivityStarter.startFm(requireContext(), Intent().apply {
                    putExtra(
                        "EXTRA_KEY_TYPE",
                        G.FM_TYPE.SHELF_SHARE
                    )
                }, StaffFragment.requestCode)
            }
            MenuModel.Board -> {
                trackFeature(isOv, Feature.FR)
                openBoardActivity()
            }
            MenuModel.MemberManagementFavorite -> {
                trackFeature(isOv, Feature.MemberM)
                ActivityStarter.startMemberManagement(requireContext())
            }
            MenuModel.WorkplaceManagement -> {
                // Reads the current workplace snapshot and applies the same rule as GoWorkplace in
                // the collector. The difference is that with no ids it opens the detail screen
                // with an empty id instead of the explorer. Example: not a manager, count 1 and an
                // empty id list gives the detail screen with "".
                val workplaceInfo = viewModel.workplaceStateFlow.value
                trackFeature(isOv, Feature.PlaceM)
                if (UserConfig.isManager() || workplaceInfo.count > 1) {
                    workplaceNavigation.navigateWorkplaceExplorerActivity(requireContext())
                } else {
                    workplaceNavigation.navigateWorkplaceDetailActivity(requireContext(), workplaceInfo.ids.firstOrNull() ?: "")
                }
            }
            MenuModel.Chat -> {
                ActivityStarter.startChat(requireContext())
            }
            MenuModel.AttendanceHistory -> {
                trackFeature(isOv, Feature.MyAtt)
                ActivityStarter.startAttendanceHistory(requireContext())
            }
            MenuModel.C2E -> {
                trackFeature(isOv, Feature.NnS)
                ActivityStarter.startC2E(requireContext(), false)
            }
            MenuModel.Schedule -> {
                trackFeature(isOv, Feature.Schedule)
                scheduleNavigation.navigateScheduleCalendarActivity(requireContext(), FuncSet.getWorkPolicy())
            }
            MenuModel.Document -> {
                trackFeature(isOv, Feature.EDocument)
                openDocument()
            }
            MenuModel.LGR -> {
                trackFeature(isOv, Feature.Report)
                openLegoReport()
            }
            MenuModel.TAM -> {
                trackFeature(isOv, Feature.MyT)
                ActivityStarter.startTam(requireContext(), false)
            }
            MenuModel.Inventory -> {
                trackFeature(isOv, Feature.Inventory)
                ActivityStarter.startFm(requireContext(), Intent().apply {
                    putExtra(
                        "EXTRA_KEY_TYPE",
                        G.FM_TYPE.INVENTORY
                    )
                }, StaffFragment.requestCode)
            }
            MenuModel.ChatBot -> {
                openChatBot()
            }
            MenuModel.Price -> {
                trackFeature(isOv, Feature.Price)
                ActivityStarter.startFm(requireContext(), Intent().apply {
                    putExtra("EXTRA_KEY_TYPE", G.FM_TYPE.PRICE)
                }, StaffFragment.requestCode)
            }
            MenuModel.JourneyPlan -> {
                trackFeature(isOv, Feature.JourneyPlan)
                // The journey plan opens on today's date, passed as a date string under
                // EXTRA_KEY_DATE2.
                val dateIntent = Intent().putExtra("EXTRA_KEY_DATE2", toDateString(currentDate()))
                ActivityStarter.startJourneyPlan(requireContext(), StaffFragment.requestCode, dateIntent)
            }
            // These menu items have no action on the staff home screen.
            MenuModel.Approval,
            MenuModel.AttendanceManagement,
            MenuModel.ChatWithManager,
            MenuModel.Group,
            MenuModel.HelpCenter,
            is MenuModel.ClientSetting,
            is MenuModel.Member,
            MenuModel.MemberManagement,
            MenuModel.ModifyWorkplaceLocation,
            MenuModel.Payment,
            MenuModel.ResignedMember,
            MenuModel.TAMManagement,
            MenuModel.WorkplaceDocument,
            MenuModel.WorkplacePhoto,
            is MenuModel.ScheduleManagement,
            MenuModel.ScheduleSetting,
            MenuModel.ClientInformation,
            MenuModel.WorkPolicy,
            MenuModel.Operator,
            MenuModel.Security -> {
            }
        }
    }

    /**
     * Shows the reason dialog under a tag taken from the abnormal type's class name. It passes the
     * current check id and quitting time, both null when there is no user state.
     */
    fun showAbnormalReasonDialog(
        abnormalType: AbnormalType,
        onResult: (String) -> Unit
    ) {
        showDialogWithTag(
            childFragmentManager, AbnormalReasonDialogFragment.newInstance(
                abnormalType,
                staffViewModel.userState.value?.checkId,
                staffViewModel.schedules?.let { schedules ->
                    val scheduleItems = schedules.filterIsInstance(ScheduleData::class.java)
                    // Schedules are passed only when every element is a ScheduleData; if any
                    // element is not, an empty list is passed instead. Example: three items with
                    // one of another type give an empty list, and null schedules stay null.
                    if (schedules.size != scheduleItems.size) ArrayList<ScheduleData>() else scheduleItems
                },
                staffViewModel.userState.value?.quittingTime,
                onResult = onResult
            ), abnormalType.javaClass.simpleName
        )
    }

    /**
     * A null schedule date raises IllegalStateException, which is caught and shown as the
     * unavailable toast. Any other IllegalStateException thrown while building or showing the
     * dialog ends in the same toast. The dialog's callback refreshes the staff user state.
     */
    fun showAttendanceTraceDialog() {
        try {
            showDialog(
                childFragmentManager, AttendanceTraceDialogFragment.newInstance(
                    staffViewModel.userState.value?.schDate ?: throw IllegalStateException("regDt is null"),
                    Account.getLoginUser().toStaffProfile()
                ) { refreshStaffState(this) }
            )
        } catch (e: IllegalStateException) {
            ToastUtils.makeToast(requireContext(), getString(R.string.attendanceTraceUnavailable), Toast.LENGTH_SHORT).show()
        }
    }

    fun showAbnormalReason(
        autoPunchOut: Boolean,
        showReason: Boolean
    ) {
        // Auto punch-out takes precedence. When both flags are true, the auto punch-out dialog
        // comes first, then onPunchOutConfirmed asks for the not-attendance reason before the
        // retry dialog. With only showReason set, the not-attendance dialog leads to retry, and
        // with neither flag nothing is shown.
        when {
            autoPunchOut -> {
                showAbnormalReasonDialog(AbnormalType.AutoPunchOut) {
                    this.onPunchOutConfirmed(showReason, this, it)
                }
            }
            showReason -> {
                showAbnormalReasonDialog(AbnormalType.NotAttendance) {
                    this.onNotAttendanceReasonSent(this, it)
                }
            }
        }
    }

    /**
     * The retry dialog shows today's date in DISPLAY_FORMAT, and its action reloads the staff user
     * state with the default flags.
     */
    fun showRetryDialog() {
        RetryDialog(requireContext(),
            formatDate(currentDate(), DISPLAY_FORMAT), 4, {
                reloadStaffData(this)
            }).show()
    }

    fun showLocationCheckDialog(info: LocationVerificationInfo) {
        // These local delegates resolve against the activity's ViewModelStore, so
        // locationVerificationViewModel here is the same instance as the field it shadows.
        val locationViewModel by activityViewModels<WorkplaceNotFoundCheckLocationViewModel>()
        val locationVerificationViewModel by activityViewModels<LocationVerificationViewModel>()
        // The deadline string is parsed on every call. A current time exactly equal to the
        // deadline is not after it, so verification is still offered in that case.
        if (TimeProvider.now().isAfter(parseDateTime(info.deadline))) {
            // Past the deadline, only the time-over dialog appears. Its button refreshes the
            // status and dismisses the dialog, and a TimeOver event is logged.
            ComposeDialog(requireActivity(), false, content = { dismiss ->
                LocationVerificationTimeOverDialog(info.title, info.distance, info.deadline) {
                    locationVerificationViewModel.refreshStatus()
                    dismiss()
                }
            }).show()
            Analysis.LocationVerificationTracker.log(Analysis.LocationVerifiation.Action.Banner, Analysis.LocationVerifiation.SubAction.TimeOver)
        } else {
            // Before the deadline, the verification screen runs in a dialog fragment. A failure
            // shows a toast, refreshes the status and closes the dialog, while success only closes
            // it.
            showDialog(
                childFragmentManager, ComposeConvertDialogFragment.newInstance(
                    content = { dismiss ->
                        LocationVerificationScreen(
                            viewModel = locationVerificationViewModel,
                            locationVerificationData = info,
                            navigation = legacyFeatureNavigation,
                            workplaceContent = {
                                RetryLocationMapCard(
                                    onWorkplacesLoaded = { workplaces ->
                                        locationViewModel.updateWorkplaces(workplaces)
                                    },
                                    onLocationSelected = { lat, lng ->
                                        lifecycleScope.launch {
                                            // Verification runs as a coroutine in the fragment's
                                            // lifecycleScope, so it is cancelled if the fragment
                                            // is destroyed. The map view model is updated right
                                            // away, without waiting for the verification result.
                                            locationVerificationViewModel.verifyLocation(Pair(lat, lng))
                                        }
                                        locationViewModel.updateLocation(lat, lng)
                                    }
                                )
                            },
                            onFailed = {
                                ToastUtils.makeDefaultToast(context, context?.getString(R.string.locationVerificationFailed)).show()
                                locationVerificationViewModel.refreshStatus()
                                dismiss()
                            },
                            onSuccess = dismiss
                        )
                    }
                )
            )
        }
    }
}
