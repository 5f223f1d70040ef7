// Stand-in for the chat SDK's per-order channel list type; no member is used.
package com.sendbird.android.internal.channel;

public class r_2 {
}
