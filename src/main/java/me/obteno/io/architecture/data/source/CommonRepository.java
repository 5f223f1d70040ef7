package me.obteno.io.architecture.data.source;

import java.util.HashMap;

import me.obteno.io.net.IORestClient;

/** Positions from the app's server; the callback runs on a network thread. */
public class CommonRepository implements CommonDataSource {
    @Override
    public void loadPositions(HashMap params, LoadPositionsCallback callback) {
        IORestClient.getService().rxPositionList(params).subscribe(result -> {
            if (IORestClient.isSuccess(result)) {
                callback.onPositionsLoaded(result.body.LIST);
            } else {
                callback.onError();
            }
        }, error -> callback.onError());
    }
}
