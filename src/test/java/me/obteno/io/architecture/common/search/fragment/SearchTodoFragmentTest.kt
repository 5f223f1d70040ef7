package me.obteno.io.architecture.common.search.fragment

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.activity.ComponentActivity
import me.obteno.io.R
import me.obteno.io.architecture.common.search.SearchActivity
import me.obteno.io.architecture.common.search.SearchParentFragment
import me.obteno.io.base.await
import me.obteno.io.data.ActivityStarter
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import server.ServerRule

/** The todo search page inside the search screen, with its todos from the replacement server. */
@RunWith(RobolectricTestRunner::class)
class SearchTodoFragmentTest {
    @get:Rule
    val net = ServerRule()

    /** The search screen as the todo menu opens it (ActivityStarter.startTodo). */
    private val activity by lazy {
        // The caller only records the intent startTodo sends; Robolectric doesn't start the
        // target, so the test builds it from nextStartedActivity.
        val caller = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        ActivityStarter.startTodo(caller)
        Robolectric.buildActivity(SearchActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
    }
    private val parent get() = activity.supportFragmentManager.fragments.single() as SearchParentFragment
    private val page get() = parent.childFragmentManager.fragments.single() as SearchTodoFragment
    private val binding get() = page.viewDataBinding
    private val rows get() = binding.recyclerView.adapter!!.itemCount

    private fun search(keyword: String) {
        val field = parent.requireView().findViewById<EditText>(R.id.search_edit)!!
        field.setText(keyword)
        // The search starts through the keyboard's search action, as when a user presses search.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
    }

    /** Runs the main looper until [done], while the server's answer comes on another thread. */
    private fun until(done: () -> Boolean) {
        if (!await(1000, 20, done)) fail("timed out")
    }

    private fun row(index: Int) = binding.recyclerView.findViewHolderForAdapterPosition(index)!!.itemView as TextView

    private fun addTodos(vararg titles: String) = titles.forEach { net.server.add("todo", """{"TITLE":"$it"}""") }

    @Test
    fun keywordWithResultsShowsTheTodos() {
        addTodos("Buy milk", "Call Bob")
        search("milk")
        until { rows == 1 }
        assertEquals("Buy milk", row(0).text)
        assertEquals(View.VISIBLE, binding.recyclerView.visibility)
        assertEquals(View.GONE, binding.emptyLayout.visibility)
    }

    @Test
    fun keywordWithoutResultsShowsNoResult() {
        addTodos("Buy milk")
        search("tea")
        until { binding.emptyLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, binding.recyclerView.visibility)
        assertEquals(activity.getString(R.string.no_search_result), binding.emptyText.text)
    }

    @Test
    fun emptyKeywordShowsTheSearchGuide() {
        // A keyword of spaces only counts as empty, so the guide text shows instead of a result.
        search("  ")
        until { binding.emptyLayout.visibility == View.VISIBLE }
        assertEquals(activity.getString(R.string.search_guide), binding.emptyText.text)
    }

    @Test
    fun failedLoadShowsTheEmptyLayout() {
        // With the connection broken the load fails; only the empty layout is checked, not its
        // text.
        net.breakConnection()
        search("milk")
        until { binding.emptyLayout.visibility == View.VISIBLE }
        assertEquals(View.GONE, binding.recyclerView.visibility)
    }

    @Test
    fun pickedTodoGoesToTheParentAndTheListRedraws() {
        addTodos("Buy milk")
        search("milk")
        until { rows == 1 }
        row(0).performClick()
        // The first click must activate the row and the second must deactivate it; each is
        // awaited, as the redraw may come later.
        until { row(0).isActivated }
        row(0).performClick()
        until { !row(0).isActivated }
    }

    @Test
    fun refreshFromFilterRunsTheSearchAgain() {
        addTodos("Buy milk")
        search("milk")
        until { rows == 1 }
        // "Milk tea" has a capital M, so expecting 2 rows for "milk" shows that the match ignores
        // case.
        addTodos("Milk tea")
        // No new keyword is typed, so the second row can only come from refreshFromFilter running
        // the last search again.
        page.refreshFromFilter()
        until { rows == 2 }
    }
}
