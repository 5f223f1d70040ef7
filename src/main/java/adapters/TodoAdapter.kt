package adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import databinding.FragmentSearchTodoBinding
import me.obteno.io.R
import me.obteno.io.architecture.common.search.SearchItem
import me.obteno.io.architecture.kotlin.Resource

/**
 * The todos a search found, one row each with its title, marked while picked. A tapped row goes
 * to the view model of the page (FragmentSearchTodoBinding) that holds the list.
 */
class TodoAdapter : RecyclerView.Adapter<TodoAdapter.Holder>() {
    private var items: List<SearchItem> = emptyList()

    /** A failed load holds no todos, so the list empties. */
    fun updateResource(resource: Resource<*>) {
        items = (resource.data as? List<*>)?.filterIsInstance<SearchItem>() ?: emptyList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val row = TextView(parent.context)
        row.setBackgroundResource(R.drawable.todo_row)
        row.setOnClickListener { DataBindingUtil.findBinding<FragmentSearchTodoBinding>(parent)?.viewModel?.select(it.tag as SearchItem) }
        return Holder(row)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val row = holder.itemView as TextView
        row.tag = items[position]
        row.text = items[position].TITLE
        row.isActivated = items[position].selected
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view)
}
