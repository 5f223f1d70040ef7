package me.obteno.io.shared.task

/** The task tab's pages, in their order: a page's index is its ordinal. */
enum class TaskType { TODO, MAN_HOUR }
