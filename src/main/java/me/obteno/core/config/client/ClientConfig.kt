package me.obteno.core.config.client

import common.CacheFileUtils
import storage.KeyValueStore

/** The settings of the user's client (company), as the sign-in stores them in the settings store. */
object ClientConfig {
    /** True when the client forbids downloading document files (setting DB_KEY_DOWNLOAD_RESTRICTED is "Y"). */
    fun isDownloadRestricted(): Boolean =
        CacheFileUtils.isTrueValue(KeyValueStore.getInstance().getString("DB_KEY_DOWNLOAD_RESTRICTED"))

    /** The client's id (setting DB_KEY_CLIENT_ID). */
    val clientId: String
        get() = KeyValueStore.getInstance().getString("DB_KEY_CLIENT_ID")

    /** The id of the client's chatbot (setting DB_KEY_CHATBOT_ID). */
    val chatBotId: String
        get() = KeyValueStore.getInstance().getString("DB_KEY_CHATBOT_ID")
}
