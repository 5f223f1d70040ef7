/*
 * Reads the current group id and an optional title from its intent. It shows the groups the
 * repository already holds at once and swaps in a fresh load when that load succeeds. Tapping a
 * row sets RESULT_OK with that group under EXTRA_KEY_GROUP_DATA and finishes; back finishes with
 * no result set.
 */
package me.obteno.io.navigation

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import me.obteno.io.IOApp
import me.obteno.io.R
import me.obteno.io.di.AppComponent
import me.obteno.io.feature.document.DocumentRow
import me.obteno.io.feature.document.DocumentScreen

/** Lists the user's document groups (the current one marked); the chosen one is the result, in EXTRA_KEY_GROUP_DATA. */
class CommunicationGroupSelectActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The repository comes from the app's component, not from injection into the activity.
        val repository = (IOApp.getInstance().generatedComponent() as AppComponent).documentRepository()
        val current = intent.getStringExtra("EXTRA_KEY_GROUP_ID")
        setContent {
            // remember keeps the list across recompositions; it starts with whatever
            // repository.groups holds.
            var groups by remember { mutableStateOf(repository.groups) }
            // Keyed on Unit, so it runs once when the content enters composition; with runCatching
            // a failed load keeps the starting list and shows no message.
            LaunchedEffect(Unit) { runCatching { repository.loadGroups() }.onSuccess { groups = it } }
            DocumentScreen(intent.getStringExtra("EXTRA_KEY_TITLE") ?: stringResource(R.string.documentGroupSelectTitle), ::finish) {
                items(groups) { group ->
                    DocumentRow((if (group.id == current) "✓ " else "") + group.name, null, {
                        setResult(RESULT_OK, Intent().putExtra("EXTRA_KEY_GROUP_DATA", group))
                        finish()
                    }, {})
                }
            }
        }
    }
}
