package databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView
import me.obteno.io.BR
import me.obteno.io.R
import me.obteno.io.architecture.common.search.fragment.SearchTodoViewModel

/** Binding of layout fragment_search_todo (variable viewModel), hand-written in the shape of a generated one. */
class FragmentSearchTodoBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component, root, 0) {
    /**
     * Each !! throws at construction when the layout lacks that id.
     */
    val recyclerView: RecyclerView = root.findViewById(R.id.recycler_view)!!
    val emptyLayout: View = root.findViewById(R.id.empty_layout)!!
    val emptyText: TextView = root.findViewById(R.id.empty_text)!!
    var viewModel: SearchTodoViewModel? = null

    init {
        setRootTag(root)
    }

    override fun setVariable(variableId: Int, variable: Any?): Boolean {
        if (variableId != BR.viewModel) return false
        viewModel = variable as SearchTodoViewModel?
        return true
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int) = false

    override fun invalidateAll() {}

    override fun hasPendingBindings() = false

    override fun executeBindings() {}
}
