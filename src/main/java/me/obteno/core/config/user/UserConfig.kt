package me.obteno.core.config.user

import storage.KeyValueStore

/** The signed-in user's settings, as the sign-in stores them in the settings store. */
object UserConfig {
    /** The signed-in user's id (setting DB_KEY_USER_ID). */
    val userId: String
        get() = KeyValueStore.getInstance().getString("DB_KEY_USER_ID")
}
