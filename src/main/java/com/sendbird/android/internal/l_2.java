package com.sendbird.android.internal;

/**
 * Declares two parameterless callbacks, i and n, for implementers.
 */
public interface l_2 {
    void i();
    void n();
}
