package me.obteno.io.architecture.data.source;

import java.util.HashMap;
import java.util.List;

/** Data shared by the screens: the company's positions. */
public interface CommonDataSource {
    void loadPositions(HashMap params, LoadPositionsCallback callback);

    interface LoadPositionsCallback {
        void onError();

        void onPositionsLoaded(List positions);
    }
}
