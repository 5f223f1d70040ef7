package me.obteno.design_system

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Button
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** An entry on the right of a [TopBar]. */
sealed class TopBarMenu {
    data class Icon(@DrawableRes val icon: Int, val action: () -> Unit, val tint: Color) : TopBarMenu()
}

/** A top bar whose title opens or closes a drop-down ([isExpanded] turns its arrow), with [icons] on the right. */
@Composable
fun TopBar(title: String, titleColor: Color, isExpanded: Boolean, onActionClick: () -> Unit, icons: List<TopBarMenu>) {
    Row(Modifier.fillMaxWidth().height(56.dp).background(Color.White).padding(start = 16.dp), verticalAlignment = Alignment.CenterVertically) {
        Row(Modifier.weight(1f).clickable(onClick = onActionClick), verticalAlignment = Alignment.CenterVertically) {
            Text(title, color = titleColor, fontSize = 18.sp)
            Text(if (isExpanded) " ▲" else " ▼", color = titleColor)
        }
        icons.forEach { menu ->
            when (menu) {
                is TopBarMenu.Icon -> IconButton(onClick = menu.action) {
                    // The icon's resource name is its description, since the bar is given no text for it.
                    Icon(painterResource(menu.icon), LocalContext.current.resources.getResourceEntryName(menu.icon), tint = menu.tint)
                }
            }
        }
    }
}

/** A full-width button placed in the parent's space at [contentAlignment]. */
@Composable
fun BottomActionButton(contentAlignment: Alignment, text: String, paddingValues: PaddingValues, enabled: Boolean, onClick: () -> Unit) {
    Box(Modifier.fillMaxSize().padding(paddingValues), contentAlignment = contentAlignment) {
        Button(onClick = onClick, enabled = enabled, modifier = Modifier.fillMaxWidth()) { Text(text) }
    }
}
