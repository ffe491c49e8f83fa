/*
 * Loads one child's assignments from the last 15 days over HTTP and lists them newest first in a
 * RecyclerView. The request starts in onCreate on an IO coroutine, before the view exists. Its
 * JSON body is parsed with Gson and passed to initAssignmentView, which moves to the main thread
 * to fill the list. childId is read from the arguments each time it is used, so the fragment needs
 * the bundle set by its parent pager.
 */
package com.talredex.Mirivex.assignment.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpEntity
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.HttpResponse
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpGet
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.utils.URIBuilder
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.CloseableHttpClient
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.HttpClients
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.EntityUtils
import com.google.gson.Gson
import com.mirivex.groupchat.mvp.DataManager
import com.talredex.Mirivex.R
import com.talredex.Mirivex.assignment.adapter.PastAssignmentAdapter
import com.talredex.Mirivex.assignment.model.Assignment
import com.talredex.Mirivex.assignment.model.AssignmentDetails
import com.talredex.Mirivex.databinding.FragmentAssignmentBinding

import java.net.URI
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class PastAssignmentFragment : Fragment() {

    /**
     * requireArguments throws when no bundle was set, and a bundle without the key yields 0.
     */
    private val childId: Int
        get() = requireArguments().getInt("child_id")

    private lateinit var binding: FragmentAssignmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAssignmentDataFromApi()
    }

    private fun getAssignmentDataFromApi() {
        // This scope is not tied to the fragment's lifecycle, so the request keeps running after
        // the screen closes.
        val scope = CoroutineScope(Dispatchers.IO)

        scope.launch {
            // A new client is created for each request and closed in the finally block, whether
            // the call succeeds or throws.
            val client: CloseableHttpClient = HttpClients.createDefault()
            try {
                // GET PAST assignment
                val calendar = GregorianCalendar.getInstance()
                calendar.time = Date()
                // The window runs from 15 days before now to today, both formatted as yyyy-MM-dd
                // in the default locale. For example, a request on the 20th of a month starts on
                // the 5th.
                calendar.add(Calendar.DAY_OF_YEAR, -15)
                val startDate = calendar.time

                calendar.add(Calendar.DAY_OF_YEAR, -2)
                calendar.time

                val formatterStart = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val startDateFormatted = formatterStart.format(startDate)

                val formatterEnd = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val endDateFormatted = formatterEnd.format(Date())

                val uri = "https://api.sky.blackbaud.com/school/v1/academics/$childId/assignments?start_date=$startDateFormatted&end_date=$endDateFormatted"

                val request: URI = URIBuilder(uri).build()

                val httpGet = HttpGet(request)
                // resources needs an attached fragment; when the fragment is detached, this throws
                // and the catch below absorbs it.
                httpGet.setHeader("Bb-Api-Subscription-Key", resources.getString(R.string.subscriptionKey))
                // The stored token string is sent unchanged as the Authorization value.
                httpGet.setHeader("Authorization", DataManager.getInstance().getString("bearerToken"))
                val response: HttpResponse? = client.execute(httpGet)
                val entity: HttpEntity? = response?.entity

                // A response without a body skips the list update entirely.
                entity?.let {
                    val assignments = Gson().fromJson(EntityUtils.toString(entity), Assignment::class.java)
                    Timber.d("Assignment: $assignments")
                    initAssignmentView(assignments.value)
                }
            } catch (e: Exception) {
                // Any failure, including a body that is not valid JSON, ends here and is only
                // printed, leaving the list empty.
                println(e.message)
            } finally {
                client.close()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAssignmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    private fun initAssignmentView(assignmentDetails: ArrayList<AssignmentDetails>) {
        // Views may only be touched on the main thread, so results from the IO coroutine are
        // handled here.
        val scope = CoroutineScope(Dispatchers.Main)

        scope.launch {
            // The screen may have been left while the request ran: nothing is shown then.
            if (!isAdded) return@launch
            binding.activeAssignRecycler.layoutManager = LinearLayoutManager(requireContext())

            assignmentDetails.apply {
                // The list is sorted ascending by downloadDate and then reversed, so the latest
                // date comes first. Entries with equal dates end up in the reverse of their
                // received order.
                sortBy { it.downloadDate }
                reverse()
            }

            val pastAdapter = PastAssignmentAdapter(requireContext(), assignmentDetails)
            pastAdapter.add(assignmentDetails)

            binding.activeAssignRecycler.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            binding.activeAssignRecycler.adapter = pastAdapter
            pastAdapter.notifyDataSetChanged()
        }
    }
}
