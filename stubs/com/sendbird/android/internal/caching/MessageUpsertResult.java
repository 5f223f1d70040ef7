// Stand-in for the chat SDK's result of a cached message upsert; no member is used.
package com.sendbird.android.internal.caching;

public class MessageUpsertResult {
}
