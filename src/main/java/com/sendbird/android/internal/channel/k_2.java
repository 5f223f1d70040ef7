/*
 * Declares operations on group channel lists; most take a list query order, and P takes a full
 * query.
 */
package com.sendbird.android.internal.channel;

import com.sendbird.android.channel.query.GroupChannelListQuery;
import com.sendbird.android.channel.query.GroupChannelListQueryOrder;
import com.sendbird.android.internal.caching.sync.c_2;

import java.util.List;

public interface k_2 {
    boolean D();
    r_2 F(GroupChannelListQueryOrder order);
    void O();
    c_2 P(GroupChannelListQuery query);
    boolean e0(GroupChannelListQueryOrder order);
    void m();
    void y(GroupChannelListQueryOrder order, List channels, List channels2);
}
