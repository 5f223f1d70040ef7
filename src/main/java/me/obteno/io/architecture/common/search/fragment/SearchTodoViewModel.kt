package me.obteno.io.architecture.common.search.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import me.obteno.io.architecture.common.search.SearchItem
import me.obteno.io.architecture.kotlin.Event
import me.obteno.io.architecture.kotlin.Resource
import me.obteno.io.net.IORestClient
import me.obteno.io.net.TodoService

/**
 * Searches todos on the app's server by keyword. Searches run only while the update event is
 * observed; a blank keyword searches nothing and tells that there is no result.
 */
@HiltViewModel
class SearchTodoViewModel : ViewModel() {
    private val keyword = MutableLiveData<String>()
    private val result = MutableLiveData<Event<Boolean>>()
    private val listResource = MutableLiveData<Event<Resource<List<SearchItem>>>>()
    private val selectEvent = MutableLiveData<SearchItem?>()
    private val updateEvent = MediatorLiveData<Event<String>>().apply {
        addSource(keyword) {
            value = Event(it)
            load(it)
        }
    }

    fun hasResult(): LiveData<Event<Boolean>> = result

    fun getKeyword(): LiveData<String> = keyword

    fun getListResource(): LiveData<Event<Resource<List<SearchItem>>>> = listResource

    fun getUpdateEvent(): LiveData<Event<String>> = updateEvent

    fun getSelectEvent(): LiveData<SearchItem?> = selectEvent

    fun search(key: String?) {
        keyword.value = key ?: ""
    }

    /** Runs the last search again. */
    fun refresh() {
        search(keyword.value)
    }

    fun select(item: SearchItem) {
        selectEvent.value = item
    }

    /** The list goes out before whether there is a result, so that an empty list ends with the empty layout. */
    private fun load(key: String) {
        if (key.isBlank()) {
            result.value = Event(false)
            return
        }
        IORestClient.create(TodoService::class.java).rxSearchTodo(mapOf("KEYWORD" to key.trim()))
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (IORestClient.isSuccess(response)) {
                    val todos = response.body?.LIST ?: arrayListOf()
                    listResource.value = Event(Resource.success(todos))
                    result.value = Event(todos.isNotEmpty())
                } else listResource.value = Event(Resource.failed())
            }, { listResource.value = Event(Resource.failed()) })
    }
}
