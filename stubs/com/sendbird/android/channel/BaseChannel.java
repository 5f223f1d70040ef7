// Stand-in for the chat SDK's base channel type.
package com.sendbird.android.channel;

public class BaseChannel {
}
