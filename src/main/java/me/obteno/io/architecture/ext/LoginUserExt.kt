package me.obteno.io.architecture.ext

import me.obteno.io.net.data.LoginUser
import me.obteno.io.shared.staff.StaffProfile

/** No user is signed in. */
fun LoginUser.isEmpty() = USER_ID.isNullOrEmpty()

fun LoginUser.toStaffProfile() = StaffProfile(USER_ID, USER_NAME)
