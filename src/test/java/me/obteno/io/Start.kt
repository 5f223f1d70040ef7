/*
 * Starts the launcher activity named by the package manager's launch intent while ServerRule
 * answers the network calls. It then prints the server URL, the status bar colour and a tree of
 * every visible view, first in the content frame and then in each DialogFragment over it. Nothing
 * is asserted; the printed output is the result.
 */
package me.obteno.io

import android.app.Activity
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import me.obteno.io.base.idle
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import server.ServerRule

/**
 * The app's start (README): the replacement server on this machine, then the launcher as Android
 * starts it, through the manifest's MAIN/LAUNCHER intent, then what its screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @get:Rule val net = ServerRule()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val screen = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()
        // Fifty rounds of idle() and a 10 ms sleep, about half a second, give background work time
        // to reach the main thread before the screen is read.
        repeat(50) { idle(); Thread.sleep(10) }
        println("server ${net.server.url()}\nlaunched ${intent.component!!.className} for $intent")
        println("status bar #%08X".format(screen.window.statusBarColor))
        show(screen.findViewById<View>(android.R.id.content)!!, "")
        // The cast assumes the launcher is a FragmentActivity. Each DialogFragment has its own
        // window, so it is printed from its own content view.
        for (dialog in (screen as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<DialogFragment>()) {
            println("over it, ${dialog.javaClass.simpleName}:")
            show(dialog.requireDialog().findViewById(android.R.id.content)!!, "")
        }
        idle()
    }

    private fun show(view: View, indent: String) {
        // Invisible and gone views are skipped together with all their children.
        if (view.visibility != View.VISIBLE) return
        val res = view.resources
        // Each line gives the class name, then only the parts present: the entry name of a
        // positive id, non-empty text, the resource a drawable was created from when Robolectric
        // knows it, and a plain colour background.
        println(indent + listOfNotNull(view.javaClass.simpleName,
            view.id.takeIf { it > 0 }?.let { "#" + res.getResourceEntryName(it) },
            (view as? TextView)?.text?.takeIf { it.isNotEmpty() }?.let { "\"$it\"" },
            (view as? ImageView)?.drawable?.let { shadowOf(it).createdFromResId }?.takeIf { it > 0 }?.let { "shows " + res.getResourceEntryName(it) },
            (view.background as? ColorDrawable)?.let { "background #%08X".format(it.color) }).joinToString(" "))
        // Each level adds two spaces of indent, so the output reads as the view tree.
        if (view is ViewGroup) for (i in 0 until view.childCount) show(view.getChildAt(i), "$indent  ")
    }
}
