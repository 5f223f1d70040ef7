package me.obteno.io.feature.attendance.request.punchout.select

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import me.obteno.io.feature.attendance.request.punchout.RequestPunchOutActivity

/** The days ("yyyy-MM-dd") whose punch-out can be corrected, as the launching screen passes them, and the one picked. */
class SelectViewModel(savedStateHandle: SavedStateHandle) : ViewModel() {
    val dates: List<String> = savedStateHandle.get<Array<String>>(RequestPunchOutActivity.EXTRA_DATES)?.toList().orEmpty()
    val selected = MutableStateFlow<String?>(null)
}
