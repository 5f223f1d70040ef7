package workplace

/** The user's workplaces as a screen reads them: how many, and their ids. */
interface WorkplaceInfo {
    val count: Int
    val ids: List<String>
}

/** The home's cache of the user's workplaces. */
data class WorkplaceState(val workplaceCount: Int = 0, val workplaceIds: List<String> = emptyList()) : WorkplaceInfo {
    override val count get() = workplaceCount
    override val ids get() = workplaceIds
}
