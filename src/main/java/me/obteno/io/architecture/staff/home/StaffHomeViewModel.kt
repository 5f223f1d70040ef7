/*
 * Backs the staff home screen: it loads the favourite and recent menus, builds the home feature
 * list from the setup use case, works out where the task card sits, and records or checks the task
 * card focus time. Results reach the UI through StateFlows, and one-shot navigation requests go
 * through a SharedFlow. Creating the view model starts the task card position and menu loads. The
 * UI must call onInit for the company name and setUpStaffMain for the feature list. The workplace
 * cache is written during setup and read later when the workplace feature is clicked.
 */
package me.obteno.io.architecture.staff.home

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import me.obteno.domain.usecase.staff.CheckTaskCardFocusShown
import me.obteno.domain.usecase.staff.GetFavoriteMenu
import me.obteno.domain.usecase.staff.SaveTaskCardFocusTime
import me.obteno.domain.usecase.staff.SetupStaffMain
import me.obteno.io.architecture.ext.isEmpty
import me.obteno.io.architecture.kotlin.Event
import me.obteno.io.architecture.kotlin.KotlinBaseViewModel
import me.obteno.io.architecture.leader.home.FeatureUiModel
import me.obteno.io.architecture.leader.home.createTeamFeature
import me.obteno.io.architecture.leader.home.createWorkplaceFeature
import me.obteno.io.architecture.staff.menu.compose.item.MenuModel
import me.obteno.io.data.Account
import me.obteno.io.net.data.StaffLegacy
import me.obteno.io.shared.task.TaskType
import me.obteno.io.util.FuncSet
import location.LocationCheckData
import result.UseCaseResult
import workplace.WorkplaceState
import time.DateTimeProvider
import feature.FeatureItem
import me.obteno.io.R

/**
 * Hilt supplies the constructor arguments, and context goes to KotlinBaseViewModel, which supplies
 * the appContext and errorEvent used below.
 */
@HiltViewModel
class StaffHomeViewModel @Inject constructor(
    context: Context,
    private val setupStaffMain: SetupStaffMain,
    private val getFavoriteMenu: GetFavoriteMenu,
    private val checkTaskCardFocusShown: CheckTaskCardFocusShown,
    private val saveTaskCardFocusTime: SaveTaskCardFocusTime
) : KotlinBaseViewModel(context) {

    /**
     * Built once at construction from the user logged in at that moment, and never rebuilt
     * afterwards.
     */
    val staffLegacy = StaffLegacy(Account.getLoginUser())
    /**
     * Written later by the coroutine in setTaskCardPosition, so a read before that coroutine
     * finishes sees 0.
     */
    var taskCardPosition = 0

    /**
     * Requests that the screen carries out, sent through _viewEvents by the emit methods and by
     * the feature click handlers.
     */
    sealed class ViewEvent {
        data object ChangeMode : ViewEvent()
        data class GoMenu(val isFavorite: Boolean, val menuModel: MenuModel) : ViewEvent()
        data class GoTaskTab(val taskType: TaskType) : ViewEvent()
        /**
         * workplaceId is filled only when count is 1; for any other count the click handler sends
         * an empty string.
         */
        data class GoWorkplace(val count: Int, val workplaceId: String?) : ViewEvent()
        data object GoStaff : ViewEvent()

        data class GoLocation(val data: LocationCheckData) : ViewEvent()
        data class ShowAutoPunchOutAndNoAttendanceReasonDialog(
            val isShowAutoPunchOutDialog: Boolean,
            val isShowNoAttendanceDialog: Boolean,
        ) : ViewEvent()

        data object GoAttendanceTrace : ViewEvent() // OTW追跡画面
        data object GoSchedule : ViewEvent()        // スケージュール画面
        data object GoChat : ViewEvent()            // チャット画面
        data object GoNotice : ViewEvent()          // お知らせ画面
    }

    /**
     * With replay = 0 and no extra buffer, an event emitted while nothing is collecting is
     * dropped, and it is not delivered to a collector that subscribes later.
     */
    private val _viewEvents = MutableSharedFlow<ViewEvent?>(replay = 0)
    val viewEventsFlow: Flow<ViewEvent?> = _viewEvents

    /**
     * Stays empty until onInit finds a logged-in user.
     */
    private val _companyName = MutableStateFlow("")
    val companyNameFlow: StateFlow<String> = _companyName

    // 工数入力タブの判定をするEvent。
    private val _taskCheckFlow = MutableSharedFlow<Unit>(replay = 0)
    /**
     * Same drop rule as viewEventsFlow: a checkTask call made before a collector subscribes is
     * lost.
     */
    val taskCheckFlow: Flow<Unit> = _taskCheckFlow

    /**
     * Both menu lists stay empty until getFavoriteMenus succeeds, and a failed load leaves the
     * previous lists in place.
     */
    private val _favoriteMenus = MutableStateFlow<List<MenuModel>>(listOf())
    val favoriteMenusFlow: StateFlow<List<MenuModel>> = _favoriteMenus
    private val _recentMenus = MutableStateFlow<List<MenuModel>>(listOf())
    val recentMenusFlow: StateFlow<List<MenuModel>> = _recentMenus

    /* for FeatureItem.WorkPlaceSelection start */
    // キャッシュ と UI State、真の情報源はキャッシュの方で存在です。 UI State はキャッシュの copy version です。
    // フロント側で使う情報だけをキャッシュする。
    private val workplaceState = MutableStateFlow(WorkplaceState())
    /**
     * The workplace click handler reads .value from this flow at click time, so it uses whatever
     * the latest setup stored.
     */
    val workplaceStateFlow: StateFlow<WorkplaceState> = workplaceState.asStateFlow()
    /* for FeatureItem.WorkPlaceSelection end */

    // ホーム画面での機能リストの UI表示用。
    private val _featureList = MutableStateFlow<List<FeatureUiModel>>(listOf())
    val featureListFlow: StateFlow<List<FeatureUiModel>> = _featureList

    /**
     * Both calls only launch coroutines, so they run concurrently, and each one calls
     * getFavoriteMenu.execute.
     */
    init {
        setTaskCardPosition()
        getFavoriteMenus()
    }

    /**
     * Counts favoriteMenus in the Success data; a Failure counts as 0, which lowers the task card
     * position by one.
     */
    private suspend fun getRecentMenusCount(): Int {
        val result = getFavoriteMenu.execute(
            favoriteMenuParams()
        )
        return when (result) {
            is UseCaseResult.Success -> {
                result.data.favoriteMenus.size
            }
            is UseCaseResult.Failure -> 0
        }
    }

    /**
     * Runs on Dispatchers.IO and stores the current date-time through the use case, so callers
     * must already be in a coroutine.
     */
    suspend fun saveTaskCardFocusTime() {
        withContext(Dispatchers.IO) {
            val currentDateTime = DateTimeProvider.currentDateTime()
            saveTaskCardFocusTime.invoke(SaveTaskCardFocusTime.SaveParams(currentDateTime))
        }
    }

    /**
     * Example: starting from 3, a count of 0 gives 2 and useAtt then gives 0. A non-zero count
     * with useAtt gives 1, and a non-zero count without useAtt keeps 3.
     */
    private fun setTaskCardPosition() {
        viewModelScope.launch {
            var defaultCount = 3

            val recentMenusCount = getRecentMenusCount()
            if (recentMenusCount == 0) defaultCount -= 1

            if (FuncSet.useAtt()) defaultCount -= 2

            taskCardPosition = defaultCount.coerceAtLeast(0)
        }
    }

    fun setUpStaffMain() {
        viewModelScope.launch {
            // Passes viewModelScope and the staff option flag into the use case. A Failure leaves
            // the current feature list untouched.
            val result = setupStaffMain.invoke(SetupStaffMain.SetupParams(viewModelScope, Account.isStaffOptionEnabled()))
            when (result) {
                is UseCaseResult.Success -> {
                    // Only WorkPlaceSelection and TeamSelection produce a FeatureUiModel; every
                    // other FeatureItem becomes null and is removed by filterNotNull.
                    val newFeatures = result.data.map {
                        when (it) {
                            is FeatureItem.WorkPlaceSelection -> {
                                // X. キャッシュを初期化。
                                workplaceState.update { oldValue -> // CAS atomic value update
                                    oldValue.copy(it.workplaceCount, listOfNotNull(it.workplaceId))
                                }
                                // 1. よく使う項目。
                                createWorkplaceFeature(it) {
                                    // X. navigation
                                    val count = workplaceStateFlow.value.workplaceCount
                                    // The count is read when the item is clicked, not when the
                                    // list is built. The emit is launched because the click lambda
                                    // is not a suspend context.
                                    viewModelScope.launch {
                                        // listOfNotNull leaves at most one id in the cache.
                                        // Example: count 1 with ids [A] sends A; count 1 with an
                                        // empty list, or count 3, sends an empty string.
                                        val wkId = if (count == 1) workplaceStateFlow.value.workplaceIds
                                            .firstOrNull() ?: "" else ""
                                        _viewEvents.emit(ViewEvent.GoWorkplace(count = count, workplaceId = wkId))
                                    }
                                }
                            }

                            is FeatureItem.TeamSelection -> {
                                // 2. チーム項目。
                                createTeamFeature(it) {
                                    // X. navigation
                                    viewModelScope.launch {
                                        _viewEvents.emit(ViewEvent.GoStaff)
                                    }
                                }
                            }

                            else -> null
                        }
                    }.filterNotNull() // HINT: if-else 构造函数, 仅为提升可读性，不影响业务逻辑, 提醒一定要记得 filterNotNull()
                    // Replaces the whole list, so a repeated setup does not append duplicates.
                    updateFeatureList(newFeatures)
                }

                is UseCaseResult.Failure -> {
                }
            }
        }
    }

    /**
     * The bundle is ignored. If the login user is empty, the company name keeps its previous
     * value.
     */
    override fun onInit(bundle: Bundle?) {
        if (!Account.getLoginUser().isEmpty()) {
            _companyName.value = Account.getLoginUser().CompanyDisplayName
        }
    }

    /**
     * Launched so that callers outside a coroutine can trigger the check.
     */
    fun checkTask() {
        viewModelScope.launch {
            _taskCheckFlow.emit(Unit)
        }
    }

    /**
     * On Success this returns the use case data. A Failure is turned into a RuntimeException, and
     * that exception, or any other RuntimeException raised here, is caught below.
     */
    suspend fun checkTaskCardFocusShown() = try {
           withContext(Dispatchers.IO) {
                val currentDateTime = DateTimeProvider.currentDateTime()
                val result = checkTaskCardFocusShown.invoke(CheckTaskCardFocusShown.CheckParams(currentDateTime))
                when (result) {
                    is UseCaseResult.Success -> {
                        result.data
                    }

                    is UseCaseResult.Failure -> {
                        throw RuntimeException()
                    }
                }
            }

        } catch (e: RuntimeException) {
            // Posts the generic common_error text through the inherited errorEvent, and the
            // function then returns false.
            errorEvent.value = Event(appContext.getString(R.string.common_error))
            false
        }

    /** The favourite and recent menus, anew. */
    fun loadMenus() = getFavoriteMenus()

    /** The signed-in user's company, anew. */
    fun loadUserState() = onInit(null)

    /** The feature list with the user's workplaces, anew. */
    fun loadWorkplaceInfo() = setUpStaffMain()

    /**
     * Public, so callers can replace the feature list directly as well as through setUpStaffMain.
     */
    fun updateFeatureList(featureUiModels: List<FeatureUiModel>) {
        _featureList.value = featureUiModels
    }

    fun emitMenuEvent(isFavorite: Boolean, menuModel: MenuModel) {
        viewModelScope.launch {
            _viewEvents.emit(ViewEvent.GoMenu(isFavorite, menuModel))
        }
    }

    /**
     * Delivery follows the same drop rule as emitMenuEvent: emitted events are not kept for later
     * collectors.
     */
    fun emitViewEvent(viewEvent: ViewEvent) {
        viewModelScope.launch {
            _viewEvents.emit(viewEvent)
        }
    }

    /**
     * Reads FuncSet and Account on every call, so each menu load uses the current flags. Each
     * report or document flag is true only when its feature switch is on and its Account list
     * holds at least one entry.
     */
    private fun favoriteMenuParams(): GetFavoriteMenu.FavoriteMenuParams {
        return GetFavoriteMenu.FavoriteMenuParams(
            useSch = FuncSet.useSch(),
            useAtt = FuncSet.isUseMyHistory() && FuncSet.useAtt(),
            useOtw = FuncSet.useSch() && FuncSet.useOTW() && FuncSet.isOTWTarget(),
            useJourneyPlan = FuncSet.isUseJourneyPlan(),
            useTodo = FuncSet.useTodo(),
            useC2E = FuncSet.useC2E(),
            isLegoReportExist = FuncSet.useLegoReport() && Account.getLegoReportList()
                .isNullOrEmpty().not() && Account.getLegoReportList().size >= 1,
            isFieldReportExist = FuncSet.useFieldReport() && Account.getFieldReportList()
                .isNullOrEmpty().not() && Account.getFieldReportList().size >= 1,
            useChat = FuncSet.useChat(),
            useFmDailySales = FuncSet.isUseFmDailySales(),
            useFmPrice = FuncSet.isUseFmPrice(),
            useFmInventory = FuncSet.isUseFmInventory(),
            useFmShelfShare = FuncSet.isUseFmShelfShare(),
            useExpense = when (Account.isExpenseCategoryOptional()) {
                // When expense categories are optional, useExpense alone decides.
                true -> FuncSet.useExpense()
                // Otherwise isExrCategoryExist must also hold.
                false -> FuncSet.useExpense() && FuncSet.isExrCategoryExist()
            },
            useTAM = FuncSet.useTAM(),
            isEDocumentExist = FuncSet.useEDocument() && Account.getEDocumentList()
                .isNullOrEmpty().not() && Account.getEDocumentList().size >= 1,
            isStaffOptionEnabled = Account.isStaffOptionEnabled(),
        )
    }

    /**
     * Loads both menu lists in one use case call. A Failure is rethrown as an exception, and that
     * exception, or any other raised here, ends up in errorEvent.
     */
    private fun getFavoriteMenus() {
        viewModelScope.launch {
            try {
                val result = getFavoriteMenu.execute(
                    params = favoriteMenuParams(),
                )
                when (result) {
                    is UseCaseResult.Success -> {
                        val resSuccess = result.data
                        _favoriteMenus.value = resSuccess.favoriteMenus.favoritesToModels()
                        // 最近の順番を優先するから、日付から大きい順番に並べる
                        _recentMenus.value = resSuccess.recentMenus
                            .asSequence()
                            .sortedWith { o1, o2 -> compareValues(o2.value, o1.value) }
                            .favoriteSequenceToModels()
                            .toList()
                    }

                    is UseCaseResult.Failure -> {
                        throw RuntimeException("Failed to get favorite menu")
                    }
                }
            } catch (ex: Exception) {
                // Shows the exception message, which for a Failure is the text thrown above, and
                // falls back to the same text when the message is null.
                errorEvent.value = Event(ex.message ?: "Failed to get favorite menu")
            }
        }
    }
}
