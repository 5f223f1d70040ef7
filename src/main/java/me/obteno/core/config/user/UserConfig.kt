package me.obteno.core.config.user

import common.CacheFileUtils
import me.obteno.io.data.Account
import storage.KeyValueStore

/** The signed-in user's settings, as the sign-in stores them in the settings store. */
object UserConfig {
    /** The signed-in user's id: the stored login user's USER_ID. */
    val userId: String
        get() = Account.getLoginUser().USER_ID

    /** True when the user is one of the client's employees (setting DB_KEY_IS_EMPLOYEE is "Y"). */
    fun isEmployee(): Boolean = CacheFileUtils.isTrueValue(KeyValueStore.getInstance().getString("DB_KEY_IS_EMPLOYEE"))

    /** Whether the signed-in user manages workplaces (setting DB_KEY_MANAGER, "Y"/"N"). */
    fun isManager(): Boolean = CacheFileUtils.isTrueValue(KeyValueStore.getInstance().getString("DB_KEY_MANAGER"))
}
