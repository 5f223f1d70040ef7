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

    object StaffHome {
        enum class Feature { Todo, Vac, Sales, Overtime, Expense, Display, FR, MemberM, PlaceM, MyAtt, NnS, Schedule, EDocument, Report, MyT, Inventory, Price, JourneyPlan }
    }

    /** A staff home menu opened from the favourites (Ov) or from the other lists. */
    object StaffHomeTracker {
        fun logOvFeature(feature: StaffHome.Feature) {
            Log.i("Analysis", "StaffHome Ov $feature")
        }

        fun logFeature(feature: StaffHome.Feature) {
            Log.i("Analysis", "StaffHome $feature")
        }
    }

    object LocationVerifiation {
        enum class Action { Banner }
        enum class SubAction { Report, TimeOver }
    }

    object LocationVerificationTracker {
        fun log(action: LocationVerifiation.Action, subAction: LocationVerifiation.SubAction) {
            Log.i("Analysis", "LocationVerification $action $subAction")
        }
    }
}
