/*
 * Turns a local file, or a remote one after downloading it, into a content Uri served by the app's
 * FileProvider so other apps can open it.
 */
package com.mirivex.groupchat.utilities

import android.net.Uri
import androidx.core.content.FileProvider
import com.talredex.Mirivex.ApplicationController.ApplicationController
import java.io.File
import java.net.URL

object ImageAttachmentUtil {

    /**
     * A content Uri other apps may read for the file at path; a remote path is fetched into the
     * app's cache first. Blocks: call it off the main thread.
     */
    fun getUri(path: String?, remote: Boolean): Uri {
        val context = ApplicationController.instance
        // A remote file is saved under its URL's last path segment in the cache directory,
        // replacing any earlier file of that name; a local path must not be null.
        val file = if (remote) File(context.cacheDir, Uri.parse(path).lastPathSegment!!) else File(path!!)
        if (remote) URL(path).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
        return FileProvider.getUriForFile(context, "com.talredex.Mirivex.fileprovider", file)
    }
}
