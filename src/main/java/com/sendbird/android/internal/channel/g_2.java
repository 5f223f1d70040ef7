/*
 * Compares a message with messages held by a group channel. d returns true when u1() is null or
 * has a smaller w(). e and f require the same L() and a larger k0(), checked against u1() and v1()
 * respectively. f is the only one that changes state, calling H2 on a match. a, b and c forward
 * unchanged.
 */
package com.sendbird.android.internal.channel;

import com.sendbird.android.channel.GroupChannel;
import com.sendbird.android.message.BaseMessage;

public abstract class g_2 {
    public static final boolean d(BaseMessage msg, GroupChannel groupChannel) {
        BaseMessage last = groupChannel.u1();
        return last == null || last.w() < msg.w();
    }

    public static final boolean e(BaseMessage msg, GroupChannel groupChannel) {
        BaseMessage last = groupChannel.u1();
        return last != null && msg.L() == last.L() && msg.k0() > last.k0();
    }

    public static final boolean f(GroupChannel groupChannel, BaseMessage msg) {
        BaseMessage last = groupChannel.v1();
        if (last != null && last.L() == msg.L() && msg.k0() > last.k0()) {
            groupChannel.H2(msg);
            return true;
        }
        return false;
    }

    public static final boolean a(BaseMessage msg, GroupChannel groupChannel) {
        return d(msg, groupChannel);
    }

    public static final boolean b(BaseMessage msg, GroupChannel groupChannel) {
        return e(msg, groupChannel);
    }

    public static final boolean c(GroupChannel groupChannel, BaseMessage msg) {
        return f(groupChannel, msg);
    }
}
