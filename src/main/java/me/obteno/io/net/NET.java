package me.obteno.io.net;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** Values for the server's multipart calls. */
public final class NET {
    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    private NET() {
    }

    /** A text part holding the value. */
    public static RequestBody encode(String value) {
        return RequestBody.create(TEXT, value);
    }
}
