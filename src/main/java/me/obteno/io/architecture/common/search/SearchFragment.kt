package me.obteno.io.architecture.common.search

/** A page of the search screen, driven by its SearchParentFragment. */
interface SearchFragment {
    fun actionSearch(key: String?, type: SearchSubType?)

    fun refreshFromFilter()

    fun onChangedSelectedItem()
}
