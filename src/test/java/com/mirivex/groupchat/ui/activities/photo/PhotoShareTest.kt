/*
 * Tests the share button of PhotoViewPagerActivity. With READ_MEDIA_IMAGES granted, a dialog
 * offers save or share. Sharing sends a content Uri to a cached copy, and saving either downloads
 * the attachment or stores the photo under external storage. A refused permission leads to an
 * alert that asks again or opens the app's settings. Saved and shared bytes are compared with the
 * files the feed serves.
 */
package com.mirivex.groupchat.ui.activities.photo

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.talredex.Mirivex.R
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

class PhotoShareTest : PagerTest() {
    /** Share button with the permission granted, then "Share Photo"'s option (0 save, 1 share). */
    private fun PhotoViewPagerActivity.choose(option: Int) {
        // Granting first sends the click straight to the dialog, with no permission request.
        shadowOf(app).grantPermissions(READ_MEDIA_IMAGES)
        findViewById<View>(R.id.common_topbar_sharebutton).performClick()
        // Lets the dialog show so that getLatestDialog finds it.
        idle()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, option, 0)
    }

    private fun served(name: String) = File("stubs/feed/files/$name").readBytes()
    /**
     * single() also checks that exactly one file landed in the Teamreach folder; listFiles gives
     * null if the folder was never made, and !! turns that into a failure.
     */
    private fun saved() = File(Environment.getExternalStorageDirectory(), "Teamreach").listFiles()!!.single()
    private fun toast() = await { ShadowToast.getTextOfLatestToast() }

    @Test
    fun shareSendsContentUri() {
        launch().choose(1)
        // The share intent may be started by later work, so await polls until one is recorded.
        val intent = await { shadowOf(app).nextStartedActivity }
        assertEquals(Intent.ACTION_SEND, intent.action)
        assertEquals("image/png", intent.type)
        val uri = intent.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The Uri uses the app's FileProvider authority; its last path segment names the copy in
        // cacheDir, whose bytes must equal p1.png as served.
        assertEquals("com.talredex.Mirivex.fileprovider", uri.authority)
        assertArrayEquals(served("p1.png"), File(app.cacheDir, uri.lastPathSegment!!).readBytes())
    }

    @Test
    fun saveDownloadsAttachmentOrToastsError() {
        // With a download url set, save fetches that attachment rather than the photo.
        launch(download = files + "notes.pdf").choose(0)
        assertEquals("File downloaded", toast())
        assertArrayEquals(served("notes.pdf"), saved().readBytes())

        // Reset so that the next toast() waits for the error toast.
        ShadowToast.reset()
        // No server answers at this address, so the connection fails and the toast text begins
        // with the exception's class name.
        launch(download = "http://localhost:8092/notes.pdf").choose(0)
        assertTrue(toast().startsWith("Download error: java.net.ConnectException"))
    }

    @Test
    fun saveWithoutDownloadUrlStoresPhoto() {
        // Position 1 selects p2, so the saved file must match p2.png.
        launch(position = 1).choose(0)
        assertEquals("Photo saved", toast())
        assertArrayEquals(served("p2.png"), saved().readBytes())
    }

    @Test
    fun refusalAlertAsksAgainOrOpensSettings() {
        val activity = launch()
        // Without the grant, the click requests READ_MEDIA_IMAGES under request code 1005 instead
        // of opening the dialog.
        activity.findViewById<View>(R.id.common_topbar_sharebutton).performClick()
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(READ_MEDIA_IMAGES), asked.requestedPermissions.toList())
        assertEquals(1005, asked.requestCode)

        val packages = shadowOf(app.packageManager)
        // With a rationale to show, the alert's button asks again, this time for
        // READ_EXTERNAL_STORAGE.
        packages.setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, true)
        refuse(activity)
        assertEquals(listOf(READ_EXTERNAL_STORAGE), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())

        // Without a rationale, the same button opens this package's details in system settings
        // instead.
        packages.setShouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE, false)
        refuse(activity)
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:com.talredex.Mirivex", settings.dataString)
    }

    /** The system answers "denied"; the alert gives the reason and its button is pressed. */
    private fun refuse(activity: PhotoViewPagerActivity) {
        // Calls the result callback directly with a single denial under the same request code.
        activity.onRequestPermissionsResult(1005, arrayOf(READ_MEDIA_IMAGES), intArrayOf(PackageManager.PERMISSION_DENIED))
        idle()
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        val message = alert.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(app.getString(R.string.permission_not_granted), message)
        // What this button does depends on the rationale flag set before the call.
        alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }
}
