/*
 * Implements every expense and onboarding callback by putting what it receives on a blocking
 * queue. Tests can then wait for answers that arrive on other threads and read them in order. Each
 * overload stores a shape that tests compare directly: a paged list becomes [list, isLast,
 * totalCnt], a list with a total becomes [list, total], a bare success becomes "ok", and errors
 * become "error" or "error <code>".
 */
package me.obteno.io.architecture.data.source.remote

import com.google.gson.JsonObject
import java.util.ArrayList
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import me.obteno.io.architecture.data.source.ExpenseDataSource
import me.obteno.io.architecture.data.source.OnBoardingDataSource
import me.obteno.io.net.data.DomainInfo
import me.obteno.io.shared.onboarding.TutorialStatus

/** Every data-source callback, recorded in the order it comes (callbacks run on IO threads). */
class Calls : ExpenseDataSource.LoadCallback, ExpenseDataSource.LoadDivCallback, ExpenseDataSource.CheckCallback,
    ExpenseDataSource.UploadCallback, ExpenseDataSource.LoadStatisticsCallback,
    OnBoardingDataSource.LoadOnBoardingInfoCallback, OnBoardingDataSource.LoadIndustryScaleListCallback,
    OnBoardingDataSource.LoadIndustryListCallback, OnBoardingDataSource.RequestCallback, OnBoardingDataSource.DomainCallback {
    private val got = LinkedBlockingQueue<Any>()

    /**
     * The poll waits up to ten seconds. On timeout "nothing" comes back, so a failing assertion
     * shows a readable value instead of null.
     */
    fun next(): Any = got.poll(10, TimeUnit.SECONDS) ?: "nothing"

    /** What else comes within a moment, null if nothing. */
    fun more(): Any? = got.poll(300, TimeUnit.MILLISECONDS)

    override fun onSuccess(list: List<JsonObject>, isLast: Boolean, totalCnt: Int) = got.put(listOf(list, isLast, totalCnt))
    override fun onSuccess(list: List<JsonObject>) = got.put(list)
    override fun onSuccess(list: List<JsonObject>, totalExpense: String) = got.put(listOf(list, totalExpense))
    override fun onSuccess(list: ArrayList<TutorialStatus>) = got.put(list)
    override fun onSuccess(body: JsonObject) = got.put(body)
    override fun onSuccess(domain: DomainInfo) = got.put(domain.serverDomain)
    override fun onSuccess() = got.put("ok")
    override fun onError() = got.put("error")
    /**
     * An empty status code yields "error " with a trailing space, which the tests match literally.
     */
    override fun onError(statusCode: String) = got.put("error $statusCode")
}
