package me.obteno.io.shared.staff

/** A staff member as the attendance screens name them. */
data class StaffProfile(val userId: String?, val userName: String?)
