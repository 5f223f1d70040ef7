package me.obteno.io.navigation

import me.obteno.io.core.feature.navigation.workplace.WorkplaceNavigation

/** The app's WorkplaceNavigation, handed to the screens by the app's component. */
class WorkplaceNavigationImpl : WorkplaceNavigation
