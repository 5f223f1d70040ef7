package me.obteno.io.architecture.kotlin

/**
 * A value posted once through LiveData: the first reader takes it, later readers (a re-created
 * screen) get null.
 */
class Event<out T>(private val content: T) {
    private var handled = false

    fun getContentIfNotHandled(): T? {
        if (handled) return null
        handled = true
        return content
    }
}
