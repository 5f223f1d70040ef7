package me.obteno.io.architecture.common.search

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import me.obteno.io.R
import me.obteno.io.architecture.common.search.fragment.SearchTodoFragment

/**
 * The search screen's content: a search field over one page (SearchTodoFragment). The field's
 * search action goes to the page; an item the page hands back is picked, or unpicked when picked
 * again, and the page redraws.
 */
class SearchParentFragment : Fragment() {
    private val page: SearchFragment
        get() = childFragmentManager.findFragmentById(R.id.search_page) as SearchFragment

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_search_parent, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (savedInstanceState == null) {
            childFragmentManager.beginTransaction().add(R.id.search_page, SearchTodoFragment.newInstance(SearchItem())).commitNow()
        }
        view.findViewById<TextView>(R.id.search_edit)!!.setOnEditorActionListener { field, _, _ ->
            page.actionSearch(field.text.toString(), null)
            true
        }
    }

    fun processSelect(item: SearchItem) {
        item.selected = !item.selected
        page.onChangedSelectedItem()
    }
}
