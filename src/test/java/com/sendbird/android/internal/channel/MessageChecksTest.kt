/*
 * Tests g_2's checks of a message against a GroupChannel, first with no last message and then with
 * one. a and b are checked against the lastMessage field; c is checked against the message given
 * to H2, which v1 is expected to return until c accepts a replacement.
 */
package com.sendbird.android.internal.channel

import com.sendbird.android.channel.GroupChannel
import com.sendbird.android.message.BaseMessage
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The checks of a message against a group channel's last messages. */
class MessageChecksTest {
    private fun msg(id: Long, createdAt: Long, updatedAt: Long) = BaseMessage(id, createdAt, updatedAt)

    @Test
    fun newerAndUpdatedAgainstTheLastMessage() {
        val channel = GroupChannel()
        assertTrue(g_2.a(msg(1, 10, 10), channel))
        assertFalse(g_2.b(msg(1, 10, 10), channel))
        channel.lastMessage = msg(1, 10, 10)
        // Against a last message created at 10, creation at 11 passes a and creation at 10 fails,
        // so a needs a strictly later creation time.
        assertTrue(g_2.a(msg(2, 11, 0), channel))
        assertFalse(g_2.a(msg(2, 10, 0), channel))
        assertTrue(g_2.b(msg(1, 10, 11), channel))
        assertFalse(g_2.b(msg(1, 10, 10), channel))
        // Same times but a different id fail b, so b needs the same message id as well as a later
        // updatedAt.
        assertFalse(g_2.b(msg(2, 10, 11), channel))
    }

    @Test
    fun storedLastMessageIsReplacedOnlyByANewerUpdateOfItself() {
        val channel = GroupChannel()
        val stored = msg(1, 10, 10)
        assertFalse(g_2.c(channel, stored))
        channel.H2(stored)
        assertFalse(g_2.c(channel, msg(2, 10, 20)))
        assertFalse(g_2.c(channel, msg(1, 10, 10)))
        assertSame(stored, channel.v1())
        val update = msg(1, 10, 11)
        assertTrue(g_2.c(channel, update))
        assertSame(update, channel.v1())
    }
}
