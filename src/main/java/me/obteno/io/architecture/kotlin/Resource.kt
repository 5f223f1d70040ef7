package me.obteno.io.architecture.kotlin

/** A loaded value with how the load went; a failed load holds none. */
class Resource<out T>(val status: Status, val data: T?) {
    companion object {
        fun <T> success(data: T) = Resource(Status.SUCCESS, data)

        fun <T> failed() = Resource<T>(Status.FAILED, null)
    }
}

enum class Status { SUCCESS, FAILED }
