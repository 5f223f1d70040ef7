// Stand-in for the chat SDK's JSON byte helper: UTF-8 bytes to a JSON element and back, through Gson.
package com.sendbird.android.internal;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sendbird.android.shadow.com.google.gson.k_2;

import java.nio.charset.StandardCharsets;

public final class g_2 {
    // Null when the bytes hold no JSON. The callers do not show what flag selects; it is taken and not used.
    public static k_2 a(byte[] bytes, boolean flag) {
        try {
            return new k_2(JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8)));
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static byte[] b(k_2 json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }
}
