/*
 * Fetches the child's assignments for the next 15 days and lists them. onCreate starts the request
 * on an IO coroutine before any view exists. The answer is parsed with Gson and handed to
 * initAssignmentView, which switches to the main thread, sorts the list and installs the adapter
 * on the binding that onCreateView set. A failure only prints its message and leaves the list
 * empty.
 */
package com.talredex.Mirivex.assignment.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.methods.HttpGet
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.client.utils.URIBuilder
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.impl.client.HttpClients
import com.google.firebase.crashlytics.buildtools.reloc.org.apache.http.util.EntityUtils
import com.google.gson.Gson
import com.mirivex.groupchat.mvp.DataManager
import com.talredex.Mirivex.R
import com.talredex.Mirivex.assignment.adapter.PastAssignmentAdapter
import com.talredex.Mirivex.assignment.model.Assignment
import com.talredex.Mirivex.assignment.model.AssignmentDetails
import com.talredex.Mirivex.databinding.FragmentAssignmentBinding
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Lists assignments for childId from today up to 15 days ahead, newest download date first.
 */
class ActiveAssignmentFragment : Fragment() {

    /**
     * Read anew on each use; requireArguments throws when there are no arguments, and a missing
     * key gives 0.
     */
    private val childId: Int
        get() = requireArguments().getInt("child_id")

    private lateinit var binding: FragmentAssignmentBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        getAssignmentDataFromApi()
    }

    private fun getAssignmentDataFromApi() {
        CoroutineScope(Dispatchers.IO).launch {
            val client = HttpClients.createDefault()
            try {
                // GET ACTIVE assignment: today to today + 15 days, as yyyy-MM-dd.
                val calendar = Calendar.getInstance()
                // Calendar.add rolls over month and year ends; for example, the 20th of a 30-day
                // month gives the 5th of the next month.
                calendar.add(Calendar.DAY_OF_YEAR, 15)
                val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
                val startDateFormatted = formatter.format(Date())
                val endDateFormatted = formatter.format(calendar.time)

                val uri = "https://api.sky.blackbaud.com/school/v1/academics/$childId/assignments?start_date=$startDateFormatted&end_date=$endDateFormatted"
                val httpGet = HttpGet(URIBuilder(uri).build())
                // resources needs the fragment attached; if it has been detached, the exception
                // lands in the catch below.
                httpGet.setHeader("Bb-Api-Subscription-Key", resources.getString(R.string.subscriptionKey))
                // The token is sent exactly as stored, so any scheme prefix must already be part
                // of it.
                httpGet.setHeader("Authorization", DataManager.getInstance().getString("bearerToken"))
                val entity = client.execute(httpGet)?.entity

                // A reply without a body shows nothing.
                entity?.let {
                    val assignments = Gson().fromJson(EntityUtils.toString(entity), Assignment::class.java)
                    Timber.d("Assignment: $assignments")
                    initAssignmentView(assignments.value)
                }
            } catch (e: Exception) {
                println(e.message)
            } finally {
                // Runs on every path, so the client is closed even after a parse failure.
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
        CoroutineScope(Dispatchers.Main).launch {
            // The fragment may have been removed while the request ran, and requireContext would
            // then throw.
            if (!isAdded) return@launch
            binding.activeAssignRecycler.layoutManager = LinearLayoutManager(requireContext())
            assignmentDetails.apply {
                // Sorts the list in place by string, with nulls first, and then reverses it, so b,
                // null, a becomes b, a, null; ISO-style dates therefore come out newest first.
                sortBy { it.downloadDate }
                reverse()
            }
            val activeAdapter = PastAssignmentAdapter(requireContext(), assignmentDetails)
            // The adapter already holds a copy of this list, so add simply re-sets the same rows.
            activeAdapter.add(assignmentDetails)
            binding.activeAssignRecycler.addItemDecoration(DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL))
            binding.activeAssignRecycler.adapter = activeAdapter
            activeAdapter.notifyDataSetChanged()
        }
    }
}
