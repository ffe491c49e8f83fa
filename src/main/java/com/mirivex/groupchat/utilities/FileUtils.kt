/*
 * Decides from a URL's path whether it names an image file.
 */
package com.mirivex.groupchat.utilities

import android.net.Uri

object FileUtils {
    private val imageExtensions = setOf("jpg", "jpeg", "png", "gif", "bmp", "webp")

    /** The extension of the URL's last path segment, "" when it has none. */
    fun getFileExtension(url: String): String =
        Uri.parse(url).lastPathSegment?.substringAfterLast('.', "") ?: ""

    /**
     * Case is ignored: a last segment of photo.JPG yields jpg, which is an image; a segment
     * without a dot yields "", which is not.
     */
    fun isFileImage(url: String): Boolean = getFileExtension(url).lowercase() in imageExtensions
}
