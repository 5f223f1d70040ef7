package me.obteno.io.shared.common.communication

/** What the communication group select screen picks a group for. */
enum class CommunicationGroupSelectType { DOCUMENT }
