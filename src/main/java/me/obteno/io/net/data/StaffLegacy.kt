package me.obteno.io.net.data

/** The older form of a staff member (id and name). */
data class StaffLegacy(val userId: String?, val userName: String?) {
    constructor(user: LoginUser) : this(user.USER_ID, user.USER_NAME)
}
