/*
 * Shows a swipeable full-screen pager of a group's photos or of one attached file, and lets the
 * user delete, share or save the item on screen. onCreate reads the member, photo list and start
 * position from the launching intent, builds PhotoPagerAdapter and keeps currentPhoto in step with
 * the selected page. The delete, back and share buttons all route through onClick. Deletion goes
 * through DeleteImageFragment into DeletePhotoTask, which posts to a feed URL and closes the
 * screen on success. Sharing first passes a storage-permission check, then shareImage offers
 * saving through DownloadTask or ImageUtils, or sending through GetPhotoPathTask and an
 * ACTION_SEND intent.
 */
package com.mirivex.groupchat.ui.activities.photo

import android.Manifest
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.ContentResolver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.PowerManager
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.webkit.MimeTypeMap
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.google.gson.Gson
import com.mirivex.groupchat.mvp.DataManager
import com.mirivex.groupchat.mvp.data.Group
import com.mirivex.groupchat.mvp.data.GroupMember
import com.mirivex.groupchat.mvp.data.Photos
import com.mirivex.groupchat.mvp.database.GroupDB
import com.mirivex.groupchat.mvvm.viewmodel.RequestPermissionViewModel
import com.mirivex.groupchat.security.FeedSecurity
import com.mirivex.groupchat.ui.activities.video.VideoViewActivity
import com.mirivex.groupchat.ui.custom.TouchImageView
import com.mirivex.groupchat.ui.fragments.DeleteImageFragment
import com.mirivex.groupchat.utilities.Constants
import com.mirivex.groupchat.utilities.FileUtils
import com.mirivex.groupchat.utilities.ImageAttachmentUtil
import com.mirivex.groupchat.utilities.ImageUtils
import com.mirivex.groupchat.utilities.NetworkUtils
import com.mirivex.groupchat.utilities.showAlertForPermission
import com.talredex.Mirivex.ApplicationController.ApplicationController
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity
import com.talredex.Mirivex.R

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale

import timber.log.Timber

/**
 * Acts as the click listener for its own top-bar and delete buttons. gid, msgId, downloadUri and
 * currentPhoto are set only inside onCreate's bundle branch, so every later handler depends on
 * that branch having run.
 */
class PhotoViewPagerActivity : BaseFrameActivity(), View.OnClickListener {
    private var groupMember: GroupMember? = null
    private lateinit var gid: String
    private lateinit var currentPhoto: Photos
    private lateinit var db: GroupDB
    private var photoList: ArrayList<Photos>? = null
    private lateinit var adapter: PhotoPagerAdapter
    private lateinit var ivDelete: ImageView
    private lateinit var layoutTopBar: RelativeLayout
    private lateinit var layoutBottomBar: RelativeLayout
    private lateinit var tvPhotoCount: TextView
    /**
     * Empty when the launcher passed no download_url. In that case every page counts as an image,
     * and sharing and saving fall back to currentPhoto.image2x.
     */
    private lateinit var downloadUri: String
    private lateinit var msgId: String
    /**
     * Read from the bundle, and false when the key is absent. It is only forwarded to
     * DeleteImageFragment as delete_msg; it does not decide whether the delete icon is shown.
     */
    private var isDeleteEnabled = true
    private lateinit var shareProgressBar: ProgressBar
    /**
     * Holds the latest share lookup so that a new Share choice or onDestroy can cancel it.
     */
    private var shareTask: GetPhotoPathTask? = null
    private lateinit var permissionViewModel: RequestPermissionViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.groupchat_photo_pager)
        permissionViewModel =
            ViewModelProvider(this)[RequestPermissionViewModel::class.java]
        shareProgressBar = findViewById(R.id.progressBar)
        db = GroupDB.getInstance()
        var bundle = intent.extras

        // The user id may already be in the shared Constants field; otherwise it is reloaded from
        // DataManager. The screen closes if neither source has one, because the ownership checks
        // below compare against it.
        if (TextUtils.isEmpty(Constants.GroupUID)) {
            Constants.GroupUID = DataManager.getInstance().getString("key_uid", null)
        }
        if (TextUtils.isEmpty(Constants.GroupUID)) {
            finish()
            return
        }
        if (bundle != null) {
            groupMember = bundle.getParcelable<GroupMember>("key_group_members")
            photoList = bundle.getParcelableArrayList<Photos>("key_photo_list")

            // A missing member or an empty list leaves nothing to show, so the screen closes
            // before any lateinit field is set.
            if (groupMember == null || photoList == null || photoList!!.isEmpty()) {
                finish()
                return
            }
            isDeleteEnabled = bundle.getBoolean("isDeleteEnabled")
            gid = groupMember!!.groupId
            // position defaults to 0 when absent. A value outside the list throws on the next
            // lookup.
            val pos = bundle.getInt("position")
            msgId = bundle.getString("message_id", "")
            downloadUri = bundle.getString("download_url", "")
            // currentPhoto starts at the launch position, so delete and share work before any
            // swipe.
            currentPhoto = photoList!![pos]
            layoutTopBar = findViewById(R.id.layout_topbar)
            layoutBottomBar = findViewById(R.id.layout_bottombar)
            ivDelete = findViewById(R.id.iv_delete)
            val ivLeftArrow = findViewById<ImageView>(R.id.common_topbar_leftarrow)
            val ivSharebutton = findViewById<ImageView>(R.id.common_topbar_sharebutton)
            tvPhotoCount = findViewById(R.id.tv_photo_count)

            val mPager = findViewById<ViewPager>(R.id.pager)
            adapter = PhotoPagerAdapter()
            mPager.adapter = adapter
            mPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                // Runs on each page change. For example, moving to index 2 of 10 sets the counter
                // to 3/10, makes that photo current and recomputes the delete icon. The icon is
                // shown when the signed-in user posted the photo or the member's roleLabel is
                // exactly Leader, and hidden otherwise.
                override fun onPageSelected(position: Int) {
                    currentPhoto = photoList!![position]
                    tvPhotoCount.text = "" + (position + 1) + "/" + photoList!!.size
                    db.updatePhotos(currentPhoto.groupId, currentPhoto.photoId)
                    if (Constants.GroupUID != photoList!![position].userId) {
                        if (groupMember!!.roleLabel != "Leader") {
                            ivDelete.visibility = View.GONE
                        } else ivDelete.visibility = View.VISIBLE
                    } else ivDelete.visibility = View.VISIBLE

                }

                override fun onPageScrollStateChanged(state: Int) {

                }
            })
            // ViewPager reports onPageSelected only when the item actually changes, so for pos 0
            // the listener never fires. For that reason the visibility and the counter are also
            // set directly below.
            mPager.currentItem = pos
            if (Constants.GroupUID != photoList!![pos].userId)
                if (groupMember!!.roleLabel != "Leader")
                    ivDelete.visibility = View.GONE
                else ivDelete.visibility = View.VISIBLE
            else ivDelete.visibility = View.VISIBLE

            ivDelete.setOnClickListener(this)
            ivLeftArrow.setOnClickListener(this)
            ivSharebutton.setOnClickListener(this)
            tvPhotoCount.text = "" + (pos + 1) + "/" + photoList!!.size
        } else {
            finish()
        }

    }

    /**
     * Builds one page view per Photos entry on demand. It returns the inflated layout itself as
     * the page key, which isViewFromObject compares by identity.
     */
    private inner class PhotoPagerAdapter : PagerAdapter() {
        /**
         * Overwritten on every instantiateItem, so it refers to the delete progress bar of the
         * page built most recently.
         */
        private var progressBar: ProgressBar? = null
        override fun getCount(): Int {
            return if (photoList != null && !photoList!!.isEmpty()) photoList!!.size else 0
        }

        override fun getItemPosition(`object`: Any): Int {
            return super.getItemPosition(`object`)
        }

        fun showProgress() {
            if (progressBar != null) {
                progressBar!!.visibility = View.VISIBLE
            }
        }

        fun hideProgress() {
            if (progressBar != null) {
                progressBar!!.visibility = View.GONE
            }
        }

        /**
         * Each page starts from a fresh layout. isImage is decided from downloadUri, not from the
         * photo, so every page in one launch is treated the same way; an empty downloadUri keeps
         * it true.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            var isImage = true
            val inflater =
                this@PhotoViewPagerActivity.getSystemService(LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(
                R.layout.groupchat_photo_viewpager_item, null, false
            ) as RelativeLayout
            val mPhoto = layout.findViewById<TouchImageView>(R.id.iv_photo)
            if (!TextUtils.isEmpty(downloadUri)) {
                isImage = FileUtils.isFileImage(downloadUri)
            }

            progressBar = layout.findViewById(R.id.delete_progress_bar)
            val photos = photoList!![position]
            container.addView(layout)
            // image2x is preferred, and image is used only when image2x is null or empty; if both
            // are empty, nothing is loaded. Both are requested at screen size, with a gray
            // placeholder for non-image files.
            if (photoList!![position] != null) {
                db.updatePhotos(photos.groupId, photos.photoId)
                if (photos.image2x != null && photos.image2x.isNotEmpty()) {
                    ImageUtils.displayImage(
                        mPhoto,
                        photos.image2x,
                        ApplicationController.screenWidth.toInt(),
                        ApplicationController.screenHeight.toInt(),
                        if (isImage) R.drawable.default_image_landscape else R.drawable.rectangle_btn_gray
                    )
                } else if (photos.image != null && photos.image.isNotEmpty()) {
                    ImageUtils.displayImage(
                        mPhoto,
                        photos.image,
                        ApplicationController.screenWidth.toInt(),
                        ApplicationController.screenHeight.toInt(),
                        if (isImage) R.drawable.default_image_landscape else R.drawable.rectangle_btn_gray
                    )
                }
            }
            val ivPlayVideo = layout.findViewById<ImageView>(R.id.iv_play_video)
            val tvOpenFile = layout.findViewById<TextView>(R.id.tv_open_file)
            ivPlayVideo.visibility = View.GONE
            tvOpenFile.visibility = View.GONE
            // Non-image attachments replace the picture with a gray block and an overlay. The
            // overlay is a play icon for mp4 or mov in any letter case, and otherwise a generic
            // file icon plus the open-file label.
            if (!isImage) {
                mPhoto.setImageResource(R.drawable.rectangle_btn_gray)
                ivPlayVideo.visibility = View.VISIBLE

                if (FileUtils.getFileExtension(downloadUri).equals("mp4", true))
                    ivPlayVideo.setImageResource(R.drawable.videoplay)
                else if (FileUtils.getFileExtension(downloadUri).equals("mov", true))
                    ivPlayVideo.setImageResource(R.drawable.videoplay)
                else {
                    ivPlayVideo.setImageResource(R.drawable.ic_file_default)
                    tvOpenFile.visibility = View.VISIBLE
                }

                // Videos open in VideoViewActivity with the URL under videourl. Other files go to
                // any app that handles ACTION_VIEW for the URI. When no app resolves, only a pdf
                // gets a message; other types do nothing.
                ivPlayVideo.setOnClickListener { v: View? ->
                    if (FileUtils.getFileExtension(downloadUri).equals("mp4", true) || FileUtils.getFileExtension(
                            downloadUri
                        ).equals("mov", true)
                    ) {
                        val intent = Intent(context, VideoViewActivity::class.java)
                        intent.putExtra("videourl", downloadUri)
                        startActivity(intent)
                    } else {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        intent.data = Uri.parse(downloadUri)
                        val manager = context.packageManager
                        if (intent.resolveActivity(manager) != null) {
                            startActivity(intent)
                        } else {
                            if (FileUtils.getFileExtension(downloadUri).equals("pdf", true)) {
                                Toast.makeText(
                                    context,
                                    "No PDF viewer found. Please install a PDF viewer.",
                                    Toast.LENGTH_LONG
                                ).show()
                            }
                        }
                    }
                }
            }
            // Tapping the picture flips each bar between visible and gone, independently of the
            // other bar.
            mPhoto.setOnClickListener { v: View? ->

                layoutTopBar.visibility =
                    if (layoutTopBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                layoutBottomBar.visibility =
                    if (layoutBottomBar.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            }
            return layout
        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
            // Removes the same RelativeLayout that instantiateItem added and returned.
            container.removeView(`object` as RelativeLayout?)
        }

        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view === `object`
        }
    }

    /**
     * A share lookup still running is cancelled with interruption. AsyncTask then calls
     * onCancelled instead of onPostExecute, so no share intent is started from a destroyed screen.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (shareTask != null) {
            if (!shareTask!!.isCancelled) {
                shareTask!!.cancel(true)
            }
        }
    }

    /**
     * Hides the keyboard first, then shows DeleteImageFragment, whose callback passes the id of
     * the option tapped.
     */
    private fun showDeleteDialog() {
        val inputMethodManager =
            getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
        if (this.currentFocus != null && this.currentFocus!!.windowToken != null) inputMethodManager.hideSoftInputFromWindow(
            this.currentFocus!!.windowToken, 0
        )
        val fragmentManager = supportFragmentManager
        val popupFragment =
            DeleteImageFragment.getInstance { deleteOptionType: Int ->
                try {
                    // Remove photo sends the current photo id. Remove message sends an empty
                    // string, which DeletePhotoTask reads as the signal to delete the whole
                    // message by msgId; msgId falls back to the photo's messageId when the
                    // launcher gave none.
                    if (deleteOptionType == R.id.tv_remove_photo) {
                        adapter.showProgress()
                        DeletePhotoTask().execute(currentPhoto.photoId)
                    } else if (deleteOptionType == R.id.tv_remove_message) {
                        adapter.showProgress()
                        if (TextUtils.isEmpty(msgId))
                            msgId = currentPhoto.messageId
                        DeletePhotoTask().execute("")
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        // delete_msg carries isDeleteEnabled to the fragment. Non-image files get a Delete button
        // label instead of the fragment's default.
        val bundle = Bundle()
        bundle.putBoolean("delete_msg", isDeleteEnabled)
        if (!FileUtils.isFileImage(downloadUri))
            bundle.putString("delete_btn_text", "Delete")
        popupFragment.arguments = bundle
        popupFragment.show(fragmentManager, "Popup")
    }

    override fun onClick(v: View) {
        try {
            when (v.id) {
                R.id.iv_delete -> {
                    showDeleteDialog()
                }
                R.id.common_topbar_leftarrow -> finish()
                // SDK_INT above S_V2 means API 33 or later, where a separate permission check and
                // request are used.
                R.id.common_topbar_sharebutton -> {
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                        openMediaStore13()
                    } else {
                        openMediaStore()
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Runs one delete request off the main thread. The single parameter picks the endpoint: an
     * empty string deletes the message, and a photo id deletes that photo.
     */
    inner class DeletePhotoTask : AsyncTask<String, Void, String?>() {
        private lateinit var photoId: String
        override fun onPreExecute() {
            super.onPreExecute()
        }

        override fun doInBackground(vararg params: String): String? {
            photoId = params[0]
            return if (TextUtils.isEmpty(photoId))
                deleteMessageRequest()
            else
                deletePhotoRequest(photoId)
        }

        /**
         * The response is parsed as a Group. rc 0 means success: it shows a toast, flags
         * Constants.isPhotoUpdate, removes the photo rows locally and closes the screen. Any other
         * rc shows the server's rm text, and a null parse shows a generic error; in both cases the
         * screen stays open and the progress bar is hidden.
         */
        override fun onPostExecute(result: String?) {
            super.onPostExecute(result)
            try {
                val obj = Gson().fromJson(result, Group::class.java)
                if (obj != null) {
                    if (obj.rc == 0) {
                        Toast.makeText(applicationContext, "Photo Deleted!", Toast.LENGTH_SHORT)
                            .show()
                        Constants.isPhotoUpdate = true
                        // In the message case photoId is the empty string, and that is what is
                        // passed here.
                        db.deletePhotosFromMessage(photoId, groupMember!!.groupId)
                        finish()
                    } else {
                        Toast.makeText(applicationContext, obj.rm, Toast.LENGTH_SHORT).show()

                    }
                } else {
                    Toast.makeText(
                        applicationContext,
                        "Unable to delete message.",
                        Toast.LENGTH_SHORT
                    ).show()

                }
                adapter.hideProgress()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }


        /**
         * Posts gid, uid, t set to 1, the message id and a FeedSecurity token to the
         * message-delete feed URL. It returns the raw response body for onPostExecute to parse.
         */
        private fun deleteMessageRequest(): String {
            val params = HashMap<String, String?>()
            params["gid"] = groupMember!!.groupId
            params["uid"] = Constants.GroupUID
            params["t"] = "1"
            params["id"] = msgId
            params["token"] = FeedSecurity.getToken()
            return NetworkUtils.getNetworkResponse(
                Constants.buildFeedUrl(
                    this@PhotoViewPagerActivity, R.string.group_messages_events_delete
                ), NetworkUtils.getEntity(params)
            )
        }
    }

    /**
     * Posts gid, uid, the photo id as pid and action delete to the photo update feed; unlike the
     * message request, it sends no token. It is called from DeletePhotoTask's background thread
     * and returns the raw body.
     */
    private fun deletePhotoRequest(photoId: String): String {
        val params = HashMap<String, String>()
        params["gid"] = gid
        params["uid"] = Constants.GroupUID
        params["pid"] = photoId
        params["action"] = "delete"
        return NetworkUtils.getNetworkResponse(
            Constants.buildFeedUrl(this, R.string.group_photos_update_feed),
            NetworkUtils.getEntity(params)
        )
    }

    /**
     * Turns the chosen path into a shareable Uri off the main thread, showing the shared progress
     * bar while it works.
     */
    inner class GetPhotoPathTask : AsyncTask<String, Void, Uri?>() {
        override fun onPreExecute() {
            super.onPreExecute()
            shareProgressBar.visibility = View.VISIBLE
        }

        override fun doInBackground(vararg params: String): Uri? {
            var tempUri: Uri? = null
            try {
                // Any exception from getUri is swallowed. The Uri then stays null, so
                // onPostExecute only logs a failed share.
                tempUri = ImageAttachmentUtil.getUri(params[0], true)
            } catch (e: Exception) {

            }
            return tempUri
        }

        override fun onPostExecute(resultUri: Uri?) {
            super.onPostExecute(resultUri)
            shareProgressBar.visibility = View.GONE
            if (resultUri != null) {
                // The MIME type comes from getMimeType and may be null for an unknown extension.
                // The read and write grants let the receiving app open the Uri.
                val mime = getMimeType(resultUri)
                val shareIntent = Intent(Intent.ACTION_SEND)
                shareIntent.type = mime
                shareIntent.putExtra(Intent.EXTRA_STREAM, resultUri)
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                try {
                    startActivity(shareIntent)
                } catch (e: ActivityNotFoundException) {
                    Timber.d("Share failed : %s", e.message)
                }
            } else {
                Timber.d("Share failed")
            }
        }
    }

    /**
     * Downloads a URL to a file in external storage, holding a partial wake lock and a progress
     * dialog while it runs. doInBackground returns null on success, or an error text that
     * onPostExecute shows.
     */
    inner class DownloadTask(private val context: Context) :
        AsyncTask<String, Int, String?>() {
        var progress: ProgressDialog? = null
        private var mWakeLock: PowerManager.WakeLock? = null
        override fun onPreExecute() {
            super.onPreExecute()
            // keep the CPU running during the download
            val pm = context.getSystemService(POWER_SERVICE) as PowerManager
            mWakeLock = pm.newWakeLock(
                PowerManager.PARTIAL_WAKE_LOCK,
                javaClass.name
            )
            // The lock times out after 5 * 60 * 1000 = 300000 ms, or five minutes, even if the
            // download is still running.
            mWakeLock!!.acquire(5 * 60 * 1000L)
            progress = ProgressDialog(context)
            progress!!.setMessage("Downloading...")
            progress!!.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL)
            progress!!.isIndeterminate = true
            progress!!.progress = 0
            progress!!.show()


            // Advances the dialog by 5 every 200 ms, so it reaches 100 after 20 steps, about four
            // seconds, independent of the bytes actually received.
            val thread: Thread = object : Thread() {
                override fun run() {
                    var i = 0
                    while (i < 100) {
                        try {
                            Thread.sleep(200)
                            i += 5
                            progress!!.progress = i
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            thread.start()
        }

        override fun doInBackground(vararg sUrl: String): String? {
            var input: InputStream? = null
            var output: OutputStream? = null
            var connection: HttpURLConnection? = null
            try {
                val url = URL(sUrl[0])
                connection = url.openConnection() as HttpURLConnection
                connection.connect()

                // expect HTTP 200 OK
                if (connection.responseCode != HttpURLConnection.HTTP_OK)
                    return "Server returned HTTP " + connection.responseCode
                        .toString() + " " + connection.responseMessage


                // might be -1: server did not report the length
                val fileLength = connection.contentLength

                // download the file
                input = connection.inputStream
                // Ensures the download folder exists; mkdirs simply returns false when the folder
                // is already there.
                File(
                    Environment.getExternalStorageDirectory()
                        .toString() + File.separator + "Teamreach"
                ).mkdirs()
                // The file name is the app label, an underscore and the thread clock reading, with
                // the extension read from downloadUri, the same URL shareImage passes in. mp4 and
                // mov keep the extension as written, so clip.MOV ends in .MOV. pdf, png, jpg and
                // txt get a fixed lower-case suffix, so doc.PDF ends in .pdf. Any other type gets
                // no extension.
                if (FileUtils.getFileExtension(downloadUri).equals("mp4", true)
                    || FileUtils.getFileExtension(downloadUri).equals("mov", true)
                ) {
                    val file = File(
                        Environment.getExternalStorageDirectory()
                            .toString() + File.separator + "Teamreach" + File.separator + context.resources.getString(
                            R.string.app_label
                        ) + "_"
                                + SystemClock.currentThreadTimeMillis() + "." + FileUtils.getFileExtension(downloadUri)
                    )
                    file.createNewFile()
                    output = FileOutputStream(file)
                } else if (FileUtils.getFileExtension(downloadUri).equals("pdf", true)) {
                    val file = File(
                        Environment.getExternalStorageDirectory()
                            .toString() + File.separator + "Teamreach" + File.separator + context.resources.getString(
                            R.string.app_label
                        ) + "_"
                                + SystemClock.currentThreadTimeMillis() + ".pdf"
                    )
                    file.createNewFile()
                    output = FileOutputStream(file)
                } else {
                    if (FileUtils.getFileExtension(downloadUri).equals("png", true)) {
                        val file = File(
                            Environment.getExternalStorageDirectory()
                                .toString() + File.separator + "Teamreach" + File.separator + context.resources.getString(
                                R.string.app_label
                            ) + "_"
                                    + SystemClock.currentThreadTimeMillis() + ".png"
                        )
                        file.createNewFile()
                        output = FileOutputStream(file)
                    } else if (FileUtils.getFileExtension(downloadUri).equals("jpg", true)) {
                        val file = File(
                            Environment.getExternalStorageDirectory()
                                .toString() + File.separator + "Teamreach" + File.separator + context.resources.getString(
                                R.string.app_label
                            ) + "_"
                                    + SystemClock.currentThreadTimeMillis() + ".jpg"
                        )
                        file.createNewFile()
                        output = FileOutputStream(file)
                    } else if (FileUtils.getFileExtension(downloadUri).equals("txt", true)) {
                        val file = File(
                            Environment.getExternalStorageDirectory()
                                .toString() + File.separator + "Teamreach" + File.separator + context.resources.getString(
                                R.string.app_label
                            ) + "_"
                                    + SystemClock.currentThreadTimeMillis() + ".txt"
                        )
                        file.createNewFile()
                        output = FileOutputStream(file)
                    } else {
                        val file = File(
                            Environment.getExternalStorageDirectory()
                                .toString() + File.separator + "Teamreach" + File.separator + context.resources.getString(
                                R.string.app_label
                            ) + "_"
                                    + SystemClock.currentThreadTimeMillis()
                        )
                        file.createNewFile()
                        output = FileOutputStream(file)
                    }
                }


                // Copies in 4096-byte chunks, counting the bytes so far. For example, after 2048
                // of 8192 bytes the published progress is 2048 * 100 / 8192 = 25.
                val data = ByteArray(4096)
                var total: Long = 0
                var count: Int
                while (input.read(data).also { count = it } != -1) {
                    // stop if the task was cancelled
                    if (isCancelled) {
                        input.close()
                        return null
                    }
                    total += count
                    // publishing the progress....
                    if (fileLength > 0) // only if total length is known
                        publishProgress((total * 100 / fileLength).toInt())
                    output.write(data, 0, count)
                }
            } catch (e: Exception) {
                // Any thrown failure becomes the result string, and onPostExecute shows it as a
                // download error.
                return e.toString()
            } finally {
                // Closes both streams and drops the connection on every exit path, including
                // cancellation, a non-200 status and exceptions.
                try {
                    output?.close()
                    input?.close()
                } catch (ignored: IOException) {
                }
                connection?.disconnect()
            }
            return null
        }

        override fun onPostExecute(result: String?) {
            // The lock may have timed out already, and releasing it again would throw.
            if (mWakeLock!!.isHeld) mWakeLock!!.release()


            // A null result means success here, because a cancelled task goes to onCancelled
            // instead.
            if (result != null) Toast.makeText(context, "Download error: $result", Toast.LENGTH_LONG)
                .show() else Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT).show()
            // Scans each file in the Teamreach folder so the new one appears in gallery apps.
            MediaScannerConnection.scanFile(
                context,
                File(
                    Environment.getExternalStorageDirectory()
                        .toString() + File.separator + "Teamreach"
                ).listFiles()?.map { it.path }?.toTypedArray() ?: arrayOf(),
                null
            ) { newpath, uri ->
                Timber.i("Scanned $newpath:")
                Timber.i("-> uri=%s", uri)
            }

            // A screen left during the download has already closed the dialog's window.
            if (!isDestroyed) progress!!.dismiss()

        }

    }

    /**
     * Content URIs ask the ContentResolver for their type. Any other scheme maps the URL's
     * extension, lower-cased, through MimeTypeMap, so a path ending in a.JPG gives image/jpeg, and
     * an unknown or missing extension gives null.
     */
    fun getMimeType(uri: Uri): String? {
        return if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
            val cr = applicationContext.contentResolver
            cr.getType(uri)
        } else {
            val fileExtension = MimeTypeMap
                .getFileExtensionFromUrl(uri.toString())
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                fileExtension.lowercase(
                    Locale.getDefault()
                )
            )
        }
    }

    /**
     * Handles only the view model's request code. A granted first result continues to shareImage.
     * A denial shows an alert, and dismissing it either asks again through openMediaStore, when
     * the system still allows a rationale for READ_EXTERNAL_STORAGE, or sends the user to app
     * settings.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {

            RequestPermissionViewModel.REQUEST_CODE -> {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.isNotEmpty()
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED
                ) {
                    shareImage()
                } else {
                    val showRationale =
                        ActivityCompat.shouldShowRequestPermissionRationale(
                            this,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                        )
                    showAlertForPermission(
                        this,
                        resources.getString(R.string.permission_not_granted),
                        DialogInterface.OnClickListener { dialogInterface: DialogInterface, i: Int ->
                            dialogInterface.dismiss()
                            if (showRationale) {
                                openMediaStore()
                            } else {
                                permissionViewModel.goToSettings(this)
                            }
                        })

                }
            }
        }

    }

    /**
     * API 33 and later: shares at once when the view model reports access, and otherwise requests
     * it. The answer arrives in onRequestPermissionsResult.
     */
    private fun openMediaStore13() {
        if (permissionViewModel.haveStoragePermission13(this)) {
            shareImage()
        } else {
            permissionViewModel.requestPermission13(this)
        }
    }

    /**
     * The pre-33 counterpart, also used to ask again after a denied request.
     */
    private fun openMediaStore() {
        if (permissionViewModel.haveStoragePermission(this)) {
            shareImage()
        } else {
            permissionViewModel.requestPermission(this)
        }
    }

    /**
     * Options are matched by their label text, so the strings in this array and in the checks
     * below must stay identical.
     */
    private fun shareImage() {
        val options = arrayOf<CharSequence>(
            "Save to Gallery",
            "Share",
            "Cancel"
        )
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Share Photo")
        builder.setItems(options,
            DialogInterface.OnClickListener { dialog, item ->
                if (options[item] == "Save to Gallery") {
                    // Saving prefers downloadUri through DownloadTask. Without it, the current
                    // photo's image2x is handed to ImageUtils, and if both are empty nothing
                    // happens.
                    if (!TextUtils.isEmpty(downloadUri)) {
                        DownloadTask(this)
                            .execute(downloadUri)
                    } else if (!TextUtils.isEmpty(currentPhoto.image2x)) {
                        ImageUtils.saveImageToStorage(
                            currentPhoto.image2x
                        )

                    }
                } else if (options[item] == "Share") {
                    // Sharing uses the same source order. Any previous lookup is cancelled, so
                    // only the newest one starts a share intent.
                    var path: String? = null

                    if (!TextUtils.isEmpty(downloadUri))
                        path = downloadUri
                    else if (!TextUtils.isEmpty(currentPhoto?.image2x))
                        path = currentPhoto?.image2x

                    if (shareTask != null) {
                        shareTask!!.cancel(true)
                    }
                    shareTask = GetPhotoPathTask()
                    shareTask!!.execute(path)
                } else if (options[item] == "Cancel") {
                    dialog.dismiss()
                }
            })
        builder.show()
    }


}
