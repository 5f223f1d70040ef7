/*
 * Declares five callbacks that receive a message upsert result, a message, a channel, or a channel
 * with a message, all handled by one implementer.
 */
package com.sendbird.android.internal.channel;

import com.sendbird.android.channel.BaseChannel;
import com.sendbird.android.internal.caching.MessageUpsertResult;
import com.sendbird.android.message.BaseMessage;

public interface b_2 {
    void a(MessageUpsertResult result);
    void b(BaseChannel baseChannel, BaseMessage baseMessage);
    void c(BaseMessage baseMessage);
    void d(BaseMessage baseMessage);
    void e(BaseChannel baseChannel);
}
