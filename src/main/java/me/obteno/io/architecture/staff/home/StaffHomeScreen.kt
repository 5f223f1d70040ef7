package me.obteno.io.architecture.staff.home

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Card
import androidx.compose.material.LinearProgressIndicator
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import me.obteno.io.R
import me.obteno.io.architecture.staff.menu.compose.item.MenuModel

/**
 * The staff home: the company, the feature cards (workplaces, team), then the favourite and the
 * recently used menus. A tap hands on to the view model (a favourite as such).
 */
@Composable
fun StaffHomeScreen(viewModel: StaffHomeViewModel, buttonLoading: Boolean, newFormCount: Int) {
    val companyName by viewModel.companyNameFlow.collectAsState()
    val features by viewModel.featureListFlow.collectAsState()
    val favorites by viewModel.favoriteMenusFlow.collectAsState()
    val recents by viewModel.recentMenusFlow.collectAsState()
    Column(Modifier.verticalScroll(rememberScrollState()).padding(16.dp)) {
        Text(companyName, style = MaterialTheme.typography.h5)
        if (buttonLoading) LinearProgressIndicator(Modifier.fillMaxWidth())
        if (newFormCount > 0) Text(stringResource(R.string.staff_home_new_forms, newFormCount))
        features.forEach {
            Card(Modifier.fillMaxWidth().padding(vertical = 4.dp).clickable(onClick = it.onClick)) {
                Text(stringResource(it.title) + (it.count?.let { count -> " ($count)" } ?: ""), Modifier.padding(16.dp))
            }
        }
        Menus(R.string.staff_home_favorites, favorites) { viewModel.emitMenuEvent(true, it) }
        Menus(R.string.staff_home_recent, recents) { viewModel.emitMenuEvent(false, it) }
    }
}

@Composable
private fun Menus(@StringRes title: Int, menus: List<MenuModel>, onClick: (MenuModel) -> Unit) {
    if (menus.isEmpty()) return
    Text(stringResource(title), Modifier.padding(top = 16.dp), style = MaterialTheme.typography.subtitle1)
    menus.forEach { Text(stringResource(it.label), Modifier.fillMaxWidth().clickable { onClick(it) }.padding(12.dp)) }
}
