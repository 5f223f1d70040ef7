// Stand-in for the chat SDK's public/private channel filter of a channel list query.
package com.sendbird.android.channel.query;

public enum PublicChannelFilter { ALL, PUBLIC, PRIVATE }
