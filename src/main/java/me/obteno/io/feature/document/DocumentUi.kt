/*
 * Provides the shared layout for document screens and a reusable row. DocumentScreen stacks a
 * header, a wrapping row of action buttons and a lazy list that the caller fills. DocumentRow
 * splits each row into a title that opens the item and an optional user name that opens the
 * profile.
 */
package me.obteno.io.feature.document

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import me.obteno.io.R
import me.obteno.io.shared.user.User

/** A document screen: back and title, a row of actions (label to action), then its rows. */
@Composable
internal fun DocumentScreen(
    title: String,
    onBack: () -> Unit,
    actions: List<Pair<Int, () -> Unit>> = listOf(),
    rows: LazyListScope.() -> Unit,
) {
    // fillMaxSize lets the lazy list below take the space left under the header and actions.
    Column(Modifier.fillMaxSize()) {
        Row(Modifier.fillMaxWidth()) {
            // The back button only calls onBack, so the caller decides whether to pop the stack or
            // close the screen.
            TextButton(onClick = onBack) { Text(stringResource(R.string.document_back)) }
            Text(title, Modifier.padding(12.dp), style = MaterialTheme.typography.h6)
        }
        // FlowRow needs this experimental opt-in, and it wraps action buttons onto further lines
        // when they don't fit across.
        @OptIn(androidx.compose.foundation.layout.ExperimentalLayoutApi::class)
        FlowRow {
            // Each label is a string resource id and is resolved here. An empty list gives an
            // empty row.
            actions.forEach { (label, action) -> TextButton(onClick = action) { Text(stringResource(label)) } }
        }
        // The caller's rows lambda runs in LazyListScope and adds the items itself.
        LazyColumn(content = rows)
    }
}

/** A row: its title opens the item, its user's name the user's profile. */
@Composable
internal fun DocumentRow(title: String, user: User?, onClick: () -> Unit, onUserClick: (User) -> Unit) {
    Row(Modifier.fillMaxWidth().padding(8.dp)) {
        // weight(1f) lets the title fill the width left by the name, so the name sits at the end.
        Text(title, Modifier.weight(1f).clickable(onClick = onClick))
        // With no user, no name is drawn and the title takes the whole row.
        user?.let { Text(it.name, Modifier.clickable { onUserClick(it) }) }
    }
}
