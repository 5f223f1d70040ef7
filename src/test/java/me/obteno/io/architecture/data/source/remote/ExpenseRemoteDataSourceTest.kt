/*
 * Calls each ExpenseRemoteDataSource request against the test server through a Calls recorder.
 * Each test checks the recorded callback and, where it matters, the rows the server stored. submit
 * sends the four fields with optional multipart parts and waits for the answer, so the later list,
 * check and statistics calls see the stored expenses. ids reduces a result list to its EXR_ID
 * values, or to DIVISION_ID where there is no EXR_ID.
 */
package me.obteno.io.architecture.data.source.remote

import com.google.gson.JsonObject
import java.io.File
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import server.ServerRule

/** The expense calls through ExpenseRemoteDataSource against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class ExpenseRemoteDataSourceTest {
    @get:Rule
    val net = ServerRule()
    private val source = ExpenseRemoteDataSource.obtain()!!
    private val calls = Calls()

    private fun submit(amount: String, invoice: String = "I1", date: String = "2026-03-01", division: String = "D1",
                       files: List<Any> = listOf()): Any {
        source.submit(hashMapOf("AMOUNT" to amount, "INVOICE_NUM" to invoice, "EXR_DATE" to date, "DIVISION_ID" to division), files, calls)
        return calls.next()
    }

    private fun ids(list: Any?) = (list as List<*>).map { (it as JsonObject)["EXR_ID"]?.asString ?: it["DIVISION_ID"].asString }

    @Test
    fun submitSendsTheFieldsAndFilesAsMultipart() {
        val receipt = File.createTempFile("receipt", ".jpg").apply { writeText("abc") }
        // The part's file holds three characters, so the server records SIZE 3 in FILE_LIST.
        val part = MultipartBody.Part.createFormData("FILE_LIST", receipt.name, receipt.asRequestBody(MultipartBody.FORM))
        assertEquals("ok", submit("1200", files = listOf(part)))
        val stored = net.server.table("expense").single()
        assertEquals("1200", stored["AMOUNT"].asString)
        assertEquals("""[{"NAME":"${receipt.name}","SIZE":3}]""", stored["FILE_LIST"].toString())
    }

    @Test
    fun listPagesCarryTheTotalOrFallBackToThePageSize() {
        repeat(3) { submit("100") }
        source.loadList(hashMapOf("PAGE" to 1, "PAGE_SIZE" to 2), calls)
        val (first, firstIsLast, firstTotal) = calls.next() as List<*>
        // With three stored rows and a page size of 2, page 1 holds ids 1 and 2, is not the last
        // page, and reports 3 in all.
        assertEquals(listOf(listOf("1", "2"), false, 3), listOf(ids(first), firstIsLast, firstTotal))
        source.loadList(hashMapOf("PAGE" to 2, "PAGE_SIZE" to 2), calls)
        val (second, secondIsLast, secondTotal) = calls.next() as List<*>
        // Page 2 holds only id 3 and is the last page. Its count is 1, the rows on that page, not
        // the 3 reported by page 1.
        assertEquals(listOf(listOf("3"), true, 1), listOf(ids(second), secondIsLast, secondTotal))
    }

    @Test
    fun divisionsComeFromTheServer() {
        net.server.add("division", """{"DIVISION_ID":"D7","DIVISION_NAME":"Travel"}""")
        source.loadDivisions(hashMapOf(), calls)
        assertEquals(listOf("D7"), ids(calls.next()))
    }

    @Test
    fun invoiceCheckListsTheExpensesWithThatNumberUntilOneIsCancelled() {
        submit("100", invoice = "INV-1"); submit("200", invoice = "INV-2"); submit("300", invoice = "INV-1")
        source.checkInvoiceNum(hashMapOf("INVOICE_NUM" to "INV-1"), calls)
        // Expenses 1 and 3 share INV-1. After 1 is cancelled only 3 matches, and cancelling 1 a
        // second time is refused with 40400.
        assertEquals(listOf("1", "3"), ids(calls.next()))
        source.cancel(hashMapOf("EXR_ID" to "1"), calls)
        assertEquals("ok", calls.next())
        source.checkInvoiceNum(hashMapOf("INVOICE_NUM" to "INV-1"), calls)
        assertEquals(listOf("3"), ids(calls.next()))
        source.cancel(hashMapOf("EXR_ID" to "1"), calls)
        assertEquals("error 40400", calls.next())
    }

    @Test
    fun monthlyStatisticsSumTheMonthPerDivision() {
        submit("100", date = "2026-03-02"); submit("250", date = "2026-03-20", division = "D2")
        submit("50", date = "2026-03-05"); submit("999", date = "2026-04-01")
        source.loadStatistics(hashMapOf("MONTH" to "2026-03"), calls)
        val (list, total) = calls.next() as List<*>
        // D1 sums 100 + 50 = 150 over two rows and D2 has 250. The 999 dated in the following
        // month is left out, so the total is 150 + 250 = 400.
        assertEquals("""[{"DIVISION_ID":"D1","AMOUNT":"150","COUNT":"2"}, {"DIVISION_ID":"D2","AMOUNT":"250","COUNT":"1"}]""", list.toString())
        assertEquals("400", total)
    }

    @Test
    fun failuresPassTheStatusCodeAndMissingAnswersAnEmptyOne() {
        // A non-numeric amount is refused with code 40000.
        assertEquals("error 40000", submit("twelve"))
        net.breakConnection()
        source.loadList(hashMapOf(), calls)
        source.loadDivisions(hashMapOf(), calls)
        source.checkInvoiceNum(hashMapOf("INVOICE_NUM" to "I1"), calls)
        source.loadStatistics(hashMapOf("MONTH" to "2026-03"), calls)
        // With the connection broken, these four calls report through the onError that takes no
        // code, so they give plain "error".
        repeat(4) { assertEquals("error", calls.next()) }
        source.cancel(hashMapOf("EXR_ID" to "1"), calls)
        // cancel and submit use the onError that takes a code and pass an empty one.
        assertEquals("error ", calls.next())
        assertEquals("error ", submit("100"))
    }
}
