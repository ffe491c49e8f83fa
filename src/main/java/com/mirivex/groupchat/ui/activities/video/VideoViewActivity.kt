/*
 * Plays the URL in the videourl extra in the layout's VideoView as soon as the screen is created.
 */
package com.mirivex.groupchat.ui.activities.video

import android.net.Uri
import android.os.Bundle
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.talredex.Mirivex.R

/** Plays the video at the "videourl" extra. */
class VideoViewActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.groupchat_video_view)
        val videoView = findViewById<VideoView>(R.id.video_view)
        videoView.setVideoURI(Uri.parse(intent.getStringExtra("videourl")))
        // Can be called before the video is prepared; VideoView begins playback once it is.
        videoView.start()
    }
}
