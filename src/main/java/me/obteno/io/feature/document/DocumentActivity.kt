/*
 * Chooses one entry mode from the intent extras in onCreate. A document id opens the status
 * screen, a task id opens the detail screen, a path plus name opens a standalone PDF viewer, and
 * anything else opens the document group list for a leader or for staff. Every mode except the
 * viewer builds a Compose NavHost through setupNavHost, which registers the document routes and
 * stores the controller so initDocument can pop back to the start destination. A DocumentGroup
 * returned from a screen started with resultLauncher is passed to whichever groupListener is set
 * at that moment. Destinations receive the activity itself so they can use its loading, close and
 * completion helpers.
 */
package me.obteno.io.feature.document

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle

import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import kotlinx.coroutines.launch

import me.obteno.io.R

import me.obteno.core.config.client.ClientConfig
import me.obteno.domain.usecase.document.InitDocument
import me.obteno.domain.usecase.staff.CountFavoriteMenu
import me.obteno.io.core.feature.navigation.legacy.LegacyFeatureNavigation
import me.obteno.io.feature.document.list.DocumentSearchStaffScreen
import me.obteno.io.feature.document.list.DocumentSearchStaffViewModel
import me.obteno.io.feature.document.viewer.DocumentViewerScreen
import me.obteno.io.feature.document.viewer.DocumentViewerViewModel
import me.obteno.io.shared.document.DocumentGroup
import me.obteno.io.ui.base.TrackBaseViewEvent
import me.obteno.io.ui.util.ToastUtils
import me.obteno.io.ui.util.alternateEnterTransition
import me.obteno.io.ui.util.alternateExitTransition
import me.obteno.io.ui.util.defaultEnterTransition

@AndroidEntryPoint
class DocumentActivity: Hilt_DocumentActivity() {

	@Inject
	lateinit var legacyNavigation: LegacyFeatureNavigation

	@Inject
	lateinit var countFavoriteMenu: CountFavoriteMenu

	@Inject
	lateinit var initDocument: InitDocument

	/**
	 * Only the listener assigned most recently receives groups from resultLauncher; while it is
	 * null, returned groups are dropped.
	 */
	var groupListener: ((DocumentGroup) -> Unit)? = null

	// Hands a DocumentGroup returned by a launched screen to the current listener.
	val resultLauncher: ActivityResultLauncher<Intent> =
		registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
			if (result.resultCode == Activity.RESULT_OK) {
				// A non-OK result, or an OK result with no extras, is ignored.
				val bundle = result.data?.extras
				if (bundle != null) {
					// API 33 added the typed getSerializable. Older versions use the untyped call
					// with a safe cast, so a value of another type becomes null instead of
					// throwing.
					@Suppress("DEPRECATION")
					val groupData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
						bundle.getSerializable("EXTRA_KEY_GROUP_DATA", DocumentGroup::class.java)
					} else {
						bundle.getSerializable("EXTRA_KEY_GROUP_DATA") as? DocumentGroup
					}
					groupData?.let { groupListener?.invoke(it) }
				}
			}
		}

	/**
	 * Extras are checked in a fixed order: document id, then task id, then path with name, with
	 * the group list as the fallback. For example, an intent that carries both
	 * EXTRA_KEY_DOCUMENT_ID and EXTRA_KEY_DOCUMENT_TASK_ID opens only the status screen.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		intent.extras?.getString("EXTRA_KEY_DOCUMENT_ID")?.let { documentId ->
			showDocumentDetail(documentId, intent.extras?.getString("EXTRA_KEY_USER_NAME"))
			// Returning here keeps setContent from being called a second time by a later branch.
			return
		}
		intent.extras?.getString("EXTRA_KEY_DOCUMENT_TASK_ID")?.let { taskId ->
			showDocumentTask(taskId)
			return
		}
		val path = intent.extras?.getString("EXTRA_KEY_PATH")
		val name = intent.extras?.getString("EXTRA_KEY_NAME")
		// When extras are absent, fromLeader defaults to false and isAbleDownload defaults to
		// true.
		val fromLeader = intent.extras?.getBoolean("EXTRA_KEY_FROM_LEADER", false) ?: false
		val isAbleDownload = intent.extras?.getBoolean("EXTRA_KEY_IS_ABLE_DOWNLOAD", true) ?: true

		// Path and name are needed together. With only one of them the code falls through to the
		// group list, which then requires EXTRA_KEY_GROUP_DATA.
		if (path != null && name != null) {
			showPdfViewer(path = path, name = name, isAbleDownload = isAbleDownload)
			return
		}
		loadDocumentGroup(fromLeader = fromLeader)
	}

	override fun onDestroy() {
		super.onDestroy()
	}

	/**
	 * Both use cases run in lifecycleScope and are not awaited, so the content below is set before
	 * they finish and they are cancelled if the activity is destroyed. The favorite-menu count is
	 * skipped for leaders.
	 */
	fun loadDocumentGroup(fromLeader: Boolean) {
		if (!fromLeader) {
			lifecycleScope.launch { countFavoriteMenu(CountFavoriteMenu.Params("Document")) }
		}
		lifecycleScope.launch { initDocument(InitDocument.Param) }

		setContent {
			val navController = rememberNavController()
			// The group is read during composition. If EXTRA_KEY_GROUP_DATA is missing or has the
			// wrong type, the exception is thrown from inside setContent.
			val group = intent.extras?.let { extras ->
				@Suppress("DEPRECATION")
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
					extras.getSerializable("EXTRA_KEY_GROUP_DATA", DocumentGroup::class.java)
				} else {
					extras.getSerializable("EXTRA_KEY_GROUP_DATA") as? DocumentGroup
				}
			} ?: throw IllegalArgumentException("DocumentGroup is required")
			setupNavHost(
				navController = navController,
				group = group,
				startDestination = if (fromLeader) DocumentListLeaderRoute.route else DocumentListStaffRoute.route
			)
		}
	}

	/**
	 * Starts at the bare DocumentStatusRoute, whose destination takes documentId and userName from
	 * setupNavHost's parameters rather than from a query argument.
	 */
	fun showDocumentDetail(documentId: String, userName: String?) {
		setContent {
			val navController = rememberNavController()
			setupNavHost(
				navController = navController,
				documentId = documentId,
				userName = userName,
				startDestination = DocumentStatusRoute.route
			)
		}
	}

	/**
	 * Starts at the bare DocumentDetailRoute, the variant that takes taskId from setupNavHost's
	 * parameters.
	 */
	fun showDocumentTask(taskId: String) {
		setContent {
			val navController = rememberNavController()
			setupNavHost(
				navController = navController,
				taskId = taskId,
				startDestination = DocumentDetailRoute.route
			)
		}
	}

	/**
	 * No NavHost is built in this mode, so the navController field stays null and initDocument
	 * does nothing.
	 */
	fun showPdfViewer(path: String, name: String, isAbleDownload: Boolean) {
		setContent {
			val viewModel: DocumentViewerViewModel = hiltViewModel()
			// Both callbacks passed to TrackBaseViewEvent here are finish.
			TrackBaseViewEvent(
				this@DocumentActivity,
				viewModel.viewEvent,
				this@DocumentActivity::finish,
				this@DocumentActivity::finish,
			)
			DocumentViewerScreen(
				viewModel,
				path,
				name,
				{ finish() },
				{ startDownloadFrom(name, path) },
				isAbleDownload
			)
		}
	}

	/**
	 * When downloads are restricted, the user sees a toast instead of a download.
	 */
	private fun startDownloadFrom(name: String, path: String) {
		if (!ClientConfig.isDownloadRestricted()) {
			legacyNavigation.downloadFile(this, name, path)
			return
		}
		ToastUtils.makeToast(this, getString(R.string.download_unavailable)).show()
	}

	/**
	 * Each mode passes only the value its start destination needs, and the rest stay null.
	 * DocumentDetailRoute and DocumentStatusRoute are each registered twice. The query form reads
	 * EXTRA_KEY_ID from the back stack entry, while the bare form uses the parameters passed in
	 * here.
	 */
	@Composable
	fun setupNavHost(
		navController: NavHostController,
		group: DocumentGroup? = null,
		documentId: String? = null,
		taskId: String? = null,
		userName: String? = null,
		startDestination: String
	) {
		// rememberNavController returns the same instance on recomposition, so reassigning the
		// field each time keeps one controller for initDocument.
		this.navController = navController
		NavHost(
			navController = navController,
			startDestination = startDestination,
			builder = {
				composable(route = DocumentListLeaderRoute.route) {
					// group is null unless the activity started in group-list mode.
					DocumentListDestination(group = group, activity = this@DocumentActivity, navController = navController)(this, it, currentComposer, 0)
				}
				composable(route = DocumentListStaffRoute.route) {
					DocumentListStaffDestination(group = group, activity = this@DocumentActivity, navController = navController)(this, it)
				}
				composable(
					route = DocumentSearchLeaderRoute.route + "?EXTRA_KEY_GROUP_ID={EXTRA_KEY_GROUP_ID}",
					arguments = listOf(navArgument("EXTRA_KEY_GROUP_ID") { type = NavType.StringType }),
					enterTransition = { defaultEnterTransition() }
				) {
					DocumentSearchLeaderDestination(activity = this@DocumentActivity, navController = navController)(this, it)
				}
				composable(
					route = DocumentSearchStaffRoute.route + "?EXTRA_KEY_GROUP_ID={EXTRA_KEY_GROUP_ID}",
					arguments = listOf(navArgument("EXTRA_KEY_GROUP_ID") { type = NavType.StringType }),
					enterTransition = { defaultEnterTransition() }
				) {
					DocumentSearchStaffDestination(it, navController)
				}
				composable(
					route = DocumentDetailRoute.route + "?EXTRA_KEY_ID={EXTRA_KEY_ID}",
					arguments = listOf(navArgument("EXTRA_KEY_ID") { type = NavType.StringType }),
					enterTransition = { defaultEnterTransition() }
				) {
					DocumentDetailDestination(activity = this@DocumentActivity, navController = navController)(this, it, currentComposer, 0)
				}
				composable(
					route = DocumentDetailRoute.route,
					enterTransition = { defaultEnterTransition() }
				) {
					// taskId is null unless the activity started through showDocumentTask.
					DocumentDetailByIdRoute(id = taskId, activity = this@DocumentActivity, navController = navController)(this, it, currentComposer, 0)
				}
				composable(
					route = DocumentStatusRoute.route + "?EXTRA_KEY_ID={EXTRA_KEY_ID}",
					arguments = listOf(navArgument("EXTRA_KEY_ID") { type = NavType.StringType }),
					enterTransition = { defaultEnterTransition() }
				) {
					DocumentStatusDestination(navController = navController, activity = this@DocumentActivity)(this, it)
				}
				composable(
					route = DocumentStatusRoute.route,
					enterTransition = { defaultEnterTransition() }
				) {
					// documentId and userName are non-null only when the activity started through
					// showDocumentDetail.
					DocumentNavContent(
						documentId = documentId,
						userName = userName,
						activity = this@DocumentActivity,
						navController = navController
					)(this, it, currentComposer, 0)
				}
				composable(
					route = DocumentViewerRoute.route + "?EXTRA_KEY_PATH={EXTRA_KEY_PATH}&EXTRA_KEY_NAME={EXTRA_KEY_NAME}",
					arguments = listOf(
						navArgument("EXTRA_KEY_PATH") { type = NavType.StringType },
						navArgument("EXTRA_KEY_NAME") { type = NavType.StringType }
					),
					enterTransition = { defaultEnterTransition() }
				) {
					PdfViewerDestination(activity = this@DocumentActivity, navController = navController)(this, it)
				}
				composable(
					route = DocumentComponentViewerRoute.route + "?EXTRA_KEY_ID={EXTRA_KEY_ID}&EXTRA_KEY_IS_TASK={EXTRA_KEY_IS_TASK}&EXTRA_KEY_IS_PREVIEW={EXTRA_KEY_IS_PREVIEW}",
					arguments = listOf(
						navArgument("EXTRA_KEY_ID") { type = NavType.StringType },
						navArgument("EXTRA_KEY_IS_TASK") { type = NavType.BoolType },
						navArgument("EXTRA_KEY_IS_PREVIEW") { type = NavType.BoolType }
					),
					enterTransition = { defaultEnterTransition() }
				) {
					DocumentViewerDestination(activity = this@DocumentActivity, navController = navController)(this, it, currentComposer, 0)
				}
				composable(
					route = DocumentHistoryRoute.route + "?EXTRA_KEY_ID={EXTRA_KEY_ID}",
					arguments = listOf(navArgument("EXTRA_KEY_ID") { type = NavType.StringType }),
					enterTransition = { alternateEnterTransition() },
					exitTransition = { alternateExitTransition() }
				) {
					DocumentHistoryDestination(activity = this@DocumentActivity, navController = navController)(this, it)
				}
				composable(
					route = DocumentEditReferenceRoute.route + "?EXTRA_KEY_ID={EXTRA_KEY_ID}",
					arguments = listOf(navArgument("EXTRA_KEY_ID") { type = NavType.StringType }),
					enterTransition = { alternateEnterTransition() },
					exitTransition = { alternateExitTransition() }
				) {
					EditReferenceUserDestination(activity = this@DocumentActivity, navController = navController)(this, it)
				}
			}
		)
	}

	// Staff search destination of DocumentNavHost; shows nothing without a group id argument.
	@Composable
	private fun AnimatedContentScope.DocumentSearchStaffDestination(
		backStackEntry: NavBackStackEntry,
		navController: NavHostController,
	) {
		val groupId = backStackEntry.arguments?.getString("EXTRA_KEY_GROUP_ID") ?: return
		// The assisted factory creates the view model with this groupId, and hiltViewModel scopes
		// it to the current back stack entry.
		val viewModel = hiltViewModel<DocumentSearchStaffViewModel, DocumentSearchStaffViewModel.Factory>(
			creationCallback = { factory -> factory.create(groupId) },
		)
		// Here the two callbacks drive the activity's loading indicator instead of closing the
		// activity as in viewer mode.
		TrackBaseViewEvent(
			this@DocumentActivity,
			viewModel.viewEvent,
			{ showLoading() },
			{ hideLoading() },
		)
		// Picking a task pushes DocumentDetailRoute with the task id as its EXTRA_KEY_ID query
		// argument, while back pops this destination.
		DocumentSearchStaffScreen(
			viewModel,
			{ user ->
				legacyNavigation.showProfileDialogFragment(supportFragmentManager, user) { }
			},
			{ navController.popBackStack() },
			{ documentTaskId ->
				navController.navigate(DocumentDetailRoute.route + "?EXTRA_KEY_ID=" + documentTaskId)
			},
		)
	}

	/**
	 * Null until setupNavHost runs, and it stays null in PDF viewer mode.
	 */
	private var navController: NavHostController? = null

	/**
	 * Public wrappers that give destinations access to the activity's loading helpers.
	 */
	fun ProgressStart() = showLoading()

	fun ProgressStop() = hideLoading()

	/** Back to the first screen of the document graph. */
	fun initDocument() {
		// Passing false for inclusive keeps the start destination on the stack, so only the
		// screens above it are removed.
		navController?.run { popBackStack(graph.startDestinationId, false) }
	}

	/**
	 * No result is set first, so a caller waiting for a result gets RESULT_CANCELED.
	 */
	fun closeDocument() = finish()

	/** Closes the activity with RESULT_OK. */
	fun completeDocument() {
		// The result is set before finish so the caller receives RESULT_OK, with no data attached.
		setResult(Activity.RESULT_OK)
		finish()
	}
}
