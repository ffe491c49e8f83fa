/*
 * Tests what PhotoViewPagerActivity shows and does: the position counter, marking photos seen, the
 * delete icon rule, hiding and showing both bars on tap, finishing without a uid or photos, and
 * opening mp4 and pdf attachments. Each test signs in and launches through PagerTest. It then
 * reads views, GroupDB rows or the intents the app recorded.
 */
package com.mirivex.groupchat.ui.activities.photo

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.viewpager.widget.ViewPager
import com.mirivex.groupchat.ui.activities.video.VideoViewActivity
import com.talredex.Mirivex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowVideoView

class PhotoViewPagerActivityTest : PagerTest() {
    private fun PhotoViewPagerActivity.deleteIcon() = findViewById<View>(R.id.iv_delete).visibility
    private fun PhotoViewPagerActivity.count() = findViewById<TextView>(R.id.tv_photo_count).text.toString()

    @Test
    fun showsPositionAndSwipeCountsMarksSeenAndAppliesDeleteRule() {
        signIn("u2")
        val activity = launch()
        // Launched at position 0, p3 is still unseen; showing it is what marks it seen.
        assertEquals(0, seen("p3"))
        // Item 2 is the third page, so the counter reads 3/3, that is, index plus one over the
        // list size.
        activity.findViewById<ViewPager>(R.id.pager).currentItem = 2
        idle()
        assertEquals("3/3", activity.count())
        assertEquals(1, seen("p3"))
        // p3 belongs to u3 and u2 is only a Member, so there is no delete icon.
        assertEquals(View.GONE, activity.deleteIcon())

        // Position 1 gives 2/3 by the same rule.
        val shown = launch(position = 1)
        assertEquals("2/3", shown.count())
        // p2.png is 40 px wide: the fetched picture replaces the placeholder.
        val photo = shown.page().findViewById<ImageView>(R.id.iv_photo)
        // The fetch completes later, so this polls until the drawable is a bitmap of that width;
        // await fails the test after 10 s.
        await { (photo.drawable as? BitmapDrawable)?.bitmap?.width?.takeIf { it == 40 } }
    }

    @Test
    fun deleteIconForOwnerAndLeaderOnly() {
        signIn("u2")
        // u2 owns p1 at position 0 but not p3 at position 2; u1 owns no photo, yet as Leader sees
        // the icon on p3.
        assertEquals(View.VISIBLE, launch(position = 0).deleteIcon())
        assertEquals(View.GONE, launch(position = 2).deleteIcon())
        signIn("u1")
        assertEquals(View.VISIBLE, launch(role = "Leader", position = 2).deleteIcon())
    }

    /**
     * Sends a down and an up at (5, 5) so the touch path handles it rather than performClick; idle
     * runs any posted handling.
     */
    private fun tap(view: View) {
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
            // The arguments are down time 0, event time 0, the action, x, y and no meta state.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5f, 5f, 0))
        idle()
    }

    @Test
    fun tapTogglesBothBars() {
        signIn("u2")
        val activity = launch()
        val bars = listOf(R.id.layout_topbar, R.id.layout_bottombar).map { activity.findViewById<View>(it) }
        val photo = activity.page().findViewById<View>(R.id.iv_photo)
        tap(photo)
        // The first tap hides both bars, and the second shows both again.
        assertEquals(listOf(View.GONE, View.GONE), bars.map { it.visibility })
        tap(photo)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), bars.map { it.visibility })
    }

    @Test
    fun closesWithoutUidOrPhotos() {
        // With no uid stored the activity finishes right after launch; an empty photo list does
        // the same.
        signIn(null)
        assertTrue(launch().isFinishing)
        signIn("u2")
        assertTrue(launch(list = arrayListOf()).isFinishing)
    }

    @Test
    fun mp4PlaysInVideoScreen() {
        signIn("u2")
        // An mp4 download url puts the play icon on the page.
        val play = launch(download = files + "clip.mp4").page().findViewById<ImageView>(R.id.iv_play_video)
        assertEquals(R.drawable.videoplay, shadowOf(play.drawable).createdFromResId)
        play.performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(VideoViewActivity::class.java.name, intent.component!!.className)
        // Building the started intent shows that it hands the clip's url to the VideoView and
        // starts playback.
        val video = Robolectric.buildActivity(VideoViewActivity::class.java, intent).setup().get()
            .findViewById<VideoView>(R.id.video_view)
        assertEquals(files + "clip.mp4", shadowOf(video).videoURIString)
        assertEquals(ShadowVideoView.START, shadowOf(video).currentVideoState)
    }

    @Test
    fun pdfShowsOpenFileAndViewsItWithAViewer() {
        signIn("u2")
        val page = launch(download = files + "notes.pdf").page()
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.tv_open_file).visibility)
        // The first click finds no activity for viewing the pdf, so nothing starts and a toast
        // explains.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_APP_WIDGETS, true)
        page.findViewById<View>(R.id.iv_play_video).performClick()
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertEquals("No PDF viewer found. Please install a PDF viewer.", ShadowToast.getTextOfLatestToast())
        // Registering a resolver for exactly that ACTION_VIEW intent lets the second click start
        // it.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(files + "notes.pdf")),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "viewer"; name = "viewer.View" } })
        page.findViewById<View>(R.id.iv_play_video).performClick()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(files + "notes.pdf", intent.dataString)
    }
}
