package bundle

import android.os.Bundle

/** A fragment's arguments when it has none to give. */
fun emptyBundle() = Bundle()
