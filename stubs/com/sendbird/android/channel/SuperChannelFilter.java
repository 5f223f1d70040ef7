// Stand-in for the chat SDK's super/broadcast/exclusive channel filter of a channel list query.
package com.sendbird.android.channel;

public enum SuperChannelFilter { ALL, SUPER_CHANNEL_ONLY, BROADCAST_CHANNEL_ONLY, EXCLUSIVE_CHANNEL_ONLY, NONSUPER_CHANNEL_ONLY }
