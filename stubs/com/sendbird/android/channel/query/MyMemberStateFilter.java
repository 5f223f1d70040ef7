// Stand-in for the chat SDK's filter on the current user's member state in a channel list query.
package com.sendbird.android.channel.query;

public enum MyMemberStateFilter { ALL, JOINED, INVITED_BY_NON_FRIEND, INVITED_BY_FRIEND, INVITED }
