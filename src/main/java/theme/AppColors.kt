package theme

import androidx.compose.ui.graphics.Color

/** The app's Compose colours for top bar titles and icons. */
object AppColors {
    val titleColor = Color(0xFF212121)
    val iconColor = Color(0xFF616161)
}
