package com.sendbird.android.internal;

/**
 * Declares a keyed subscription contract: u registers a subscriber under a key with a weak flag, C
 * takes a key, and T and v take a message.
 */
public interface m_2 {
    void u(String key, Object subscriber, boolean weak);

    Object C(String key);

    void T(Object message);

    Object v(Object message);

    // Helpers for calls that rely on default arguments.
    abstract class a_2 {
        public static void subscribe$default(m_2 subscribable, String key, Object subscriber, boolean weak, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: subscribe");
            }
            // Bit 4 of mask marks the weak argument as omitted, so it defaults to false.
            if ((mask & 4) != 0) {
                weak = false;
            }
            subscribable.u(key, subscriber, weak);
        }
    }
}
