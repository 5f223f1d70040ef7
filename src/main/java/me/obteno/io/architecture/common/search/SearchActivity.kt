package me.obteno.io.architecture.common.search

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/** The screen that searches todos (ActivityStarter.startTodo): it holds a SearchParentFragment. */
class SearchActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(android.R.id.content, SearchParentFragment()).commit()
        }
    }
}
