package me.obteno.io.architecture.common.search

/** A narrower kind of search a page may be asked for; the todo page searches titles alone. */
enum class SearchSubType
