/*
 * Drives the users table's insertion adapter and prepared delete statement directly on the app's
 * database, counting the rows with a raw query after each step.
 */
package me.obteno.io.architecture.data.source.local.dao

import me.obteno.io.IOApp
import me.obteno.io.architecture.data.UserDao
import me.obteno.io.architecture.data.source.local.onIo
import me.obteno.io.di.AppComponent
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The users table's insert and clear statements, on the database the app creates. */
@RunWith(RobolectricTestRunner::class)
class UsersStatementsTest {
    private val db = (RuntimeEnvironment.getApplication() as IOApp).let { (it.generatedComponent() as AppComponent).database() }

    @After
    fun close() = db.close()

    /**
     * moveToFirst puts the cursor on the single COUNT row before it is read, and use closes the
     * cursor.
     */
    private fun users() = db.query("SELECT COUNT(*) FROM users", null).use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun aUserRowIsWrittenThenCleared() = onIo {
        UsersDao_Impl.InsertionAdapterOfUserDao(db).insert(UserDao())
        assertEquals(1, users())
        // The acquired statement is released in finally, so it goes back even if the update
        // throws.
        UsersDao_Impl.PreparedStmtOfDeleteUsers(db).run { val statement = acquire(); try { statement.executeUpdateDelete() } finally { release(statement) } }
        assertEquals(0, users())
    }
}
