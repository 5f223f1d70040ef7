/*
 * Draws the picker's grid cells and album list. Both only hand taps back through callbacks.
 * ImagePickerRoute and ImagePickerViewModel decide what a tap does, and a cell's frame follows the
 * isSelected flag that publish sets.
 */
package me.obteno.io.ui.imagepicker.component

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import app.resources.ResourceIds
import media.PickerImage
import me.obteno.io.ui.imagepicker.model.Album

/** One cell of the image grid: the image scaled down (grey while it can't be read); a picked one is framed. */
@Composable
fun ImageGridItem(isSingleSelect: Boolean, image: PickerImage, onClick: (PickerImage) -> Unit) {
    // Decoding is remembered per path, so recomposing a cell after a selection change does not
    // read the file again.
    val bitmap = remember(image.path) {
        // inSampleSize 4 decodes at a quarter of each side: a 4000x3000 photo becomes 1000x750, a
        // sixteenth of the pixels. An unreadable file gives null.
        BitmapFactory.decodeFile(image.path, BitmapFactory.Options().apply { inSampleSize = 4 })?.asImageBitmap()
    }
    // In single select a tap returns the image at once, so no cell is ever framed.
    val picked = !isSingleSelect && image.isSelected
    Box(
        Modifier.aspectRatio(1f).background(Color.LightGray)
            .border(if (picked) 3.dp else 0.dp, Color(0xFF1E6FD9))
            .selectable(selected = picked, onClick = { onClick(image) })
            .semantics { contentDescription = image.path }
    ) {
        bitmap?.let { Image(it, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop) }
    }
}

/** The albums over the grid, each with its image count; a pick hands on the album's name. */
@Composable
fun AlbumList(albumList: List<Album>, onAlbumClick: (String) -> Unit) {
    LazyColumn(Modifier.fillMaxSize().background(Color.White)) {
        // The empty name is the all-images entry: Album("", 120) shows the default title with
        // (120), and tapping it passes "", which publish reads as no album filter.
        items(albumList) { album ->
            Text(
                "${album.name.ifEmpty { stringResource(ResourceIds.default_album_title) }} (${album.count})",
                Modifier.fillMaxWidth().clickable { onAlbumClick(album.name) }.padding(16.dp)
            )
        }
    }
}
