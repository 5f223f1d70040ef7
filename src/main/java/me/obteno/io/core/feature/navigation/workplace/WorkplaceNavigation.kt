package me.obteno.io.core.feature.navigation.workplace

/** Navigation into the workplace screens; the app's implementation is WorkplaceNavigationImpl. */
interface WorkplaceNavigation
