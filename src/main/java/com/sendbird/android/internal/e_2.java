/*
 * Base for converting objects to and from bytes through a JSON element from the shaded Gson.
 * Subclasses supply g (object to JSON) and e (JSON to object). f and deserialize wrap these with
 * g_2 helpers. The $default methods follow Kotlin's default-argument bridge: bit 2 of mask marks
 * flag as omitted, and a non-null superCall is rejected.
 */
package com.sendbird.android.internal;

import com.sendbird.android.shadow.com.google.gson.k_2;

public abstract class e_2 {
    // Serializes the object to bytes.
    public final byte[] f(Object object) {
        return g_2.b(g(object));
    }

    public static Object deserialize$default(e_2 serializer, byte[] bytes, boolean flag, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deserialize");
        }
        // Mask 2 forces flag to true whatever was passed in; mask 0 keeps the caller's flag.
        if ((mask & 2) != 0) {
            flag = true;
        }
        return serializer.deserialize(bytes, flag);
    }

    public final Object deserialize(byte[] bytes, boolean flag) {
        k_2 json;
        // Null bytes, or bytes that yield a null JSON element, return null without calling e.
        if (bytes != null && (json = deserializeToJson(bytes, flag)) != null) {
            return e(json);
        }
        return null;
    }

    public static k_2 deserializeToJson$default(e_2 serializer, byte[] bytes, boolean flag, int mask, Object superCall) {
        if (superCall != null) {
            throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: deserializeToJson");
        }
        if ((mask & 2) != 0) {
            flag = true;
        }
        return serializer.deserializeToJson(bytes, flag);
    }

    public final k_2 deserializeToJson(byte[] bytes, boolean flag) {
        // Null bytes return null without reaching the helper.
        if (bytes != null) {
            return g_2.a(bytes, flag);
        }
        return null;
    }

    // Converts the object to a JSON element.
    public abstract k_2 g(Object object);

    // Converts a JSON element back to the object.
    public abstract Object e(k_2 json);
}
