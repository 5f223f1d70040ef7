/*
 * Retrofit builds the implementation. Each method returns an RxJava2 Observable that makes its
 * HTTP call when subscribed, and answers are parsed by Gson into the return type. Most calls post
 * a raw Map as a JSON body. The multipart ones take a map of RequestBody text parts and a list of
 * file parts. rxExrSubmit is the only method with a body: it turns plain values into text parts
 * through NET.encode and passes them to rxExrSubmitParts. The paths lgr/upload and lgr/update each
 * have a JSON form and a multipart form.
 */
package me.obteno.io.net;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.obteno.io.architecture.data.source.remote.response.RESPONSE_NOTIFICATION_LIST;
import me.obteno.io.net.data.DivisionList;
import me.obteno.io.net.data.DomainInfo;
import me.obteno.io.net.data.ExpenseCheckList;
import me.obteno.io.net.data.ExpenseList;
import me.obteno.io.net.data.ExpenseStatistics;
import me.obteno.io.net.data.IndustryCode;
import me.obteno.io.net.data.IndustryScale;
import me.obteno.io.net.data.OnBoardingInfo;
import me.obteno.io.net.data.PositionList;
import me.obteno.io.net.data.PresetResult;
import me.obteno.io.net.data.baseHead;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;

/**
 * The app's server calls (Retrofit). Parameters go as a JSON body, or as multipart text parts
 * beside the files.
 */
public interface IOService {
    @POST("exr/list")
    Observable<ExpenseList> rxExrList(@Body Map params);

    @POST("exr/division")
    Observable<DivisionList> rxExrDivisionList(@Body Map params);

    @POST("exr/invoice")
    Observable<ExpenseCheckList> rxExrCheckInvoiceNum(@Body Map params);

    @POST("exr/cancel")
    Observable<baseHead> rxExrCancel(@Body Map params);

    @POST("exr/monthly")
    Observable<ExpenseStatistics> rxExrMonthly(@Body Map params);

    /**
     * Parameters arrive as text parts keyed by name; files come as parts the caller has already
     * built, each with its own part name.
     */
    @Multipart
    @POST("exr/submit")
    Observable<baseHead> rxExrSubmitParts(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    /** The expense's fields as text parts (RequestBody values as they are) and its file parts. */
    @SuppressWarnings("unchecked")
    default Observable<baseHead> rxExrSubmit(Map<String, Object> params, List<?> files) {
        // A new map on each call, so the caller's params are not modified.
        Map<String, RequestBody> parts = new HashMap<>();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            Object value = entry.getValue();
            // RequestBody values pass unchanged, so a caller can choose a part's media type;
            // anything else becomes text through String.valueOf, so 1500 is sent as "1500" and
            // null as "null".
            parts.put(entry.getKey(), value instanceof RequestBody ? (RequestBody) value : NET.encode(String.valueOf(value)));
        }
        // The elements are not checked here; the list is handed on as MultipartBody parts.
        return rxExrSubmitParts(parts, (List<MultipartBody.Part>) files);
    }

    @POST("onboarding/info")
    Observable<OnBoardingInfo> rxGetOnBoardingInfo(@Body Map params);

    @POST("onboarding/scale")
    Observable<IndustryScale> rxGetIndustryScale(@Body Map params);

    @POST("onboarding/industry")
    Observable<IndustryCode> rxGetIndustryCode(@Body Map params);

    /**
     * A bare String goes through Gson, so it is sent as a JSON string literal rather than as a
     * field of an object.
     */
    @PUT("onboarding/complete")
    Observable<baseHead> rxPutOnBoardingCompleteInfo(@Body String userId);

    /**
     * A RequestBody body bypasses Gson and is sent with whatever media type the caller gave it.
     */
    @POST("onboarding/preset")
    Observable<baseHead> rxPostCompanyPresetInfo(@Body RequestBody preset);

    @GET("domain")
    Observable<DomainInfo> rxGetDomain();

    @POST("onboarding/preset/v2")
    Observable<PresetResult> rxPostCompanyPresetInfoV2(@Body RequestBody preset);

    @GET("noti/list")
    Observable<RESPONSE_NOTIFICATION_LIST> rxNotiListV2();

    /**
     * Parsed into the same response type as noti/list.
     */
    @GET("noti/exist")
    Observable<RESPONSE_NOTIFICATION_LIST> rxNotiExist();

    @POST("position/list")
    Observable<PositionList> rxPositionList(@Body Map params);

    /**
     * Same path as the multipart form below; this one sends the parameters as a JSON body with no
     * files.
     */
    @POST("lgr/upload")
    Observable<baseHead> rxLgrUpload(@Body Map params);

    @Multipart
    @POST("lgr/upload")
    Observable<baseHead> rxLgrUploadWithFiles(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

    @POST("lgr/update")
    Observable<baseHead> rxLgrUpdate(@Body Map params);

    @Multipart
    @POST("lgr/update")
    Observable<baseHead> rxLgrUpdateWithFiles(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);
}
