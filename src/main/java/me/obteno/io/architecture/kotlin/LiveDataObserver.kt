package me.obteno.io.architecture.kotlin

import androidx.lifecycle.Observer

/** Observes a LiveData of [Event]s and hands each event's value to [onEvent] once. */
class LiveDataObserver<T>(private val onEvent: (T) -> Unit) : Observer<Event<T>> {
    override fun onChanged(value: Event<T>) {
        value.getContentIfNotHandled()?.let(onEvent)
    }
}
