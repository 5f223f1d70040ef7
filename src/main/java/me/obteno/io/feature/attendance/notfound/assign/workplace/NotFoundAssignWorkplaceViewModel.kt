/*
 * Loads the selectable workplaces once and exposes them as state for the picker activity.
 */
package me.obteno.io.feature.attendance.notfound.assign.workplace

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import me.obteno.io.architecture.data.WorkplaceDao
import me.obteno.io.architecture.data.source.local.IODatabase

/** The workplaces the user can pick from, read from the local workplace table. */
class NotFoundAssignWorkplaceViewModel(database: IODatabase) : ViewModel() {
    /**
     * The table is read once on the IO dispatcher, and elements that are not WorkplaceDao are
     * dropped. Eager sharing starts the read at creation, with an empty list until it returns.
     */
    val workplaces: StateFlow<List<WorkplaceDao>> =
        flow { emit(database.workplaceDao().queryWorkplaces(0, Int.MAX_VALUE).filterIsInstance<WorkplaceDao>()) }
            .flowOn(Dispatchers.IO)
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())
}
