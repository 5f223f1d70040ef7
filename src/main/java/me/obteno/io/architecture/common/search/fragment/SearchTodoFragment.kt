package me.obteno.io.architecture.common.search.fragment

import adapters.TodoAdapter
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import dagger.hilt.android.AndroidEntryPoint
import databinding.FragmentSearchTodoBinding
import javax.inject.Inject
import me.obteno.io.architecture.common.search.SearchFragment
import me.obteno.io.architecture.common.search.SearchItem
import me.obteno.io.architecture.common.search.SearchParentFragment
import me.obteno.io.architecture.common.search.SearchSubType
import me.obteno.io.architecture.kotlin.LiveDataObserver
import me.obteno.io.architecture.kotlin.Status
import me.obteno.io.architecture.kotlin.Resource
import me.obteno.io.data.FragmentIds
import app.resources.ResourceIds

/**
 * A simple [Fragment] subclass.
 * Use the [SearchTodoFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
@AndroidEntryPoint
class SearchTodoFragment @Inject constructor() : ViewModelFragment<FragmentSearchTodoBinding, SearchTodoViewModel>(SearchTodoViewModel::class.java), SearchFragment {
    override fun getFragmentId(): Int {
        return FragmentIds.SEARCH_TODO
    }

    /**
     * The adapter is created only when the binding already holds a view model; otherwise adapter
     * stays uninitialized and the first list emission in setupLayout throws when it calls
     * updateResource.
     */
    override fun setupAdapter() {
        if (viewDataBinding.viewModel != null) {
            adapter = TodoAdapter()
            viewDataBinding.recyclerView.adapter = adapter
        }
    }

    companion object {
        private const val EXTRA_KEY_DATA = "EXTRA_KEY_DATA"
        /**
         * Each call builds a fresh fragment whose arguments carry the item as a Serializable under
         * EXTRA_KEY_DATA.
         */
        fun newInstance(item: SearchItem): SearchTodoFragment {
            val fragment = SearchTodoFragment()
            val args = Bundle()
            args.putSerializable(EXTRA_KEY_DATA, item)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var adapter: TodoAdapter
    override fun setupToolbar() {}
    override fun setupLayout() {
        // The emitted value is taken as a Boolean, so this source has to emit a non-null
        // Boolean.
        viewModel.hasResult().observe(this, LiveDataObserver { collected: Boolean ->
            if (collected) {
                viewDataBinding.recyclerView.visibility = View.VISIBLE
                viewDataBinding.emptyLayout.visibility = View.GONE
            } else {
                viewDataBinding.recyclerView.visibility = View.GONE
                viewDataBinding.emptyLayout.visibility = View.VISIBLE
                // A typed keyword without results shows a different message than an empty keyword
                if (!viewModel.getKeyword().value?.trim().isNullOrEmpty()) {
                    viewDataBinding.emptyText.text = getString(ResourceIds.no_search_result)
                } else {
                    viewDataBinding.emptyText.text = getString(ResourceIds.search_guide)
                }
            }
        })
        viewModel.getListResource().observe(this, LiveDataObserver { res: Resource<*> ->
            adapter.updateResource(res)
            // Only a FAILED status hides the list; every other status shows it, and the adapter
            // receives the resource first either way.
            if (res.status == Status.FAILED) {
                viewDataBinding.recyclerView.visibility = View.GONE
                viewDataBinding.emptyLayout.visibility = View.VISIBLE
            } else {
                viewDataBinding.recyclerView.visibility = View.VISIBLE
                viewDataBinding.emptyLayout.visibility = View.GONE
            }
        })
        viewModel.getUpdateEvent().observe(this, LiveDataObserver { _: Any? -> })
    }

    override fun setupNavigation() {
        // A null selection makes the !! throw before anything reaches the parent.
        viewModel.getSelectEvent().observe(this, Observer { selected -> searchParentFragment.processSelect(selected!!) })
    }

    /**
     * The sub type is ignored; only the key reaches the view model.
     */
    override fun actionSearch(key: String?, type: SearchSubType?) {
        viewModel.search(key)
    }

    private val searchParentFragment: SearchParentFragment
        /**
         * The cast runs on every access, so this fragment must be hosted by a SearchParentFragment
         * or the access throws ClassCastException.
         */
        private get() = parentFragment as SearchParentFragment

    override fun refreshFromFilter() {
        viewModel.refresh()
    }

    override fun onChangedSelectedItem() {
        adapter.notifyDataSetChanged()
    }
}
