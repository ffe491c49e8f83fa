/*
 * Loads pictures into views and saves them to external storage. Each job runs on a new background
 * thread, which posts its result back to the main looper. displayImage uses decode to scale a
 * download down to near the view's size before showing it.
 */
package com.mirivex.groupchat.utilities

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.Toast
import com.talredex.Mirivex.ApplicationController.ApplicationController
import timber.log.Timber
import java.io.File
import java.net.URL
import kotlin.concurrent.thread

object ImageUtils {

    /** Shows the placeholder, then the picture at url, fetched and scaled off the main thread. */
    fun displayImage(view: ImageView, url: String, width: Int, height: Int, placeholder: Int) {
        view.setImageResource(placeholder)
        thread {
            try {
                val bitmap = decode(URL(url).readBytes(), width, height)
                // A null bitmap (bytes that are not an image) or any failure leaves the
                // placeholder showing.
                if (bitmap != null) Handler(Looper.getMainLooper()).post { view.setImageBitmap(bitmap) }
            } catch (e: Exception) {
                Timber.e(e, "Image not loaded: %s", url)
            }
        }
    }

    /** Halves the picture while it stays larger than width x height. */
    private fun decode(bytes: ByteArray, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options()
        // This first decode only reads the size into outWidth and outHeight, without allocating
        // pixels.
        options.inJustDecodeBounds = true
        options.inSampleSize = 1
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        // Doubles the sample size while both halved sides still exceed the target; for example,
        // 4000x3000 for a 500x500 target stops at 4 and decodes to 1000x750. Unreadable bytes give
        // an outWidth of -1, so the loop never runs.
        while (options.outWidth / (options.inSampleSize * 2) > width &&
            options.outHeight / (options.inSampleSize * 2) > height
        ) options.inSampleSize *= 2
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }

    /** Stores the picture at url in the Teamreach folder, as DownloadTask does, and toasts how it went. */
    fun saveImageToStorage(url: String?) {
        val context = ApplicationController.instance
        thread {
            val message = try {
                val dir = File(Environment.getExternalStorageDirectory(), "Teamreach")
                dir.mkdirs()
                // The file takes the URL's last path segment as its name; a URL without one throws
                // here, and the failure is reported as a save error.
                val file = File(dir, Uri.parse(url).lastPathSegment!!)
                URL(url).openStream().use { input -> file.outputStream().use { input.copyTo(it) } }
                MediaScannerConnection.scanFile(context, arrayOf(file.path), null, null)
                "Photo saved"
            } catch (e: Exception) {
                "Save error: $e"
            }
            // A Toast needs a looper thread, hence the post to the main one.
            Handler(Looper.getMainLooper()).post {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
