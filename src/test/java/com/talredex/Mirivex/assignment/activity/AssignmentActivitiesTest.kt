/*
 * Robolectric tests for the assignment screens: the children list, a child's screen with active
 * and past tabs, filters, and the directory screens. sky() writes a JSON file with dates relative
 * to today, starts SkyApiStub on it and stores a bearer token. Each test then opens an activity
 * and polls with waitFor until network results reach the views. The @After stops the server after
 * every test.
 */
package com.talredex.Mirivex.assignment.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.talredex.Mirivex.R
import com.talredex.Mirivex.assignment.fragment.ActiveAssignmentFragment
import com.talredex.Mirivex.assignment.model.Children
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric.buildActivity
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import sky.SkyApiStub
import java.io.File
import java.time.Duration
import java.time.LocalDate

@RunWith(RobolectricTestRunner::class)
class AssignmentActivitiesTest {
    /** The stand-in on data dated from today, and the token sign-in stores. */
    private fun sky(token: String = "t1") {
        // Turns an offset string into today's date plus that many days, in ISO yyyy-MM-dd form.
        val day = { offset: String -> LocalDate.now().plusDays(offset.toLong()).toString() }
        // Each entry is title, student id, assigned offset and due offset in days; all but Sam's
        // belong to student 201.
        val assignments = listOf("Old quiz,201,-30,-20", "Essay,201,-10,-5", "Lab report,201,-3,-1", "Project,201,1,10",
            "Poem,201,2,5", "Far off,201,20,25", "Sam's,202,-1,1").map { it.split(",") }.joinToString(",") { (title, id, from, due) ->
            """{"student_id":$id,"short_description":"$title","date_assigned":"${day(from)}","date_due":"${day(due)}","downloadDate":"${day(from)}"}"""
        }
        // A fresh temp file on every call, deleted when the JVM exits.
        val file = File.createTempFile("sky", ".json").apply { deleteOnExit() }
        // One user, with token t1, is linked to both students; any other stored token matches no
        // user.
        file.writeText("""{"subscription_key":"sky-subscription-key","users":[{"id":1,"token":"t1","students":[201,202]}],
            "students":[{"id":201,"first_name":"Ann","last_name":"Lee"},{"id":202,"first_name":"Sam","last_name":"Lee"}],
            "directories":[{"id":11},{"id":12}],"assignments":[$assignments]}""")
        SkyApiStub.start(file.toPath())
        // commit writes before the activity reads the token.
        getApplication().getSharedPreferences("DataManager", 0).edit().putString("bearerToken", "Bearer $token").commit()
    }

    /**
     * Returns the last check instead of failing, so callers wrap it in assertTrue; each pass
     * advances the looper 20 ms and sleeps 20 ms for the server's reply.
     */
    private fun waitFor(done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end && !done()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        return done()
    }

    /**
     * With no intent given, Robolectric supplies a default launch intent.
     */
    private fun <T : Activity> open(type: Class<T>, intent: Intent? = null): T = buildActivity(type, intent).setup().get()

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Reads the TextView with the given id from each child currently laid out, in child order.
     */
    private fun RecyclerView.rows(id: Int) = (0 until childCount).map { getChildAt(it).findViewById<TextView>(id).text.toString() }

    /**
     * The default child is Ann, id 201, with middle name B and a hyphenated grade that the screen
     * shows without the hyphen.
     */
    private fun childIntent(children: Children = Children(201, "Ann", "B", "Lee", "ann@school.test", "Grade-7")) =
        Intent(getApplication(), ChildAssignmentActivity::class.java).putExtra("children", children)

    /**
     * Lazy, so only tests that touch child start the server and open the screen, and they do so on
     * first use.
     */
    private val child by lazy {
        sky()
        open(ChildAssignmentActivity::class.java, childIntent())
    }

    /** The titles on the page: 0 active, 1 past. */
    private fun titles(page: Int, screen: ChildAssignmentActivity = child) = screen.supportFragmentManager.fragments[0].childFragmentManager.fragments
        .sortedBy { it !is ActiveAssignmentFragment }[page].requireView()
        .findViewById<RecyclerView>(R.id.active_assign_recycler).rows(R.id.assignment_title)

    @After
    fun stop() = SkyApiStub.stop()

    @Test
    fun childrenAreListedAndATapOpensOne() {
        sky()
        val activity = open(ChildrenListActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.parent_child_recycler)
        assertTrue(waitFor { list.rows(R.id.child_name) == listOf("Ann Lee", "Sam Lee") })
        // The second row is Sam, so the started intent carries id 202.
        list.getChildAt(1).performClick()
        assertEquals(202, shadowOf(activity).nextStartedActivity.getParcelableExtra<Children>("children")!!.id)
    }

    @Test
    fun aRefusedTokenLeavesTheListEmpty() {
        // The server has no user for this token, so the list ends with an adapter of zero items.
        sky("stolen")
        val list = open(ChildrenListActivity::class.java).findViewById<RecyclerView>(R.id.parent_child_recycler)
        assertTrue(waitFor { list.adapter?.itemCount == 0 })
    }

    @Test
    fun theChildIsShown() {
        // The initials come from first and last name, the full name includes the middle name, and
        // the grade drops its hyphen.
        assertEquals(listOf("AL", "Ann B Lee", "ann@school.test", "Grade7"), listOf(R.id.student_name_initial,
            R.id.student_name, R.id.student_email, R.id.student_address).map { child.text(it) })
        assertEquals(View.GONE, child.findViewById<View>(R.id.student_mask).visibility)
    }

    @Test
    fun aChildWithoutMiddleNameOrGradeIsShown() {
        sky()
        // A null middle name is skipped, and a null grade shows as empty text.
        val activity = open(ChildAssignmentActivity::class.java, childIntent(Children(201, "Ann", null, "Lee", null, null)))
        assertEquals(listOf("Ann Lee", ""), listOf(R.id.student_name, R.id.student_address).map { activity.text(it) })
    }

    @Test
    fun theAssignmentsComeBackAfterTheScreenIsRecreated() {
        sky()
        // recreate() destroys and rebuilds the activity; the new instance must still fill the
        // active tab.
        val recreated = buildActivity(ChildAssignmentActivity::class.java, childIntent()).setup().recreate().get()
        assertTrue(waitFor { titles(0, recreated) == listOf("Poem", "Project") })
    }

    @Test
    fun leavingBeforeTheAssignmentsArriveIsQuiet() {
        sky()
        val crashes = mutableListOf<Throwable>()
        // Collects exceptions that reach this thread's uncaught handler, so a crash from a late
        // callback fails the final assertion.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        // The screen is destroyed right after setup, before the requests are answered.
        buildActivity(ChildAssignmentActivity::class.java, childIntent()).setup().pause().stop().destroy()
        // Waits for two such log lines, then drains the looper so any work they posted runs
        // against the destroyed screen.
        assertTrue(waitFor { ShadowLog.getLogs().count { it.msg.startsWith("Assignment: ") } == 2 })
        shadowOf(Looper.getMainLooper()).idle()
        // Restores the default handler before asserting, so a failure here leaves no handler
        // behind.
        Thread.currentThread().uncaughtExceptionHandler = null
        assertEquals(listOf<Throwable>(), crashes)
    }

    @Test
    fun filtersOpenForAResultWithTheChildId() {
        child.findViewById<View>(R.id.go_to_filters).performClick()
        // The filters screen is started for a result and carries child_id 201.
        val intent = shadowOf(child).nextStartedActivityForResult.intent
        assertEquals(201, intent.getIntExtra("child_id", 0))
        assertEquals("Filters", open(AssignmentFiltersActivity::class.java, intent).text(R.id.frame_title))
    }

    @Test
    fun tabsFollowTapsAndSwipes() {
        val pager = child.findViewById<ViewPager>(R.id.active_past_viewpager)
        val colours = { listOf(R.id.radio_active, R.id.radio_past).map { child.findViewById<TextView>(it).currentTextColor } }
        val blue = Color.parseColor("#326699")
        // Tapping Past moves to page 1, turns its label white and turns Active blue.
        child.findViewById<View>(R.id.radio_past).performClick()
        assertEquals(1, pager.currentItem)
        assertEquals(listOf(blue, Color.WHITE), colours())
        pager.beginFakeDrag()
        // Dragging right by 80% of the width passes the halfway point, so the pager settles on
        // page 0 and the colours swap back.
        pager.fakeDragBy(pager.width * 0.8f)
        pager.endFakeDrag()
        assertEquals(0, pager.currentItem)
        assertEquals(listOf(Color.WHITE, blue), colours())
    }

    @Test
    fun activeAndPastAssignmentsAreListedNewestFirst() {
        // Both tabs fill in later. Each list puts the later assigned date first: Poem (+2) before
        // Project (+1), and Lab report (−3) before Essay (−10).
        assertTrue(waitFor { titles(0).isNotEmpty() && titles(1).isNotEmpty() })
        assertEquals(listOf("Poem", "Project"), titles(0))
        assertEquals(listOf("Lab report", "Essay"), titles(1))
    }

    @Test
    fun directoryIdsAreLogged() {
        sky()
        open(DirectoryIdActivity::class.java)
        // Finds the first log line with that prefix; it must mention both directory ids, 11 and
        // 12.
        val log = { ShadowLog.getLogs().map { it.msg }.firstOrNull { it.startsWith("Directory ID's: ") } }
        assertTrue(waitFor { log() != null })
        assertTrue(log()!!, log()!!.contains("id=11") && log()!!.contains("id=12"))
    }

    @Test
    fun allDirectoriesOpensAnEmptyWindow() {
        // Nothing is set as content, so the content frame has no children.
        assertEquals(0, open(DirectoriesAllActivity::class.java).findViewById<ViewGroup>(android.R.id.content).childCount)
    }
}
