package me.obteno.io.core.feature.navigation.legacy

/** Navigation into the app's older screens (its members and the app's implementation: issue 8). */
interface LegacyFeatureNavigation
