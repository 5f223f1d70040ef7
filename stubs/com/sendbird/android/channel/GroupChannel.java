// Stand-in for the chat SDK's group channel: its last message (u1) and a second last-message slot (v1, written by H2).
package com.sendbird.android.channel;

import com.sendbird.android.message.BaseMessage;

public class GroupChannel extends BaseChannel {
    public BaseMessage lastMessage;
    private BaseMessage storedLastMessage;

    public BaseMessage u1() { return lastMessage; }
    public BaseMessage v1() { return storedLastMessage; }
    public void H2(BaseMessage message) { storedLastMessage = message; }
}
