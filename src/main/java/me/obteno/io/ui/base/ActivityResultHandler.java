package me.obteno.io.ui.base;

import android.content.Intent;

/**
 * Receives every activity result of the base activity it is registered with, before the hosted
 * fragments do.
 */
public interface ActivityResultHandler {
    void onActivityResultReceived(int requestCode, int resultCode, Intent data);
}
