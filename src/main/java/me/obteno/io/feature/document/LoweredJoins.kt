package me.obteno.io.feature.document

import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.HiltViewModelFactory
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import kotlinx.coroutines.CoroutineScope
import me.obteno.io.ui.base.lowered
import me.obteno.io.ui.base.loweredValue

// The library composables the hand-lowered destinations (DocumentNavContent, DocumentListDestination,
// DocumentViewerDestination) call with an explicit composer, in that form: each runs the composable
// in the given composer (see lowered).

/** LocalViewModelStoreOwner.current. */
fun LocalViewModelStoreOwner.getCurrent(composer: Composer, changed: Int): ViewModelStoreOwner? =
    loweredValue(composer) { current }

/** The stability bits of LocalViewModelStoreOwner, an object: stable (0). */
@Suppress("ObjectPropertyName")
val LocalViewModelStoreOwner.`$stable`: Int
    get() = 0

/** hiltViewModel's factory: Hilt's view-model factory over the owner's default one (null without one). */
fun createHiltViewModelFactory(owner: ViewModelStoreOwner, composer: Composer, changed: Int): ViewModelProvider.Factory? =
    (owner as? HasDefaultViewModelProviderFactory)?.let {
        HiltViewModelFactory(loweredValue(composer) { LocalContext.current }, it.defaultViewModelProviderFactory)
    }

/** The owner's view model of the class, made by the factory with the extras when there is none yet. */
fun <VM : ViewModel> viewModel(
    modelClass: Class<VM>, owner: ViewModelStoreOwner, key: String?, factory: ViewModelProvider.Factory?,
    extras: CreationExtras, composer: Composer, changed: Int, defaults: Int,
): VM = loweredValue(composer) { androidx.lifecycle.viewmodel.compose.viewModel(modelClass, owner, key, factory, extras) }

/** stringResource(id). */
fun stringResource(id: Int, composer: Composer, changed: Int): String =
    loweredValue(composer) { androidx.compose.ui.res.stringResource(id) }

/** LaunchedEffect(key1, block). */
fun LaunchedEffect(key1: Any?, block: suspend CoroutineScope.() -> Unit, composer: Composer, changed: Int) =
    lowered(composer) { LaunchedEffect(key1, block) }
