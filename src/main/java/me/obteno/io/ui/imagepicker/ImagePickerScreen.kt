/*
 * Draws the picker: a top bar whose title toggles an album overlay, a three-column image grid, an
 * add button in multi-select mode, and a sliding album list. All displayed data comes from
 * ImagePickerUiState, and user actions leave only through the three callbacks. The one piece of
 * local state is whether the overlay is open. Picking an album reports it and closes the overlay.
 * The close icon finishes the host activity directly, with no result set here.
 */
package me.obteno.io.ui.imagepicker

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import app.resources.ResourceIds
import androidx.compose.ui.unit.dp
import media.PickerImage
import me.obteno.design_system.BottomActionButton
import me.obteno.design_system.TopBar
import me.obteno.design_system.TopBarMenu
import me.obteno.io.ui.base.findActivity
import me.obteno.io.ui.imagepicker.component.AlbumList
import me.obteno.io.ui.imagepicker.component.ImageGridItem
import me.obteno.io.ui.imagepicker.model.ImagePickerUiState
import theme.AppColors
import me.obteno.io.R

@Composable
fun ImagePickerScreen(
    uiState: ImagePickerUiState,
    onAlbumClick: (String) -> Unit,
    onImageClick: (PickerImage) -> Unit,
    onAddClick: () -> Unit
) {
    // The close icon below calls finish on this activity.
    val activity = LocalContext.current.findActivity()
    // Whether the album list overlay is shown
    val isAlbumExpanded = remember { mutableStateOf(false) }

    // The overlay flag is held with remember rather than rememberSaveable, so a configuration
    // change such as rotation resets it to closed; tapping the title flips it.
    Scaffold(topBar = {
        val title = if (uiState.currentAlbumName.isEmpty()) {
            // An empty album name falls back to the default title resource; any other name is
            // shown as is.
            stringResource(
                ResourceIds.default_album_title
            )
        } else {
            uiState.currentAlbumName
        }

        TopBar(
            title = title,
            titleColor = AppColors.titleColor,
            isExpanded = isAlbumExpanded.value,
            onActionClick = {
                isAlbumExpanded.value = !isAlbumExpanded.value
            },
            icons = listOf(
                TopBarMenu.Icon(
                    icon = R.drawable.ic_close,
                    action = {
                        activity.finish()
                    },
                    tint = AppColors.iconColor
                ),
            ),
        )
    }, content = {

        Box(
            modifier = Modifier
                .fillMaxSize()
        ) {

            // Three fixed columns with 1dp gaps; the 100dp bottom padding lets the last row scroll
            // clear of the add button, which is drawn over the grid in the same Box.
            LazyVerticalGrid(
                columns = GridCells.Fixed(3),
                modifier = Modifier
                    .fillMaxSize(),
                contentPadding = PaddingValues(start = 2.dp, top = 0.dp, end = 2.dp, bottom = 100.dp),
                verticalArrangement = Arrangement.spacedBy(1.dp),
                horizontalArrangement = Arrangement.spacedBy(1.dp)
            ) {
                // Each cell gets the single-select flag and passes clicks straight to
                // onImageClick; selection changes come back only through a new uiState.
                items(uiState.images) { image ->
                    ImageGridItem(
                        isSingleSelect = uiState.isSingleSelect,
                        image = image,
                        onClick = onImageClick
                    )
                }
            }

            // Only in multi-select mode; the label is the prefix resource followed by addBtnLabel,
            // so a prefix "Add " and a label "(3)" give "Add (3)". The button is enabled only
            // while isAddBtnEnable is true.
            if (!uiState.isSingleSelect) {
                BottomActionButton(
                    contentAlignment = Alignment.BottomCenter,
                    text = "${stringResource(ResourceIds.add_button_prefix)}${uiState.addBtnLabel}",
                    paddingValues = PaddingValues(start = 8.dp, end = 8.dp, bottom = 10.dp, top = 0.dp),
                    enabled = uiState.isAddBtnEnable,
                    onClick = onAddClick
                )
            }

            // Declared last in the Box so the album list draws above the grid and the button; it
            // enters from one full width to the left with a fade and leaves the same way without
            // one.
            AnimatedVisibility(
                visible = isAlbumExpanded.value,
                enter = slideInHorizontally(initialOffsetX = { -it }) + fadeIn(),
                exit = slideOutHorizontally(targetOffsetX = { -it }),
            ) {
                // Reports the album first, then collapses the overlay, so one tap both switches
                // album and returns to the grid.
                AlbumList(albumList = uiState.albumList, onAlbumClick = {
                    onAlbumClick(it)
                    isAlbumExpanded.value = false
                })
            }
        }
    })
}
