package me.obteno.io.architecture.staff

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import logging.AppLogger
import me.obteno.io.data.Account
import me.obteno.io.net.IORestClient
import me.obteno.io.net.StaffService
import me.obteno.io.shared.attendance.UserState
import me.obteno.io.shared.schedule.ScheduleData

/**
 * The staff screen's state: the tab shown (0 the home, 1 the task tab) and the task tab's page, and
 * the user's attendance of the day with the schedules and the count of new forms, from the app's server.
 */
class StaffViewModel : ViewModel() {
    private val _currentTab = MutableStateFlow(0)
    val currentTab: StateFlow<Int> = _currentTab
    private val _taskTabIndex = MutableStateFlow(0)
    val taskTabIndex: StateFlow<Int> = _taskTabIndex
    private val _buttonLoading = MutableStateFlow(false)
    val buttonLoading: StateFlow<Boolean> = _buttonLoading
    private val _newFormCount = MutableStateFlow(0)
    val newFormCount: StateFlow<Int> = _newFormCount
    private val _userState = MutableStateFlow<UserState?>(null)
    val userState: StateFlow<UserState?> = _userState
    var schedules: ArrayList<ScheduleData>? = null
        private set

    init {
        refreshUserState()
    }

    fun setCurrentTab(tab: Int) {
        _currentTab.value = tab
    }

    fun setTaskTabIndex(index: Int) {
        _taskTabIndex.value = index
    }

    /**
     * Reloads the attendance, and the schedules when reloadSchedules; buttonLoading is on meanwhile
     * when showLoading. A refused or failed call keeps what was loaded.
     */
    fun refreshUserState(reloadSchedules: Boolean = true, showLoading: Boolean = true) {
        viewModelScope.launch {
            _buttonLoading.value = showLoading
            try {
                val params = mapOf("USER_ID" to Account.getLoginUser().USER_ID, "SCHEDULE" to if (reloadSchedules) "Y" else "N")
                val answer = IORestClient.create(StaffService::class.java).state(params)
                if (IORestClient.isSuccess(answer)) answer.body?.let {
                    _userState.value = it.STATE
                    _newFormCount.value = it.NEW_FORM_COUNT
                    if (reloadSchedules) schedules = it.SCHEDULE_LIST
                }
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                AppLogger.error(e) // no answer, or no server set
            } finally {
                _buttonLoading.value = false
            }
        }
    }
}
