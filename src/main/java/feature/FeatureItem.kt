package feature

/** A feature of the home's list. */
sealed class FeatureItem {
    /** The user's workplaces: how many, and the id when there is only one. */
    data class WorkPlaceSelection(val workplaceCount: Int, val workplaceId: String?) : FeatureItem()

    /** The user's team (with the staff option). */
    data object TeamSelection : FeatureItem()
}
