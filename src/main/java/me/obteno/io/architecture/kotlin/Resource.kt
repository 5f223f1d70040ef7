package me.obteno.io.architecture.kotlin

/** A loaded value with how the load went; [message] tells a failure. */
class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T) = Resource(Status.SUCCESS, data, null)

        fun <T> failed(message: String?) = Resource<T>(Status.FAILED, null, message)
    }
}

enum class Status { SUCCESS, FAILED }
