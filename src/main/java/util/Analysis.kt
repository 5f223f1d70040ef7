package util

import android.util.Log

/** Plain stand-in for the analytics service, which can't be had here: events go to logcat under the tag "Analysis". */
object Analysis {
    object Edoc {
        enum class Action { ChangeDF }
        enum class SubAction { ConfirmCancel, ConfirmOK }
    }

    object EdocLogger {
        fun log(action: Edoc.Action, subAction: Edoc.SubAction) {
            Log.i("Analysis", "Edoc $action $subAction")
        }
    }
}
