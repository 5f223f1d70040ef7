package com.sendbird.android.internal;

/**
 * Declares two parameterless callbacks, h and o, for implementers.
 */
public interface d_2 {
    void h();
    void o();
}
