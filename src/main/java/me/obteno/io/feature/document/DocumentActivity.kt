package me.obteno.io.feature.document

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import me.obteno.io.feature.document.list.DocumentSearchStaffScreen
import me.obteno.io.feature.document.list.DocumentSearchStaffViewModel
import me.obteno.io.ui.base.TrackBaseViewEvent

class DocumentActivity {

    // Staff search destination of DocumentNavHost; shows nothing without a group id argument.
    @Composable
    private fun AnimatedContentScope.DocumentSearchStaffDestination(
        backStackEntry: NavBackStackEntry,
        navController: NavHostController,
    ) {
        val groupId = backStackEntry.arguments?.getString("EXTRA_KEY_GROUP_ID") ?: return
        // The group id reaches the view model through its assisted factory, and the view model is
        // scoped to this back stack entry, so each new entry gets its own.
        val viewModel = hiltViewModel<DocumentSearchStaffViewModel, DocumentSearchStaffViewModel.Factory>(
            creationCallback = { factory -> factory.create(groupId) },
        )
        TrackBaseViewEvent(
            this@DocumentActivity,
            viewModel.viewEvent,
            { showLoading() },
            { hideLoading() },
        )
        // Picking a task pushes DocumentTaskRoute with the task id as its EXTRA_KEY_ID query
        // argument, while back pops this destination.
        DocumentSearchStaffScreen(
            viewModel,
            { user ->
                legacyFeatureNavigation.showProfileDialogFragment(supportFragmentManager, user) { }
            },
            { navController.popBackStack() },
            { documentTaskId ->
                navController.navigate(DocumentTaskRoute.route + "?EXTRA_KEY_ID=" + documentTaskId)
            },
        )
    }
}
