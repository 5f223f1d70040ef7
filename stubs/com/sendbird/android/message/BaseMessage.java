// Stand-in for the chat SDK's message: its id (L), creation time (w) and update time (k0).
package com.sendbird.android.message;

public class BaseMessage {
    private final long messageId;
    private final long createdAt;
    private final long updatedAt;

    public BaseMessage(long messageId, long createdAt, long updatedAt) {
        this.messageId = messageId;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
    }

    public long L() { return messageId; }
    public long w() { return createdAt; }
    public long k0() { return updatedAt; }
}
