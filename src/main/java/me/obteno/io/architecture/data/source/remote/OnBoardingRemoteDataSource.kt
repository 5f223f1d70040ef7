/*
 * Fetches and posts onboarding data through IORestClient's Rx calls and reports each outcome
 * through the caller's callback instead of returning a value. Every method has the same shape. It
 * makes the request, calls observeOn(Schedulers.io()), then subscribes with three handlers: a next
 * handler that checks for success, an error handler that calls onError with an empty code, and an
 * empty completion handler. Most calls judge success with IORestClient.isSuccess, getDomain checks
 * for a non-empty serverDomain, and the V2 preset post compares result.result with
 * IORestClient.SUCCESS.
 */
package me.obteno.io.architecture.data.source.remote

import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import javax.inject.Singleton

import me.obteno.io.architecture.data.source.OnBoardingDataSource
import me.obteno.io.net.IORestClient
import me.obteno.io.shared.onboarding.TutorialStatus

import okhttp3.RequestBody

/**
 * 온보딩 RemoteDataSource
 */
@Singleton
internal class OnBoardingRemoteDataSource : OnBoardingDataSource {

    companion object {

        /**
         * Shared instance that getInstance creates lazily on the first call and hands back
         * unchanged on every later call.
         */
        private var INSTANCE: OnBoardingRemoteDataSource? = null

        fun getInstance(): OnBoardingRemoteDataSource {
            if (INSTANCE == null) {
                INSTANCE = OnBoardingRemoteDataSource()
            }
            // The cast cannot fail here, because the null branch above has just assigned INSTANCE.
            return INSTANCE as OnBoardingRemoteDataSource
        }
    }

    /**
     * getOnBoardingInfo Call
     * @param param HashMap<*, *>
     * @param callback OnBoardingDataSource.LoadOnBoardingInfoCallback
     */
    override fun getOnBoardingInfo(param: HashMap<*, *>, callback: OnBoardingDataSource.LoadOnBoardingInfoCallback) {
        // Because of observeOn(Schedulers.io()), the success and error handlers, and so every
        // callback, run on an io scheduler thread.
        IORestClient.getClient().rxGetOnBoardingInfo(param)
            .observeOn(Schedulers.io())
            .subscribe({ result ->
                when{
                    IORestClient.isSuccess(result) -> {
                        // Only the body's clientTutorialInfoList is passed on; a missing body or a
                        // missing list makes this value null.
                        val onBoardingInfoList : ArrayList<TutorialStatus>? = result.body?.clientTutorialInfoList
                        if (onBoardingInfoList != null)
                            callback.onSuccess(onBoardingInfoList)
                    }
                    else -> {
                        // A non-success response forwards the header STATUS_CODE, so callers can
                        // tell server-side failures apart from transport errors.
                        callback.onError(result.header.STATUS_CODE)
                    }
                }
            }, {
                // Transport and parsing errors carry no status code, so an empty code is sent.
                callback.onError("")
            }, {

            })
    }

    /**
     * getIndustryScaleList Call
     * @param param HashMap<*, *>
     * @param callback OnBoardingDataSource.LoadIndustryScaleListCallback
     */
    override fun getIndustryScaleList(param: HashMap<*, *>, callback: OnBoardingDataSource.LoadIndustryScaleListCallback) {
        IORestClient.getClient().rxGetIndustryScale(param)
            .observeOn(Schedulers.io())
            .subscribe({ result ->
                when {
                    IORestClient.isSuccess(result) -> {
                        // Both the body and its companyScaleList must be present before onSuccess
                        // receives the scale list.
                        result.body?.let {
                            it.companyScaleList?.let {
                                callback.onSuccess(it)
                            }
                        }
                    }
                    else -> {
                        // Unlike getOnBoardingInfo, a non-success response here reports an empty
                        // code rather than the header status.
                        callback.onError("")
                    }
                }
            }, {
                callback.onError("")
            }, {

            })
    }

    /**
     * getIndustryList Call
     * @param param HashMap<*, *>
     * @param callback OnBoardingDataSource.LoadIndustryListCallback
     */
    override fun getIndustryList(param: HashMap<*, *>, callback: OnBoardingDataSource.LoadIndustryListCallback) {
        IORestClient.getClient().rxGetIndustryCode(param)
            .observeOn(Schedulers.io())
            .subscribe({ result ->
                when{
                    IORestClient.isSuccess(result) -> {
                        result.body?.let {
                            // The whole response body, not a nested list, is handed to onSuccess.
                            callback.onSuccess(it)
                        }
                    }
                    else -> {
                        callback.onError("")
                    }
                }
            }, {

                callback.onError("")
            }, {

            })
    }

    /**
     * putOnBoardingCompleteInfo Call
     * @param param String
     * @param callback OnBoardingDataSource.RequestCallback
     */
    override fun putOnBoardingCompleteInfo(param: String, callback: OnBoardingDataSource.RequestCallback) {
        IORestClient.getClient().rxPutOnBoardingCompleteInfo(param)
            .observeOn(Schedulers.io())
            .subscribe({ result ->
                when{
                    IORestClient.isSuccess(result) -> {
                        // This put passes no data back on success; the caller only learns that it
                        // succeeded.
                        callback.onSuccess()
                    }
                    else -> {
                        // As in getOnBoardingInfo, a failed put forwards the server's header
                        // STATUS_CODE.
                        callback.onError(result.header.STATUS_CODE)
                    }
                }
            }, {
                callback.onError("")
            }, {

            })
    }

    /**
     * postCompanyPreset Call
     * @param param RequestBody
     * @param callback OnBoardingDataSource.RequestCallback
     */
    override fun postCompanyPreset(param: RequestBody, callback: OnBoardingDataSource.RequestCallback) {
        IORestClient.getClient().rxPostCompanyPresetInfo(param)
            .observeOn(Schedulers.io())
            .subscribe({ result ->
                when {
                    IORestClient.isSuccess(result) -> {
                        callback.onSuccess()
                    }
                    else -> {
                        // A rejected preset post reports an empty code, the same as a transport
                        // error, so the two cannot be told apart.
                        callback.onError("")
                    }
                }
            }, {
                callback.onError("")
            }, {

            })
    }

    /**
     * getDomain Call
     * @param callback OnBoardingDataSource.DomainCallback
     */
    override fun getDomain(callback: OnBoardingDataSource.DomainCallback) {
        IORestClient.getClient().rxGetDomain()
            .observeOn(Schedulers.io())
            .subscribe({ result ->
                when {
                    // Success is decided by the domain itself rather than by isSuccess, so a null
                    // or empty serverDomain goes to onError.
                    !result.serverDomain.isNullOrEmpty() -> {
                        callback.onSuccess(result)
                    }
                    else -> {
                        callback.onError("")
                    }
                }
            }, {
                callback.onError("")
            }, {

            })
    }

    /**
     * postCompanyPresetV2 Call
     * 결과 코드 "20000"이면 성공, 그 외에는 결과 코드로 onError 호출
     * @param values RequestBody
     * @param callback OnBoardingDataSource.RequestCallback
     */
    override fun postCompanyPresetV2(values: RequestBody, callback: OnBoardingDataSource.RequestCallback) {
        IORestClient.getClient().rxPostCompanyPresetInfoV2(values)
            .observeOn(Schedulers.io())
            .subscribe({ result ->
                if(result.result == IORestClient.SUCCESS){
                    callback.onSuccess()
                }else{
                    // When result.result is null, the elvis branch falls back to an empty code.
                    result.result?.let { callback.onError(it) } ?: callback.onError("")
                }
            }, {
                // Transport failures of the V2 post also report an empty code.
                callback.onError("")
            }, {

            })
    }
}
