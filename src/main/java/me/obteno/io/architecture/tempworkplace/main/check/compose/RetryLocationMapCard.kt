package me.obteno.io.architecture.tempworkplace.main.check.compose

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.material.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import me.obteno.io.R
import me.obteno.io.architecture.data.WorkplaceDao

/**
 * Plain stand-in for the map card (a map is a renderer and is not rebuilt here): the user types a
 * point and it is handed to [onLocationSelected]. It draws no map, so it loads no workplaces and
 * never calls [onWorkplacesLoaded].
 */
@Composable
fun RetryLocationMapCard(
    onWorkplacesLoaded: (List<WorkplaceDao>) -> Unit,
    onLocationSelected: (Double, Double) -> Unit,
) {
    var latitude by remember { mutableStateOf("") }
    var longitude by remember { mutableStateOf("") }
    val lat = latitude.toDoubleOrNull()
    val lng = longitude.toDoubleOrNull()
    Column {
        TextField(latitude, { latitude = it }, label = { Text(stringResource(R.string.map_latitude)) })
        TextField(longitude, { longitude = it }, label = { Text(stringResource(R.string.map_longitude)) })
        Button(onClick = { onLocationSelected(lat!!, lng!!) }, enabled = lat != null && lng != null) {
            Text(stringResource(R.string.map_use_point))
        }
    }
}
