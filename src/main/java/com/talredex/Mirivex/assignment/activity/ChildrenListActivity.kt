/*
 * Lists the signed-in parent's children with two chained GET calls to the school API: first the
 * current user, then that user's students, whose list feeds a RecyclerView. Both requests run in
 * one IO coroutine started from onCreate, because getParentStudent is called from inside it. The
 * list setup is sent back to the main thread, since views may only be touched there. Each request
 * carries the subscription key from string resources and the bearer token stored in DataManager,
 * and each uses its own HTTP client, closed in a finally block. Any error ends the chain without
 * touching the list.
 */
package com.talredex.Mirivex.assignment.activity

import android.os.Bundle
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpEntity
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpGet
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.utils.URIBuilder
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.CloseableHttpClient
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.HttpClients
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.EntityUtils
import com.google.gson.Gson
import com.mirivex.groupchat.mvp.DataManager
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity
import com.talredex.Mirivex.R
import com.talredex.Mirivex.assignment.adapter.ParentChildAdapter
import com.talredex.Mirivex.assignment.model.Parent
import com.talredex.Mirivex.assignment.model.ParentChildren
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ChildrenListActivity : BaseFrameActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentPane(R.layout.activity_assignment_parent_child)
        setActivityTitle("Assignment")
        getParents()
    }

    private fun getParents() {
        // Runs on the IO dispatcher because execute blocks until the response arrives.
        CoroutineScope(Dispatchers.IO).launch {
            val httpClient: CloseableHttpClient = HttpClients.createDefault()
            try {
                val parentEntity: HttpEntity?
                val uri = URIBuilder("https://api.sky.blackbaud.com/school/v1/users/me").build()
                val request = HttpGet(uri)
                request.setHeader(
                    "Bb-Api-Subscription-Key",
                    resources.getString(R.string.subscriptionKey)
                )
                // The Authorization value is sent exactly as it is stored under "bearerToken".
                request.setHeader(
                    "Authorization", DataManager.getInstance().getString("bearerToken")
                )
                val response = httpClient.execute(request)

                parentEntity = response?.entity
                // A response with no body skips the students call, so nothing is shown.
                if (parentEntity != null) {
                    val result = EntityUtils.toString(parentEntity)
                    // Gson maps the JSON into Parent, and only its id is used next.
                    val parent = Gson().fromJson(result, Parent::class.java)
                    // This call is still on the IO thread, so the students request runs right
                    // after, inside this try.
                    getParentStudent(parent)
                }
            } catch (e: Exception) {
                println(e.message)
            } finally {
                httpClient.close()
            }
        }
    }

    /**
     * Called from getParents's IO coroutine, so its blocking execute stays off the main thread.
     */
    private fun getParentStudent(parent: Parent?) {
        val httpClient: CloseableHttpClient = HttpClients.createDefault()
        try {
            // A null parent appends the text "null", so the path segment becomes "null".
            val studentsUrl = StringBuilder().append("https://api.sky.blackbaud.com/school/v1/users/")
                .append(parent?.id)
                .append("/students")
                .toString()

            var studentEntity: HttpEntity? = null
            val uri = URIBuilder(studentsUrl).build()
            val request = HttpGet(uri)
            request.setHeader(
                "Bb-Api-Subscription-Key",
                resources.getString(R.string.subscriptionKey)
            )
            request.setHeader(
                "Authorization", DataManager.getInstance().getString("bearerToken")
            )
            val studentResponse = httpClient.execute(request)
            studentEntity = studentResponse?.entity

            if (studentEntity != null) {
                val result = EntityUtils.toString(studentEntity)
                val childrenList = Gson().fromJson(result, ParentChildren::class.java)
                initParentChildList(childrenList)
            }
        } catch (e: Exception) {
            // This method has its own catch, so a failure here prints a stack trace and never
            // reaches the handler in getParents.
            e.printStackTrace()
        } finally {
            httpClient.close()
        }
    }

    private fun initParentChildList(parentChild: ParentChildren) {
        // Moves to the main thread, since RecyclerView setup must happen on the UI thread.
        CoroutineScope(Dispatchers.Main).launch {
            val recyclerView = findViewById<RecyclerView>(R.id.parent_child_recycler)
            val layoutManager = LinearLayoutManager(this@ChildrenListActivity)
            // parentChild.value is handed to the adapter as its list of rows.
            val adapter = ParentChildAdapter(this@ChildrenListActivity, parentChild.value)
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(DividerItemDecoration(this@ChildrenListActivity, DividerItemDecoration.VERTICAL))
            recyclerView.adapter = adapter
            adapter.notifyDataSetChanged()
        }
    }
}
