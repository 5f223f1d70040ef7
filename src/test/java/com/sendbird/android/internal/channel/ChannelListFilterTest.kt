/*
 * Checks the WHERE clauses that a_2.a and a_2.b add to a SQLiteQueryBuilder for a
 * GroupChannelListQuery. One test runs a_2.a's builder against an in-memory table in which each
 * row fails exactly one condition. The others compare the text a_2.b appends, clause by clause,
 * including the SendbirdException raised when the created-at bounds are inverted.
 */
package com.sendbird.android.internal.channel

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQueryBuilder
import com.sendbird.android.channel.SuperChannelFilter
import com.sendbird.android.channel.query.GroupChannelListQuery
import com.sendbird.android.channel.query.MyMemberStateFilter
import com.sendbird.android.channel.query.PublicChannelFilter
import com.sendbird.android.exception.SendbirdException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The channel-list filter on Android's SQLiteQueryBuilder, after a condition the builder already holds. */
@RunWith(RobolectricTestRunner::class)
class ChannelListFilterTest {
    /**
     * SQLiteQueryBuilder wraps the appended text in "WHERE (...)", so "(1 AND is_public = 1)"
     * comes back from where() as " AND is_public = 1"; each clause the filter adds must therefore
     * start with " AND".
     */
    private fun builder() = SQLiteQueryBuilder().apply { tables = "channels"; appendWhere("1") }

    /** What the filter appends after the first condition. */
    private fun where(query: GroupChannelListQuery): String =
        a_2.b(query, builder()).buildQuery(null, null, null, null, null, null)
            .substringAfter("WHERE (1").removeSuffix(")")

    @Test
    fun filterSelectsTheMatchingChannels() {
        // SQLiteDatabase.create(null) opens an in-memory database, so each run starts with an
        // empty table.
        val db = SQLiteDatabase.create(null)
        db.execSQL("CREATE TABLE channels(channel_url TEXT, has_last_message INT, is_frozen INT, custom_type TEXT, created_at INT, channel_name TEXT, member_state TEXT)")
        fun row(url: String, last: Int = 1, frozen: Int = 0, type: String = "news1", at: Int = 100, name: String = "Team O'Neil", state: String = "joined") =
            db.execSQL("INSERT INTO channels VALUES(?,?,?,?,?,?,?)", arrayOf(url, last, frozen, type, at, name, state))
        // Row "a" meets every condition. Each other row differs from the defaults in one column
        // only, and "unlisted" differs only by being absent from channelUrls, so every row that
        // drops out points to one clause.
        row("a"); row("empty", last = 0); row("frozen", frozen = 1); row("other-type", type = "sport"); row("late", at = 300)
        row("early", at = 10); row("other-name", name = "Board"); row("invited", state = "invited"); row("unlisted")
        val query = GroupChannelListQuery().apply {
            includeEmpty = false; includeFrozen = false; customTypePrefix = "news"; createdBefore = 200; createdAfter = 50
            // The keyword holds an apostrophe, so "Team O'Neil" can match only if the filter
            // quotes the value correctly in the built SQL.
            channelNameContains = "O'Ne"; memberStateFilter = MyMemberStateFilter.JOINED
            channelUrls = listOf("a", "empty", "frozen", "other-type", "late", "early", "other-name", "invited")
        }
        // Selection, arguments and ordering are all null here, so only the filter's clauses decide
        // which rows come back.
        val urls = a_2.a(query, builder()).query(db, arrayOf("channel_url"), null, null, null, null, null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList() }
        assertEquals(listOf("a"), urls)
    }

    @Test
    fun eachFilterValueAddsItsClauseAndAllAddsNone() {
        mapOf(SuperChannelFilter.SUPER_CHANNEL_ONLY to " AND is_super = 1", SuperChannelFilter.BROADCAST_CHANNEL_ONLY to " AND is_broadcast = 1",
            SuperChannelFilter.EXCLUSIVE_CHANNEL_ONLY to " AND is_exclusive = 1", SuperChannelFilter.NONSUPER_CHANNEL_ONLY to " AND is_super = 0",
            SuperChannelFilter.ALL to "").forEach { (f, clause) -> assertEquals(clause, where(GroupChannelListQuery().apply { superChannelFilter = f })) }
        mapOf(PublicChannelFilter.PUBLIC to " AND is_public = 1", PublicChannelFilter.PRIVATE to " AND is_public = 0", PublicChannelFilter.ALL to "")
            .forEach { (f, clause) -> assertEquals(clause, where(GroupChannelListQuery().apply { publicChannelFilter = f })) }
        // All three invited values give the same member_state = 'invited' clause, so invitations
        // from friends and non-friends are not told apart.
        mapOf(MyMemberStateFilter.INVITED_BY_NON_FRIEND to " AND member_state = 'invited'", MyMemberStateFilter.INVITED_BY_FRIEND to " AND member_state = 'invited'",
            MyMemberStateFilter.INVITED to " AND member_state = 'invited'", MyMemberStateFilter.ALL to "")
            .forEach { (f, clause) -> assertEquals(clause, where(GroupChannelListQuery().apply { memberStateFilter = f })) }
    }

    @Test
    fun emptyListsAndPrefixAddNothingButAnEmptyKeywordStillMatches() {
        assertEquals("", where(GroupChannelListQuery().apply { channelUrls = emptyList(); customTypes = emptyList(); customTypePrefix = "" }))
        // Empty lists and an empty prefix add nothing, but an empty keyword still adds LIKE '%%',
        // which matches any non-null name.
        assertEquals(" AND channel_name LIKE '%%'", where(GroupChannelListQuery().apply { channelNameContains = "" }))
        // customTypes adds an IS NOT NULL guard before the IN list, and each value is quoted
        // inline.
        assertEquals(" AND custom_type IS NOT NULL AND custom_type IN ('a','b')", where(GroupChannelListQuery().apply { customTypes = listOf("a", "b") }))
    }

    @Test
    fun createdAtBoundsAreInclusiveAndBeforeMustExceedAfter() {
        // Both bounds are inclusive, so before 100 and after 99 leave created_at 99 and 100.
        assertEquals(" AND created_at <= 100 AND created_at >= 99", where(GroupChannelListQuery().apply { createdBefore = 100; createdAfter = 99 }))
        assertEquals(" AND created_at <= 100", where(GroupChannelListQuery().apply { createdBefore = 100 }))
        assertEquals(" AND created_at >= 100", where(GroupChannelListQuery().apply { createdAfter = 100 }))
        // An after value equal to or above before, here 100 or 150 against 100, must throw code
        // 400111; 99 against 100 passes, so before must exceed after by at least 1.
        for (after in listOf(100L, 150L)) {
            val e = assertThrows(SendbirdException::class.java) { where(GroupChannelListQuery().apply { createdBefore = 100; createdAfter = after }) }
            assertEquals(400111, e.code)
        }
    }
}
