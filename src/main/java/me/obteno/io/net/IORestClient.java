package me.obteno.io.net;

import android.content.Context;

import java.util.HashMap;

import logging.AppLogger;

import me.obteno.io.net.data.baseHead;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import storage.KeyValueStore;

/**
 * The app's server: one Retrofit client (RxJava2, Gson) on the base URL held in the setting
 * DB_KEY_APP_SERVER_URL, made anew when the setting changes. Calls run on OkHttp's threads. Another
 * part makes its own service interface on the same client with create(Class).
 */
public final class IORestClient {
    public static final String SERVER_URL = "DB_KEY_APP_SERVER_URL";
    /** header.STATUS_CODE of a successful answer. */
    public static final String SUCCESS = "20000";
    private static final String TAG = "IORestClient";
    private static final OkHttpClient client = new OkHttpClient();
    private static String baseUrl;
    private static Retrofit retrofit;

    private IORestClient() {
    }

    public static synchronized <T> T create(Class<T> service) {
        String url = KeyValueStore.getInstance().getString(SERVER_URL);
        if (!url.endsWith("/")) url += "/";
        if (!url.equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(url).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync()).build();
            baseUrl = url;
        }
        return retrofit.create(service);
    }

    public static IOService getService() {
        return create(IOService.class);
    }

    public static IOService getUploadService() {
        return getService();
    }

    public static IOService getClient() {
        return getService();
    }

    public static IOService getInstance() {
        return getService();
    }

    public static HashMap createParams() {
        return new HashMap();
    }

    public static boolean isSuccess(baseHead response) {
        return response != null && response.header != null && SUCCESS.equals(response.header.STATUS_CODE);
    }

    /** Logs a refused answer's code. */
    public static void handleError(baseHead response, Context context) {
        AppLogger.error(TAG, "refused: " + (response == null || response.header == null ? null : response.header.STATUS_CODE));
    }

    /** Logs a call that did not get an answer. */
    public static void handleThrowable(String where, Throwable error, Context context) {
        AppLogger.error(TAG, where + error);
    }
}
