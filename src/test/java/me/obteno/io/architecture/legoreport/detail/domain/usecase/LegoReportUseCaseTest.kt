/*
 * Sends reports through UploadLegoReport and UpdateLegoReport over a real LGRRepository and checks
 * the single row the test server stores under report. The helpers build reports from typed blocks
 * whose attachment paths point at temp files. Each file's content is its own name, so each SIZE
 * equals the length of that name. Files under the cache_shopl folder are expected to be deleted
 * after sending, while files elsewhere stay. Whether any attachment exists decides between plain
 * parameters and a multipart request.
 */
package me.obteno.io.architecture.legoreport.detail.domain.usecase

import java.io.File
import java.nio.file.Files
import me.obteno.io.architecture.run
import me.obteno.io.architecture.data.source.LGRRepository
import me.obteno.io.net.data.AttachFileData
import me.obteno.io.net.data.LegoReport
import me.obteno.io.net.data.LegoReportBlock
import me.obteno.io.net.data.LegoReportBlockSubCheckList
import me.obteno.io.shared.workplace.AttachImageData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog
import server.ServerRule

/** UploadLegoReport and UpdateLegoReport through LGRRepository against the replacement server. */
@RunWith(RobolectricTestRunner::class)
class LegoReportUseCaseTest {
    @get:Rule
    val net = ServerRule()
    private val dir = Files.createTempDirectory("lgr").toFile()
    private val cache = File(dir, "me.obteno.io.sss/cache_shopl").apply { mkdirs() }

    private fun file(parent: File, name: String) = File(parent, name).apply { writeText(name) }.path

    private fun block(type: String, value: String?, images: List<String?>? = null, files: List<String?>? = null,
                      checks: List<String>? = null) = LegoReportBlock().apply {
        CPNT_ID = "C$type"; CPNT_TYPE = type; VALUE = value
        this.images = images?.map { path -> AttachImageData().apply { ATTACH_IMG = path } }
        this.files = files?.map { path -> AttachFileData().apply { ATTACH_FILE = path } }
        // Each check-list path becomes its own check entry holding one image.
        CHECK_LIST = checks?.map { path ->
            LegoReportBlockSubCheckList().apply { this.images = listOf(AttachImageData().apply { ATTACH_IMG = path }) }
        }
    }

    private fun report(vararg blocks: LegoReportBlock) = LegoReport().apply {
        LGRG_ID = "G1"; TMPL_ID = "T1"; CPNT_LIST = blocks.toList()
        REPORT_STATUS_INFO = LegoReport.StatusInfo().apply { LABEL_ID = "L1" }
    }

    /**
     * Reads the named columns of the only stored report: primitives as strings, arrays and objects
     * as JSON text, and absent keys as null.
     */
    private fun stored(vararg keys: String) = net.server.table("report").single().let { row -> keys.map { key -> row[key]?.let { if (it.isJsonPrimitive) it.asString else it.toString() } } }

    @Test
    fun uploadWithoutExistingAttachmentsSendsPlainParameters() {
        // The only image path names a file that was never written, so no attachment exists and the
        // request goes out as plain parameters.
        val report = report(block("0101", "fine"), block("0102", null), block("0801", "photo", images = listOf("$dir/none.jpg")))
        assertEquals("ok", UploadLegoReport(LGRRepository()).run(UploadLegoReport.RequestValues(report, "W1", "Daily")))
        // DATA keeps the id, type and value of each block but drops the 0102 block whose value is
        // null. STATUS_ID comes from the status LABEL_ID, and IMG_LIST is absent.
        assertEquals(listOf("G1", "T1", "Daily", "W1", "L1", null, """{"CPNT_LIST":[{"CPNT_ID":"C0101","CPNT_TYPE":"0101",""" +
            """"VALUE":"fine"},{"CPNT_ID":"C0801","CPNT_TYPE":"0801","VALUE":"photo"}]}"""),
            stored("LGRG_ID", "TMPL_ID", "REPORT_TITLE", "WORKPLACE_ID", "STATUS_ID", "IMG_LIST", "DATA"))
    }

    @Test
    fun uploadWithAttachmentsSendsMultipartSkipsMissingFilesAndDeletesCachedOnes() {
        val cached = file(cache, "doc.pdf")
        val kept = file(dir, "other.pdf")
        val missing = "$dir/missing.jpg"
        // The images are a b.jpg, a path with no file, and a null, and the check list adds
        // check.jpg. The files are one cached, one kept, and a null.
        val report = report(block("0801", "photo", images = listOf(file(dir, "a b.jpg"), missing, null)),
            block("0501", "done", checks = listOf(file(dir, "check.jpg"))), block("0802", "docs", files = listOf(cached, kept, null)))
        assertEquals("ok", UploadLegoReport(LGRRepository()).run(UploadLegoReport.RequestValues(report, null, null)))
        // Only existing files are listed, with check-list images after the block images. "a b.jpg"
        // and "doc.pdf" are 7 characters long, and "check.jpg" and "other.pdf" are 9.
        assertEquals(listOf("G1", "L1", """[{"NAME":"a b.jpg","SIZE":7},{"NAME":"check.jpg","SIZE":9}]""",
            """[{"NAME":"doc.pdf","SIZE":7},{"NAME":"other.pdf","SIZE":9}]""", null),
            stored("LGRG_ID", "STATUS_ID", "IMG_LIST", "FILE_LIST", "REPORT_TITLE"))
        assertFalse(File(cached).exists())
        assertTrue(File(kept).exists())
        // The skipped image is logged under the Analysis tag together with its path.
        assertTrue(ShadowLog.getLogsForTag("Analysis").any { it.msg == "FILE: image not exist : $missing" })
    }

    @Test
    fun updateReplacesTheStoredReportWithPlainParametersOrWithFiles() {
        net.server.add("report", """{"REPORT_ID":"R9","LGRG_ID":"G1","TMPL_ID":"T1","REPORT_TITLE":"Old"}""")
        val report = report(block("0101", "new"), block("0102", null)).apply { REPORT_ID = "R9" }
        assertEquals("ok", UpdateLegoReport(LGRRepository()).run(UpdateLegoReport.RequestValues(report, null, "New")))
        // Unlike the upload, the update keeps the 0102 block whose value is null, only without a
        // VALUE.
        assertEquals(listOf("New", """{"CPNT_LIST":[{"CPNT_ID":"C0101","CPNT_TYPE":"0101","VALUE":"new"},""" +
            """{"CPNT_ID":"C0102","CPNT_TYPE":"0102"}]}"""), stored("REPORT_TITLE", "DATA"))

        val cached = file(cache, "doc.pdf")
        // The second update attaches a file, so it is sent with files. The missing PDF is dropped
        // and the cached one deleted.
        report.CPNT_LIST = listOf(block("0802", "docs", files = listOf(cached, "$dir/missing.pdf")))
        assertEquals("ok", UpdateLegoReport(LGRRepository()).run(UpdateLegoReport.RequestValues(report, null, "Newer")))
        assertEquals(listOf("Newer", """[{"NAME":"doc.pdf","SIZE":7}]"""), stored("REPORT_TITLE", "FILE_LIST"))
        assertFalse(File(cached).exists())
    }

    @Test
    fun refusedAndUnansweredCallsReachTheCaller() {
        val report = report(block("0101", "fine"))
        // A report without TMPL_ID is refused with 40000. Updating the unknown R404 is refused
        // with 40400.
        assertEquals("error 40000", UploadLegoReport(LGRRepository()).run(UploadLegoReport.RequestValues(report.apply { TMPL_ID = null }, null, null)))
        assertEquals("error 40400", UpdateLegoReport(LGRRepository()).run(UpdateLegoReport.RequestValues(report.apply { REPORT_ID = "R404" }, null, null)))
        net.breakConnection()
        // With the connection broken, the error comes with an empty code.
        assertEquals("error ", UploadLegoReport(LGRRepository()).run(UploadLegoReport.RequestValues(report(), null, null)))
    }
}
