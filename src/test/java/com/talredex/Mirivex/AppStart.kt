/*
 * Runs the app's launcher activity under Robolectric with SkyApiStub serving sample data. It waits
 * up to 10 s for the first RecyclerView to get an adapter, then prints the screen title and each
 * row's texts. It asserts nothing, and the finally block stops the server even when a step throws.
 */
package com.talredex.Mirivex

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import sky.SkyApiStub
import java.nio.file.Paths
import java.time.Duration

/** Starts the app against the SKY API stand-in's sample data and prints the launcher screen. */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    @Test
    fun start() {
        SkyApiStub.start(Paths.get("stubs/sky/sample-data.json"))
        try {
            val app = RuntimeEnvironment.getApplication()
            // What sign-in would store: the sample parent's bearer token.
            app.getSharedPreferences("DataManager", 0).edit().putString("bearerToken", "Bearer sample-parent-token").commit()
            // The entry activity is looked up from the package manager rather than named, so the
            // test follows whatever the app declares as its launcher.
            val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            // asSubclass checks that the class is an Activity before buildActivity drives it
            // through setup.
            val screen = Robolectric.buildActivity(Class.forName(launch.component!!.className)
                .asSubclass(Activity::class.java), launch).setup().get().window.decorView
            // Searches the whole tree again on each call, since the list may be added after setup.
            val list = { views(screen).filterIsInstance<RecyclerView>().firstOrNull() }
            val end = System.currentTimeMillis() + 10_000
            while (list()?.adapter == null && System.currentTimeMillis() < end) {
                // idleFor advances the looper clock by 50 ms so delayed posts run, and the sleep
                // gives background threads time to answer.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
                Thread.sleep(20)
            }
            println("Screen: " + screen.findViewById<TextView>(R.id.frame_title).text)
            // Rows are the list's direct children; each row is walked so that all its TextViews'
            // texts are joined with bars.
            views(list()!!).filter { it.parent == list() }.forEachIndexed { i, row ->
                println("Row ${i + 1}: " + views(row).filterIsInstance<TextView>().joinToString(" | ") { it.text })
            }
        } finally {
            SkyApiStub.stop()
        }
    }

    /**
     * Depth first, parent before children: a group with children A and B yields itself, then A's
     * subtree, then B's; a plain view yields only itself.
     */
    private fun views(view: View): List<View> = listOf(view) +
        (0 until ((view as? ViewGroup)?.childCount ?: 0)).flatMap { views((view as ViewGroup).getChildAt(it)) }
}
