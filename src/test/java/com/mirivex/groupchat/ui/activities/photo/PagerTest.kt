/*
 * Base class for Robolectric tests of PhotoViewPagerActivity. Before each test it starts
 * GroupFeedStub over a JSON file and a files folder and inserts three photo rows for group g1 into
 * GroupDB; after each test it stops the feed. Subclasses call signIn first and then launch, which
 * builds the activity's intent and drives it through setup. idle and await pump the main looper so
 * posted work and network replies land before assertions.
 */
package com.mirivex.groupchat.ui.activities.photo

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.mirivex.groupchat.mvp.DataManager
import com.mirivex.groupchat.mvp.data.GroupMember
import com.mirivex.groupchat.mvp.data.Photos
import com.mirivex.groupchat.mvp.database.GroupDB
import com.mirivex.groupchat.utilities.Constants
import com.talredex.Mirivex.R
import feed.GroupFeedStub
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.file.Path

/** The feed stand-in, GroupDB's rows, and the pager started as the group chat starts it. */
@RunWith(RobolectricTestRunner::class)
abstract class PagerTest {
    /**
     * Base for photo and attachment links; the tests append names such as p1.png, which the feed
     * serves from its files folder.
     */
    val files = "http://localhost:8091/feed/files/"
    val app get() = RuntimeEnvironment.getApplication()
    lateinit var feed: GroupFeedStub

    @Before
    fun startFeed() {
        // Both paths are relative to the working directory the tests run in.
        feed = GroupFeedStub(Path.of("stubs/feed/data.json"), Path.of("stubs/feed/files"))
        feed.start()
        // These rows give the pager something to mark seen and to delete; seen reads them back.
        GroupDB.getInstance().writableDatabase.execSQL(
            "INSERT INTO photos (group_id, photo_id) VALUES (?, ?), (?, ?), (?, ?)",
            arrayOf("g1", "p1", "g1", "p2", "g1", "p3")
        )
    }

    @After
    fun stopFeed() = feed.stop()

    /** What sign-in stores; the pager reloads the uid when its static copy is blank. */
    fun signIn(uid: String?, token: String? = null) {
        // Clearing the static copy makes the pager read key_uid from preferences, so each test's
        // uid takes effect even if an earlier test set one.
        Constants.GroupUID = null
        // commit writes synchronously, so the values are in place before launch reads them;
        // putString with null removes the key, which is how signIn(null) leaves no uid.
        app.getSharedPreferences(DataManager.PREFERENCES, Context.MODE_PRIVATE).edit()
            .putString("key_uid", uid).putString("feed_token", token).commit()
    }

    /** The photo's seen flag in GroupDB, null without a row. */
    fun seen(photoId: String) = GroupDB.getInstance().readableDatabase
        .rawQuery("SELECT seen FROM photos WHERE photo_id = ?", arrayOf(photoId))
        .use { if (it.moveToFirst()) it.getInt(0) else null }

    /**
     * The defaults are a Member viewing three photos: p1 and p2 owned by u2 under message m1, and
     * p3 owned by u3 under m2, with an empty download url and message id.
     */
    fun launch(
        role: String = "Member", position: Int = 0, download: String = "", deleteEnabled: Boolean = true,
        messageId: String = "", list: ArrayList<Photos> = arrayListOf(
            Photos("g1", "p1", "u2", "m1", null, files + "p1.png"),
            Photos("g1", "p2", "u2", "m1", null, files + "p2.png"),
            Photos("g1", "p3", "u3", "m2", null, files + "p3.png")
        )
    ): PhotoViewPagerActivity {
        val intent = Intent(app, PhotoViewPagerActivity::class.java)
            .putExtra("key_group_members", GroupMember("g1", role))
            .putParcelableArrayListExtra("key_photo_list", list)
            .putExtra("position", position)
            .putExtra("isDeleteEnabled", deleteEnabled)
            .putExtra("message_id", messageId)
            .putExtra("download_url", download)
        // setup takes the activity through create, start and resume; the extra idle runs work it
        // posted, such as binding the first page, before the test looks.
        return Robolectric.buildActivity(PhotoViewPagerActivity::class.java, intent).setup().get().also { idle() }
    }

    /** The shown page: right after the start it is the pager's first child. */
    fun PhotoViewPagerActivity.page(): View = findViewById<ViewPager>(R.id.pager).getChildAt(0)

    /**
     * Runs every task queued on the paused main looper up to the current clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until what() gives a value (10 s at most). */
    fun <T> await(what: () -> T?): T {
        val end = System.currentTimeMillis() + 10_000
        // Each pass idles, checks, then sleeps 20 ms so background threads such as the feed's
        // replies can progress; check throws IllegalStateException once the deadline passes.
        while (true) {
            idle()
            what()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(20)
        }
    }
}
