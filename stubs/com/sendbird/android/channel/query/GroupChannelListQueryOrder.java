// Stand-in for the chat SDK's channel list order, used only as a key type by the internal interfaces.
package com.sendbird.android.channel.query;

public enum GroupChannelListQueryOrder {}
