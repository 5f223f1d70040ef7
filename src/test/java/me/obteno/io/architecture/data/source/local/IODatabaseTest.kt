/*
 * Exercises the Room DAOs on the database the app's component provides. Each test runs its body on
 * a worker thread through onIo, and the database and Sentry are closed afterwards. Inserts replace
 * rows by key. The paging asserts show that a replaced row moves to the end and in which order
 * limit and offset are passed. The last test turns on Sentry tracing to check that DAO calls add
 * child spans only while a transaction is bound to the scope.
 */
package me.obteno.io.architecture.data.source.local

import io.sentry.ITransaction
import io.sentry.NoOpTransportFactory
import io.sentry.Sentry
import io.sentry.SentryTracer
import io.sentry.TransactionOptions
import java.util.concurrent.Executors
import me.obteno.io.IOApp
import me.obteno.io.architecture.data.C2E
import me.obteno.io.architecture.data.WorkplaceDao
import me.obteno.io.architecture.data.search.SearchHistory
import me.obteno.io.di.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Runs [block] on a thread of its own and waits for it: Room refuses the main thread. */
internal fun <T> onIo(block: () -> T): T = Executors.newSingleThreadExecutor().run { try { submit(block).get() } finally { shutdown() } }

/** The DAO jobs, each through the database the app itself creates. */
@RunWith(RobolectricTestRunner::class)
class IODatabaseTest {
    private val db = (RuntimeEnvironment.getApplication() as IOApp).let { (it.generatedComponent() as AppComponent).database() }

    @After
    fun close() {
        // Sentry.close undoes the init done by the tracing test, so later tests run untraced.
        Sentry.close()
        db.close()
    }

    /**
     * Only the id, the title and the management flag vary. The 3 in the ninth argument is read
     * back as recipientCnt.
     */
    private fun c2e(id: String, mgmt: Boolean, title: String = id) =
        C2E(id, "T", title, 0, 1, 0, "2026-01-01", null, 3, 2, 1, null, mgmt, "c", "cat")

    @Test
    fun c2eUpsertReplacesByKeyAndPagesByManagementFlag() = onIo {
        val dao = db.c2eDao()
        listOf(c2e("a", true), c2e("b", true), c2e("c", false), c2e("d", true)).forEach(dao::insert)
        dao.insert(c2e("a", true, "renamed")) // the replaced row goes to the end
        // getPage takes the limit first and then the offset. The flagged rows come back as b, d,
        // a, because the replacement moved a last. Limit 2 with offset 0 gives b and d, and offset
        // 2 gives a.
        assertEquals(listOf("b", "d"), dao.getPage(2, 0, true).map { it.c2eId })
        val lastPage = dao.getPage(2, 2, true)
        assertEquals(listOf("a"), lastPage.map { it.c2eId })
        assertEquals("renamed", lastPage[0].title)
        assertEquals(3, lastPage[0].recipientCnt)
        // A limit of -1 returns every row with that flag, here only c.
        assertEquals(listOf("c"), dao.getPage(-1, 0, false).map { it.c2eId })
        dao.deleteAll()
        assertTrue(dao.getPage(-1, 0, true).isEmpty() && dao.getPage(-1, 0, false).isEmpty())
    }

    @Test
    fun searchHistoryFindsAndDeletes() = onIo {
        val dao = db.searchHistoryDao()
        val old = SearchHistory("todo", 1, "milk", "2026-01-01")
        val new = SearchHistory("todo", 2, "bread", "2026-03-01")
        val other = SearchHistory("user", 1, "milk", "2026-02-01")
        listOf(old, new, other).forEach(dao::insert)
        dao.insert(SearchHistory("todo", 2, "bread", "2026-04-01").apply { historyId = new.historyId })

        assertEquals(listOf("bread", "milk"), dao.findByType("todo", 10, 0).map { it.content })
        assertEquals("2026-04-01", dao.findByType("todo", 1, 0).single().date)
        assertEquals(listOf(old.historyId), dao.findByType("todo", 10, 1).map { it.historyId })
        assertEquals(listOf("todo"), dao.findByContentAndSubType("milk", 1).map { it.type }.filter { it == "todo" })
        // bread was stored with 2 as its second argument, so asking with 1 finds nothing.
        assertTrue(dao.findByContentAndSubType("bread", 1).isEmpty())
        assertEquals(setOf("todo", "user"), dao.findByContent("milk").map { it.type }.toSet())
        assertTrue(dao.findByType(null, 10, 0).isEmpty())

        dao.deleteById(other.historyId)
        assertEquals(listOf("todo"), dao.findByContent("milk").map { it.type })
        dao.deleteByType("todo")
        assertTrue(dao.findByType("todo", 10, 0).isEmpty())
    }

    @Test
    fun workplacesInsertPageAndDeleteAll() = onIo {
        val dao = db.workplaceDao()
        (1..5).forEach { dao.insert(WorkplaceDao("w$it", "Place $it")) }
        dao.insert(WorkplaceDao("w2", "Moved"))
        // queryWorkplaces takes the offset first and then the limit, the reverse of getPage. After
        // w2 is replaced the order is w1, w3, w4, w5, w2, so (2, 2) gives w4 and w5, and (4, 10)
        // gives only the moved w2.
        assertEquals(listOf("w4", "w5"), dao.queryWorkplaces(2, 2).map { (it as WorkplaceDao).workplaceId })
        assertEquals("Moved", (dao.queryWorkplaces(4, 10).single() as WorkplaceDao).workplaceName)
        dao.deleteAll()
        assertTrue(dao.queryWorkplaces(0, 10).isEmpty())
    }

    @Test
    fun callsAddChildSpansOnlyUnderAnActiveSpan() = onIo {
        // This call comes before Sentry is initialised, so no span may come from it.
        db.c2eDao().insert(c2e("untraced", false))
        Sentry.init { it.dsn = "https://key@sentry.invalid/1"; it.tracesSampleRate = 1.0; it.setTransportFactory(NoOpTransportFactory.getInstance()) }
        // Binding the transaction to the scope lets the DAO calls that follow find it as their
        // parent.
        val tx: ITransaction = Sentry.startTransaction("t", "test", TransactionOptions().apply { isBindToScope = true })
        db.c2eDao().getPage(10, 0, false)
        db.searchHistoryDao().deleteByType("none")
        tx.finish()
        val spans = (tx as SentryTracer).children
        assertEquals(listOf("db.sql.room", "db.sql.room"), spans.map { it.operation })
        assertEquals("me.obteno.io.architecture.data.source.local.dao.SearchHistoryDao", spans[1].description)
    }
}
