/*
 * Tests the delete sheet of PhotoViewPagerActivity against the feed: who may remove a photo, which
 * refusal text is shown, and that removing a message needs the stored token. Each test signs in,
 * launches, opens the sheet under the Popup tag and taps a choice. It then reads the toast and the
 * feed's data.
 */
package com.mirivex.groupchat.ui.activities.photo

import android.view.View
import android.widget.TextView
import com.talredex.Mirivex.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class PhotoDeleteTest : PagerTest() {
    /** Delete icon, then the sheet's view (or its choice). */
    private fun PhotoViewPagerActivity.sheet(choice: Int = 0): View {
        findViewById<View>(R.id.iv_delete).performClick()
        idle()
        // idle has let the show transaction run, so the sheet can be found by its tag; !! fails
        // the test if no sheet appeared.
        val sheet = supportFragmentManager.findFragmentByTag("Popup")!!.requireView()
        // The default choice 0 is not a view id, so the null-safe call clicks nothing and the
        // caller just gets the sheet.
        sheet.findViewById<View>(choice)?.performClick()
        return sheet
    }

    private fun toast() = await { ShadowToast.getTextOfLatestToast() }
    /**
     * Reads under the feed's lock and copies only the ids, so the read does not interleave with
     * the feed changing its data.
     */
    private fun photos() = synchronized(feed) { feed.data.photos.map { it.id } }
    private fun messages() = synchronized(feed) { feed.data.messages.map { it.id } }

    @Test
    fun ownerRemovesPhoto() {
        signIn("u2")
        val activity = launch()
        activity.sheet(R.id.tv_remove_photo)
        assertEquals("Photo Deleted!", toast())
        // p1 is gone from the server, and its GroupDB row is gone too, so seen returns null.
        assertEquals(listOf("p2", "p3"), photos())
        assertEquals(null, seen("p1"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun strangerGetsServerReason() {
        // The viewer thinks u3 leads the group; the server knows better.
        signIn("u3")
        val activity = launch(role = "Leader")
        activity.sheet(R.id.tv_remove_photo)
        // The toast carries the server's text; nothing is removed and the activity stays open.
        assertEquals("Only the photo's owner or a group leader can delete it", toast())
        assertEquals(listOf("p1", "p2", "p3"), photos())
        assertFalse(activity.isFinishing)
    }

    @Test
    fun removeMessageNeedsTheStoredToken() {
        signIn("u2", "wrong")
        // With the wrong token the server refuses, and both messages remain.
        launch(messageId = "m1").sheet(R.id.tv_remove_message)
        assertEquals("Invalid token", toast())
        assertEquals(listOf("m1", "m2"), messages())

        // Resetting makes toast() wait for the next toast instead of returning the previous one.
        ShadowToast.reset()
        signIn("u2", "tok-u2")
        launch().sheet(R.id.tv_remove_message) // the photo's own message id
        assertEquals("Photo Deleted!", toast())
        // Removing m1 also takes its photos p1 and p2, leaving only p3.
        assertEquals(listOf("m2"), messages())
        assertEquals(listOf("p3"), photos())
    }

    @Test
    fun attachmentSheetWithoutRemoveMessage() {
        signIn("u2")
        // An attachment with delete disabled: the sheet hides remove-message and labels the photo
        // option Delete.
        val sheet = launch(download = files + "notes.pdf", deleteEnabled = false).sheet()
        assertEquals(View.GONE, sheet.findViewById<View>(R.id.tv_remove_message).visibility)
        assertEquals("Delete", sheet.findViewById<TextView>(R.id.tv_remove_photo).text.toString())
    }
}
