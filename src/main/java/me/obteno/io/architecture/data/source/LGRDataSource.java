package me.obteno.io.architecture.data.source;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

/** Lego reports: create or update one, with plain parameters or as multipart with its files. */
public interface LGRDataSource {
    void uploadLegoReport(HashMap params, UploadLegoReportCallback callback);

    void uploadLegoReportWithFiles(HashMap params, List<MultipartBody.Part> parts, UploadLegoReportCallback callback);

    void updateLegoReport(HashMap params, UploadLegoReportCallback callback);

    void updateLegoReportWithFiles(HashMap params, List<MultipartBody.Part> parts, UploadLegoReportCallback callback);

    interface UploadLegoReportCallback {
        void onSuccess();

        void onError(String message);
    }
}
