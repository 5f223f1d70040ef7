/*
 * Sends each create or update of a lego report to the server and turns the answer into one
 * callback call. The four public methods differ only in the call they build. The plain ones use
 * getService, and the ones with files use the upload service with multipart parts. All four go
 * through send, which subscribes once and maps success, refusal and failure to onSuccess or
 * onError.
 */
package me.obteno.io.architecture.data.source;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;

import javax.inject.Inject;

import me.obteno.io.net.IORestClient;
import me.obteno.io.net.data.baseHead;

import okhttp3.MultipartBody;

/**
 * Lego reports on the app's server. A refused call passes on its STATUS_CODE, one without an answer
 * "". The callback runs on a network thread.
 */
public class LGRRepository implements LGRDataSource {
    @Inject
    public LGRRepository() {
    }

    @Override
    public void uploadLegoReport(HashMap params, UploadLegoReportCallback callback) {
        send(IORestClient.getService().rxLgrUpload(params), callback);
    }

    @Override
    public void uploadLegoReportWithFiles(HashMap params, List<MultipartBody.Part> parts, UploadLegoReportCallback callback) {
        send(IORestClient.getUploadService().rxLgrUploadWithFiles(params, parts), callback);
    }

    @Override
    public void updateLegoReport(HashMap params, UploadLegoReportCallback callback) {
        send(IORestClient.getService().rxLgrUpdate(params), callback);
    }

    @Override
    public void updateLegoReportWithFiles(HashMap params, List<MultipartBody.Part> parts, UploadLegoReportCallback callback) {
        send(IORestClient.getUploadService().rxLgrUpdateWithFiles(params, parts), callback);
    }

    /**
     * Subscribing starts the request. No scheduler is set here, so the callback runs on whichever
     * thread the Observable emits on.
     */
    private void send(Observable<baseHead> call, UploadLegoReportCallback callback) {
        call.subscribe(result -> {
            if (IORestClient.isSuccess(result)) {
                callback.onSuccess();
            } else {
                callback.onError(result.header.STATUS_CODE);
            }
        }, error -> callback.onError(""));
    }
}
