/*
 * Declares the expense calls the screens make. Each one takes a parameter map and answers through
 * a callback interface of its own. Loaded results arrive as lists of Gson JsonObject rows, not
 * typed models. Cancel and submit report only success or a status code string. This interface does
 * not say which thread a callback runs on.
 */
package me.obteno.io.architecture.data.source;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;

/** Expenses: pages of them, divisions, invoice-number duplicates, cancel, monthly statistics, submit. */
public interface ExpenseDataSource {
    void loadList(HashMap<String, Object> param, LoadCallback callback);

    void loadDivisions(HashMap<String, Object> param, LoadDivCallback callback);

    void checkInvoiceNum(HashMap<String, Object> param, CheckCallback callback);

    void cancel(HashMap<String, Object> param, UploadCallback callback);

    void loadStatistics(HashMap<String, Object> param, LoadStatisticsCallback callback);

    /**
     * multiParts go in the same request as param, so a submission and its attachments are sent
     * together.
     */
    void submit(HashMap<String, Object> param, List<Object> multiParts, UploadCallback callback);

    interface LoadCallback {
        void onSuccess(List<JsonObject> list, boolean isLast, int totalCnt);

        void onError();
    }

    interface LoadDivCallback {
        void onSuccess(List<JsonObject> list);

        void onError();
    }

    interface CheckCallback {
        void onSuccess(List<JsonObject> list);

        void onError();
    }

    interface UploadCallback {
        void onSuccess();

        void onError(String statusCode);
    }

    interface LoadStatisticsCallback {
        void onSuccess(List<JsonObject> list, String totalExpense);

        void onError();
    }
}
