package me.obteno.io.ui.imagepicker.model

import media.PickerImage

/** An album of the media store; the name "" stands for all images. */
data class Album(val name: String, val count: Int)

/** What the image picker shows: the current album's images, the albums, and the add button's state. */
data class ImagePickerUiState(
    val currentAlbumName: String = "",
    val images: List<PickerImage> = emptyList(),
    val isSingleSelect: Boolean = false,
    val addBtnLabel: String = "",
    val isAddBtnEnable: Boolean = false,
    val albumList: List<Album> = emptyList()
)
