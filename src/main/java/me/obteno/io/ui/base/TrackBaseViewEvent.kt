package me.obteno.io.ui.base

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.internal.ComposableLambda
import androidx.lifecycle.ViewModel
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.withContext
import me.obteno.io.ui.util.ToastUtils

/** What a view model asks of its screen's activity. */
sealed interface BaseViewEvent {
    data class Loading(val show: Boolean) : BaseViewEvent
    data class Message(val text: String) : BaseViewEvent
    /** Back to the first screen of the activity. */
    data object NavigateBackHome : BaseViewEvent
    /** The screen has nothing to show: close the activity. */
    data object CloseActivity : BaseViewEvent
}

/** A view model whose server calls show loading and turn failures into events for its screen. */
abstract class BaseViewModel : ViewModel() {
    private val events = Channel<BaseViewEvent>(Channel.UNLIMITED)
    val viewEvent: Flow<BaseViewEvent> = events.receiveAsFlow()

    protected fun send(event: BaseViewEvent) {
        events.trySend(event)
    }

    /** Runs a server call with loading shown, on the main thread; a failure becomes a message, and null. */
    protected suspend fun <T> call(block: suspend () -> T): T? = withContext(Dispatchers.Main.immediate) {
        send(BaseViewEvent.Loading(true))
        try {
            block()
        } catch (e: IOException) {
            send(BaseViewEvent.Message(e.message.toString()))
            null
        } finally {
            send(BaseViewEvent.Loading(false))
        }
    }
}

/** Carries out a view model's events: loading and messages on the activity, and the two navigations through the callbacks. */
@Composable
fun TrackBaseViewEvent(
    activity: BaseActivity,
    viewEvents: Flow<BaseViewEvent>,
    onNavigateBackHome: () -> Unit,
    onCloseActivity: () -> Unit,
) {
    LaunchedEffect(viewEvents) {
        viewEvents.collect { event ->
            when (event) {
                is BaseViewEvent.Loading -> if (event.show) activity.showLoading() else activity.hideLoading()
                is BaseViewEvent.Message -> ToastUtils.makeToast(activity, event.text).show()
                BaseViewEvent.NavigateBackHome -> onNavigateBackHome()
                BaseViewEvent.CloseActivity -> onCloseActivity()
            }
        }
    }
}

/** The lowered form (explicit composer), as the hand-lowered destinations call it. */
@JvmName("TrackBaseViewEventLowered")
fun TrackBaseViewEvent(
    activity: BaseActivity,
    viewEvents: Flow<BaseViewEvent>,
    onNavigateBackHome: () -> Unit,
    onCloseActivity: () -> Unit,
    composer: Composer,
    changed: Int,
) = lowered(composer) { TrackBaseViewEvent(activity, viewEvents, onNavigateBackHome, onCloseActivity) }

/**
 * Runs composable content in the composer of hand-lowered code (a function given an explicit
 * composer): the content is a composable lambda, and ComposableLambda.invoke takes the composer.
 */
fun lowered(composer: Composer, content: @Composable () -> Unit) {
    (content as ComposableLambda).invoke(composer, 0)
}

/** Like lowered, for composable content that gives a value. */
fun <T> loweredValue(composer: Composer, content: @Composable () -> T): T {
    var value: Any? = null
    lowered(composer) { value = content() }
    @Suppress("UNCHECKED_CAST")
    return value as T
}
