package me.obteno.io.architecture.kotlin

/**
 * A value posted once to the screen through LiveData (an error message, a signal): the first
 * reader takes it through getContentIfNotHandled, later readers (a re-created screen) get null.
 */
open class Event<out T>(val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }
}
