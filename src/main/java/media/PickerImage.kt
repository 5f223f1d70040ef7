package media

/** One image of the device's media store: its file path, its album (bucket) and whether it is picked. */
data class PickerImage(val path: String, val album: String, val isSelected: Boolean = false)
