/*
 * Calls each OnBoardingRemoteDataSource request against the test server through a Calls recorder.
 * Each test checks the recorded answer and, for the presets, the stored rows. The failure test
 * first sends requests the server refuses, then breaks the connection, and uses Calls.more to show
 * that no request answers twice.
 */
package me.obteno.io.architecture.data.source.remote

import com.google.gson.JsonObject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ServerRule

/** The onboarding calls through OnBoardingRemoteDataSource against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class OnBoardingRemoteDataSourceTest {
    @get:Rule
    val net = ServerRule()
    private val source = OnBoardingRemoteDataSource.getInstance()
    private val calls = Calls()

    private fun json(text: String) = text.toRequestBody("application/json".toMediaType())

    @Test
    fun completingOnboardingAddsTheUsersTutorialRecord() {
        source.getOnBoardingInfo(hashMapOf("USER_ID" to "u1"), calls)
        // u1 has no tutorial record until putOnBoardingCompleteInfo runs. The record belongs to
        // one user, so u2 still gets an empty list.
        assertEquals(0, (calls.next() as List<*>).size)
        source.putOnBoardingCompleteInfo("u1", calls)
        assertEquals("ok", calls.next())
        source.getOnBoardingInfo(hashMapOf("USER_ID" to "u1"), calls)
        assertEquals(1, (calls.next() as List<*>).size)
        source.getOnBoardingInfo(hashMapOf("USER_ID" to "u2"), calls)
        assertEquals(0, (calls.next() as List<*>).size)
    }

    @Test
    fun industryScalesAndCodesComeFromTheServer() {
        net.server.add("scale", """{"SCALE":"1-10"}""")
        net.server.add("industry", """{"CODE":"RETAIL"}""")
        source.getIndustryScaleList(hashMapOf<String, Any>(), calls)
        // Scales arrive as a list of objects, while industries arrive as one body whose LIST holds
        // them.
        assertEquals("""[{"SCALE":"1-10"}]""", calls.next().toString())
        source.getIndustryList(hashMapOf<String, Any>(), calls)
        assertEquals("""[{"CODE":"RETAIL"}]""", (calls.next() as JsonObject)["LIST"].toString())
    }

    @Test
    fun companyPresetIsStored() {
        source.postCompanyPreset(json("""{"SHIFT":"DAY"}"""), calls)
        assertEquals("ok", calls.next())
        assertEquals("""[{"SHIFT":"DAY"}]""", net.server.table("preset").toString())
    }

    @Test
    fun companyPresetV2IsStoredAndAnsweredOnce() {
        source.postCompanyPresetV2(json("""{"SHIFT":"NIGHT"}"""), calls)
        assertEquals("ok", calls.next())
        // more() waits briefly for a second callback, and null means the V2 call answered exactly
        // once.
        assertNull(calls.more())
        assertEquals("""[{"SHIFT":"NIGHT"}]""", net.server.table("preset").toString())
    }

    @Test
    fun domainIsTheServersAddress() {
        source.getDomain(calls)
        // The domain is the server URL without its trailing slash.
        assertEquals(net.server.url(), calls.next().toString() + "/")
    }

    @Test
    fun failuresPassTheirCodeWhereTheCodeReadsItElseAnEmptyOne() {
        source.getOnBoardingInfo(hashMapOf<String, Any>(), calls)
        // A missing USER_ID, and below an empty user id, both bring the server's 40000 to the
        // callback.
        assertEquals("error 40000", calls.next())
        source.putOnBoardingCompleteInfo("", calls)
        assertEquals("error 40000", calls.next())
        source.postCompanyPreset(json("[]"), calls)
        // Both preset calls refuse a JSON array, but only V2 passes the code on. The first reports
        // an empty code.
        assertEquals("error ", calls.next())
        source.postCompanyPresetV2(json("[]"), calls)
        assertEquals("error 40000", calls.next())
        assertNull(calls.more())
        net.breakConnection()
        source.getOnBoardingInfo(hashMapOf("USER_ID" to "u1"), calls)
        source.getIndustryScaleList(hashMapOf<String, Any>(), calls)
        source.getIndustryList(hashMapOf<String, Any>(), calls)
        source.putOnBoardingCompleteInfo("u1", calls)
        source.postCompanyPreset(json("{}"), calls)
        source.getDomain(calls)
        source.postCompanyPresetV2(json("{}"), calls)
        // Once the connection is broken, all seven requests fail with an empty code, and nothing
        // more arrives after them.
        repeat(7) { assertEquals("error ", calls.next()) }
        assertNull(calls.more())
    }
}
