package me.obteno.io.net;

import java.util.Map;

import io.reactivex.Observable;

import me.obteno.io.net.data.TodoList;

import retrofit2.http.Body;
import retrofit2.http.POST;

/** The todo calls of the app's server (made through IORestClient.create). */
public interface TodoService {
    /** KEYWORD: the todos whose title holds it. */
    @POST("todo/search")
    Observable<TodoList> rxSearchTodo(@Body Map<String, String> params);
}
