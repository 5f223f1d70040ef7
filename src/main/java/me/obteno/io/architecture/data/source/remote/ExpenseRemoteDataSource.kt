/*
 * Calls the expense endpoints of the REST service and turns each reply into calls on the matching
 * ExpenseDataSource callback. Every public method follows the same path: it builds the Rx request
 * from the parameter map and observes it on the io scheduler. A value goes to an on…Result
 * handler, a throwable to an on…Error handler. Result handlers check IORestClient.isSuccess and
 * either hand the body's data to onSuccess or call onError, forwarding the header status code for
 * cancel and submit. One instance is kept in the companion, written both by obtain and by the init
 * block.
 */
package me.obteno.io.architecture.data.source.remote

import io.reactivex.schedulers.Schedulers
import me.obteno.io.architecture.data.source.ExpenseDataSource
import me.obteno.io.net.IORestClient
import me.obteno.io.net.data.DivisionList
import me.obteno.io.net.data.ExpenseCheckList
import me.obteno.io.net.data.ExpenseList
import me.obteno.io.net.data.ExpenseStatistics
import me.obteno.io.net.data.baseHead
import common.CacheFileUtils

/**
 * Concrete implementation of a data source backed by the remote API.
 */
class ExpenseRemoteDataSource: ExpenseDataSource {
    /**
     * Because of observeOn(Schedulers.io()), callbacks run on an io scheduler thread rather than
     * the main thread, so a receiver must switch threads before touching views or calling LiveData
     * setValue.
     */
    override fun loadList(param: HashMap<String, Any>, callback: ExpenseDataSource.LoadCallback) {
        IORestClient.getService().rxExrList(param)
            .observeOn(Schedulers.io())
            .subscribe(
                { result: ExpenseList -> onListResult(callback, result) },
                { error: Throwable -> onListError(callback, error) },
                { completeList() }
            )
    }

    override fun loadDivisions(param: java.util.HashMap<String, Any>, callback: ExpenseDataSource.LoadDivCallback) {
        IORestClient.getService().rxExrDivisionList(param)
            .observeOn(Schedulers.io())
            .subscribe(
                { result: DivisionList -> onDivisionResult(callback, result) },
                { error: Throwable -> onDivisionError(callback, error) },
                { completeDivision() }
            )
    }

    override fun checkInvoiceNum(
        param: java.util.HashMap<String, Any>,
        callback: ExpenseDataSource.CheckCallback
    ) {
        IORestClient.getService().rxExrCheckInvoiceNum(param)
            .observeOn(Schedulers.io())
            .subscribe(
                { result: ExpenseCheckList -> onCheckResult(callback, result) },
                { error: Throwable -> onCheckError(callback, error) },
                { completeCheck() }
            )
    }

    override fun cancel(
        param: java.util.HashMap<String, Any>,
        callback: ExpenseDataSource.UploadCallback
    ) {
        IORestClient.getService().rxExrCancel(param)
            .observeOn(Schedulers.io())
            .subscribe(
                { result: baseHead -> onCancelResult(callback, result) },
                { error: Throwable -> onCancelError(callback, error) },
                { completeCancel() }
            )
    }

    override fun loadStatistics(param: java.util.HashMap<String, Any>, callback: ExpenseDataSource.LoadStatisticsCallback) {
        IORestClient.getService().rxExrMonthly(param)
            .observeOn(Schedulers.io())
            .subscribe(
                { result: ExpenseStatistics -> onStatisticsResult(callback, result) },
                { error: Throwable -> onStatisticsError(callback, error) },
                { completeStatistics() }
            )
    }

    override fun submit(
        param: java.util.HashMap<String, Any>,
        multiParts: List<Any>,
        callback: ExpenseDataSource.UploadCallback
    ) {
        // Submit goes through the upload service and is the only call here that sends multipart
        // parts along with the parameter map.
        IORestClient.getUploadService().rxExrSubmit(param, multiParts)
            .observeOn(Schedulers.io())
            .subscribe(
                { result: baseHead -> onSubmitResult(callback, result) },
                { error: Throwable -> onSubmitError(callback, error) },
                { completeSubmit() }
            )
    }

    companion object {
        private var INSTANCE: ExpenseRemoteDataSource? = null

        /**
         * Returns the cached instance, creating one only when none exists yet.
         */
        fun obtain(): ExpenseRemoteDataSource? {
            if (INSTANCE == null) {
                INSTANCE = ExpenseRemoteDataSource()
            }
            return INSTANCE
        }
    }

    private fun onCheckResult(
        callback: ExpenseDataSource.CheckCallback,
        result: ExpenseCheckList
    ) {
        if (IORestClient.isSuccess(result)) {
            // Only the duplicate list from the body reaches the callback.
            callback.onSuccess(result.body.DUPLICATE_LIST)
        } else {
            callback.onError()
        }
    }

    private fun onCancelResult(
        callback: ExpenseDataSource.UploadCallback,
        result: baseHead
    ) {
        if (IORestClient.isSuccess(result)) {
            callback.onSuccess()
        } else {
            // A reply that fails the success check forwards its header status code to onError.
            val statusCode: String = result.header.STATUS_CODE
            callback.onError(statusCode)
        }
    }

    private fun onSubmitResult(
        callback: ExpenseDataSource.UploadCallback,
        result: baseHead
    ) {
        if (IORestClient.isSuccess(result)) {
            callback.onSuccess()
        } else {
            val statusCode: String = result.header.STATUS_CODE
            callback.onError(statusCode)
        }
    }

    private fun onDivisionResult(
        callback: ExpenseDataSource.LoadDivCallback,
        result: DivisionList
    ) {
        if (IORestClient.isSuccess(result)) {
            callback.onSuccess(result.body.LIST)
        } else {
            callback.onError()
        }
    }

    private fun onStatisticsResult(callback: ExpenseDataSource.LoadStatisticsCallback,
                          result: ExpenseStatistics
    ) {
        if (IORestClient.isSuccess(result)) {
            // The statistics list and the total expense are passed on together in one call.
            callback.onSuccess(result.body.LIST, result.body.TOTAL_EXPENSE)
        } else {
            callback.onError()
        }
    }

    private fun onListResult(callback: ExpenseDataSource.LoadCallback,
                             result: ExpenseList
    ) {
        if (IORestClient.isSuccess(result)) {
            // The count defaults to the list size and is replaced by TOTAL_CNT when the server
            // sends one. For example, 20 rows with TOTAL_CNT "135" give 135, and 20 rows without
            // TOTAL_CNT give 20. A non-numeric TOTAL_CNT makes toInt throw inside the subscriber.
            var totalCnt = result.body.LIST.size
            val totalCntStr = result.body.TOTAL_CNT
            if (totalCntStr != null) {
                totalCnt = totalCntStr.toInt()
            }

            // IS_LAST is converted by CacheFileUtils.parseFlag before reaching the callback as its
            // second argument.
            callback.onSuccess(result.body.LIST, CacheFileUtils.parseFlag(result.body.IS_LAST), totalCnt)
        } else {
            callback.onError()
        }
    }

    private fun completeCheck() {

    }

    private fun completeCancel() {

    }

    private fun completeSubmit() {

    }

    private fun completeDivision() {

    }

    private fun completeStatistics() {

    }

    private fun completeList() {

    }

    /**
     * The throwable is dropped; the callback only learns that the check failed.
     */
    private fun onCheckError(callback: ExpenseDataSource.CheckCallback, errResult: Throwable) {
        callback.onError()
    }

    private fun onCancelError(callback: ExpenseDataSource.UploadCallback, errResult: Throwable) {
        // A transport failure has no response header, so cancel and submit errors reach onError
        // without a server status code.
        callback.onError("")
    }

    private fun onSubmitError(callback: ExpenseDataSource.UploadCallback, errResult: Throwable) {
        callback.onError("")
    }

    private fun onDivisionError(callback: ExpenseDataSource.LoadDivCallback, errResult: Throwable) {
        callback.onError()
    }

    private fun onStatisticsError(callback: ExpenseDataSource.LoadStatisticsCallback, errResult: Throwable) {
        callback.onError()
    }

    private fun onListError(callback: ExpenseDataSource.LoadCallback, errResult: Throwable) {
        callback.onError()
    }

    /**
     * Every new instance becomes the shared one, whether it was made by obtain or constructed
     * directly, so a direct construction replaces the cached instance.
     */
    init {
        INSTANCE = this
    }
}
