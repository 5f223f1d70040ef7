package me.obteno.io.base

import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick

/** Waits up to 20 s, running the main looper before each look, until [condition] holds. */
fun ComposeTestRule.await(condition: () -> Boolean) = waitUntil(20_000) { idle(); condition() }

/** Waits (running the main looper and applying state written off the composition) until the text shows. */
fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) = await {
    Snapshot.sendApplyNotifications()
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
}

fun ComposeTestRule.click(text: String) {
    waitForText(text)
    onNodeWithText(text).performClick()
}
