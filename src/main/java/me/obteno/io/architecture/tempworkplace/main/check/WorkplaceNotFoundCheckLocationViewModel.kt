/*
 * Holds two StateFlows, the workplace list and the chosen point, each exposed read-only and
 * replaced whole by its own update method.
 */
package me.obteno.io.architecture.tempworkplace.main.check

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import me.obteno.io.architecture.data.WorkplaceDao

/** The workplaces the map card shows and the point the user gave on it. */
class WorkplaceNotFoundCheckLocationViewModel : ViewModel() {
    private val _workplaces = MutableStateFlow<List<WorkplaceDao>>(emptyList())
    val workplaces: StateFlow<List<WorkplaceDao>> = _workplaces.asStateFlow()
    /**
     * Null until updateLocation is first called; afterwards it holds the latest pair, latitude
     * first and longitude second.
     */
    private val _location = MutableStateFlow<Pair<Double, Double>?>(null)
    val location: StateFlow<Pair<Double, Double>?> = _location.asStateFlow()

    fun updateWorkplaces(workplaces: List<WorkplaceDao>) {
        _workplaces.value = workplaces
    }

    fun updateLocation(lat: Double, lng: Double) {
        _location.value = lat to lng
    }
}
