// Stand-in for the chat SDK's group channel list query (the SDK is not served here): holds the filters that the channel-list SQL builder reads.
package com.sendbird.android.channel.query;

import com.sendbird.android.channel.SuperChannelFilter;

import java.util.List;

public class GroupChannelListQuery {
    public boolean includeEmpty = true;
    public boolean includeFrozen = true;
    public SuperChannelFilter superChannelFilter = SuperChannelFilter.ALL;
    public PublicChannelFilter publicChannelFilter = PublicChannelFilter.ALL;
    public List<String> channelUrls;
    public String customTypePrefix;
    public Long createdBefore;
    public Long createdAfter;
    public List<String> customTypes;
    public String channelNameContains;
    public MyMemberStateFilter memberStateFilter = MyMemberStateFilter.ALL;

    public boolean o() { return includeEmpty; }
    public boolean p() { return includeFrozen; }
    // read by the SQL builder without effect
    public void n() { }
    public SuperChannelFilter C() { return superChannelFilter; }
    public PublicChannelFilter z() { return publicChannelFilter; }
    public List<String> e() { return channelUrls; }
    public String j() { return customTypePrefix; }
    public Long h() { return createdBefore; }
    public Long f() { return createdAfter; }
    public List<String> k() { return customTypes; }
    public String d() { return channelNameContains; }
    public MyMemberStateFilter w() { return memberStateFilter; }
}
