// Stand-in for the chat SDK's per-query channel sync type; no member is used.
package com.sendbird.android.internal.caching.sync;

public class c_2 {
}
