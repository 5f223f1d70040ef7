/*
 * Declares the onboarding calls, each paired with its own callback. Every callback's onError takes
 * a status code string, so a caller can act on the server's refusal. Reads take a parameter map,
 * and getDomain takes none. The two company-preset posts take a ready RequestBody, and completion
 * takes a single String.
 */
package me.obteno.io.architecture.data.source;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.obteno.io.net.data.DomainInfo;
import me.obteno.io.shared.onboarding.TutorialStatus;

import okhttp3.RequestBody;

/** Onboarding: tutorial records, industry and scale lists, completion, company presets, the domain. */
public interface OnBoardingDataSource {
    void getOnBoardingInfo(HashMap<?, ?> param, LoadOnBoardingInfoCallback callback);

    void getIndustryScaleList(HashMap<?, ?> param, LoadIndustryScaleListCallback callback);

    void getIndustryList(HashMap<?, ?> param, LoadIndustryListCallback callback);

    void putOnBoardingCompleteInfo(String param, RequestCallback callback);

    void postCompanyPreset(RequestBody param, RequestCallback callback);

    void getDomain(DomainCallback callback);

    void postCompanyPresetV2(RequestBody values, RequestCallback callback);

    interface LoadOnBoardingInfoCallback {
        void onSuccess(ArrayList<TutorialStatus> list);

        void onError(String statusCode);
    }

    interface LoadIndustryScaleListCallback {
        void onSuccess(List<JsonObject> list);

        void onError(String statusCode);
    }

    /**
     * Unlike the scale list, the industry list arrives as the whole JsonObject body, and the
     * caller unpacks it.
     */
    interface LoadIndustryListCallback {
        void onSuccess(JsonObject body);

        void onError(String statusCode);
    }

    interface RequestCallback {
        void onSuccess();

        void onError(String statusCode);
    }

    interface DomainCallback {
        void onSuccess(DomainInfo domain);

        void onError(String statusCode);
    }
}
