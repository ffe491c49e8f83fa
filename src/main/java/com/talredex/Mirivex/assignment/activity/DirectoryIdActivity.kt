/*
 * Fetches the school's directories when the screen opens and writes them to the log. onCreate sets
 * the layout and starts getDirectoryID. That method sends one GET in an IO coroutine, with the
 * subscription key from resources and the stored bearer token. It parses the body with Gson into
 * Assignment and logs its value at debug level. Nothing on screen changes with the result.
 */
package com.talredex.Mirivex.assignment.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpEntity
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpGet
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.utils.URIBuilder
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.CloseableHttpClient
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.HttpClients
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.EntityUtils
import com.google.gson.Gson
import com.mirivex.groupchat.mvp.DataManager
import com.talredex.Mirivex.R
import com.talredex.Mirivex.assignment.model.Assignment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

class DirectoryIdActivity : AppCompatActivity() {


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_directory_id)

        getDirectoryID()
    }

    private fun getDirectoryID() {
        // Uses the IO dispatcher because execute blocks; a new client is created for each call and
        // is closed in finally whether the request succeeds or fails.
        CoroutineScope(Dispatchers.IO).launch {
            val httpClient: CloseableHttpClient = HttpClients.createDefault()
            try {
                val directories: HttpEntity?
                val uri =
                    URIBuilder("https://api.sky.blackbaud.com/school/v1/directories").build()
                val request = HttpGet(uri)
                request.setHeader(
                    "Bb-Api-Subscription-Key",
                    resources.getString(R.string.subscriptionKey)
                )
                request.setHeader(
                    "Authorization", DataManager.getInstance().getString("bearerToken")
                )
                val response = httpClient.execute(request)
                directories = response?.entity
                // A response with no body logs nothing.
                if (directories != null) {
                    val result = EntityUtils.toString(directories)
                    // The body is parsed into Assignment only to read value, which is logged
                    // through string concatenation.
                    val directoryIds = Gson().fromJson(result, Assignment::class.java)
                    Timber.d("Directory ID's: " + directoryIds.value)
                }
            } catch (e: Exception) {
                // Any failure, including a body that does not parse, prints its message and ends
                // the call.
                println(e.message)
            } finally {
                httpClient.close()
            }
        }
    }
}
