/*
 * Names the two media kinds the picker can be asked to show.
 */
package me.obteno.io.ui.imagepicker

enum class ImagePickerType {
    PHOTO,
    VIDEO
}
