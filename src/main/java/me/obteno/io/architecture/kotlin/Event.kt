package me.obteno.io.architecture.kotlin

/** A value posted once to the screen through LiveData (an error message, a signal). */
open class Event<out T>(val content: T)
