package me.obteno.io.ui.util

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.navigation.NavBackStackEntry

/** A destination fades in. */
fun AnimatedContentTransitionScope<NavBackStackEntry>.defaultEnterTransition(): EnterTransition = fadeIn()

/** A side screen slides in from the right ... */
fun AnimatedContentTransitionScope<NavBackStackEntry>.alternateEnterTransition(): EnterTransition =
    slideInHorizontally { width -> width }

/** ... and slides out to the right. */
fun AnimatedContentTransitionScope<NavBackStackEntry>.alternateExitTransition(): ExitTransition =
    slideOutHorizontally { width -> width }
