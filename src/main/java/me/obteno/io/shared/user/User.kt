package me.obteno.io.shared.user

import java.io.Serializable

/** A user of the app's server (a staff member or leader). */
data class User(val id: String, val name: String, val position: String? = null) : Serializable

/** The older user form the legacy dialogs list. */
data class UserLegacy(val userId: String, val userName: String) : Serializable {
    constructor(user: User) : this(user.id, user.name)
}
