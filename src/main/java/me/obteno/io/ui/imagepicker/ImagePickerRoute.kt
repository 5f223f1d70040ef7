package me.obteno.io.ui.imagepicker

import android.app.Application
import android.provider.MediaStore
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import media.PickerImage
import me.obteno.io.ui.base.findActivity
import me.obteno.io.ui.imagepicker.model.Album
import me.obteno.io.ui.imagepicker.model.ImagePickerUiState

/**
 * The picker's state, from the launching intent's extras: EXTRA_KEY_IMAGE_PICKER_TYPE (an
 * [ImagePickerType], photos by default) chooses the media store's table, and
 * EXTRA_KEY_IMAGE_PICKER_SINGLE_SELECT (false by default) whether one image or several are picked.
 */
class ImagePickerViewModel(application: Application, savedStateHandle: SavedStateHandle) : AndroidViewModel(application) {
    private val type = savedStateHandle.get<ImagePickerType>(ImagePickerActivity.EXTRA_KEY_IMAGE_PICKER_TYPE) ?: ImagePickerType.PHOTO
    private val isSingleSelect = savedStateHandle.get<Boolean>(ImagePickerActivity.EXTRA_KEY_IMAGE_PICKER_SINGLE_SELECT) ?: false
    private var all = emptyList<PickerImage>()
    private var album = ""

    /** The picked paths, in the order they were picked. */
    val selected = mutableListOf<String>()
    private val state = MutableStateFlow(ImagePickerUiState(isSingleSelect = isSingleSelect))
    val uiState: StateFlow<ImagePickerUiState> = state

    init {
        viewModelScope.launch(Dispatchers.IO) {
            all = load()
            // The albums change only with what is loaded; an image without an album counts under all photos only.
            state.value = state.value.copy(albumList = listOf(Album("", all.size)) +
                all.filter { it.album.isNotEmpty() }.groupBy { it.album }.map { Album(it.key, it.value.size) })
            publish()
        }
    }

    /** The media store's images (or videos), newest first. */
    private fun load(): List<PickerImage> {
        val uri = if (type == ImagePickerType.VIDEO) MediaStore.Video.Media.EXTERNAL_CONTENT_URI else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val columns = arrayOf(MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.BUCKET_DISPLAY_NAME)
        val images = mutableListOf<PickerImage>()
        getApplication<Application>().contentResolver.query(uri, columns, null, null, MediaStore.MediaColumns.DATE_ADDED + " DESC")?.use {
            while (it.moveToNext()) images += PickerImage(it.getString(0), it.getString(1).orEmpty())
        }
        return images
    }

    fun selectAlbum(name: String) {
        album = name
        publish()
    }

    fun toggle(image: PickerImage) {
        if (!selected.remove(image.path)) selected += image.path
        publish()
    }

    private fun publish() {
        state.value = state.value.copy(
            currentAlbumName = album,
            images = all.filter { album.isEmpty() || it.album == album }.map { it.copy(isSelected = it.path in selected) },
            addBtnLabel = "(${selected.size})",
            isAddBtnEnable = selected.isNotEmpty()
        )
    }
}

/** The picker's screen in [ImagePickerActivity]: a single pick returns at once, several return with the add button. */
@Composable
fun ImagePickerRoute() {
    val activity = LocalContext.current.findActivity() as ImagePickerActivity
    val viewModel: ImagePickerViewModel = viewModel()
    val uiState by viewModel.uiState.collectAsState()
    ImagePickerScreen(
        uiState = uiState,
        onAlbumClick = viewModel::selectAlbum,
        onImageClick = { if (uiState.isSingleSelect) activity.returnSelectedImages(listOf(it.path)) else viewModel.toggle(it) },
        onAddClick = { activity.returnSelectedImages(viewModel.selected) }
    )
}
