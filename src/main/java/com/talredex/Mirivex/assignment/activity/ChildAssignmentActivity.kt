/*
 * Shows one child's assignments: the Children parcelable passed under "children" fills a header
 * with initials, full name, email and grade, and the body hosts an ActivePastFragment for that
 * child's id. onCreate has to call getChildData before the two init methods, because both read the
 * lateinit children field. The header's filter button opens AssignmentFiltersActivity with the
 * child's id through the result launcher registered as a field.
 */
package com.talredex.Mirivex.assignment.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity
import com.talredex.Mirivex.R
import com.talredex.Mirivex.assignment.fragment.ActivePastFragment
import com.talredex.Mirivex.assignment.model.Children
import com.talredex.Mirivex.databinding.ChildAssignmentDetailsBinding

class ChildAssignmentActivity : BaseFrameActivity() {

    private lateinit var binding: ChildAssignmentDetailsBinding
    /**
     * Set once by getChildData; reading it earlier throws, because it is lateinit.
     */
    private lateinit var children: Children

    /**
     * Registered while the activity is being constructed, which the result API requires before the
     * activity is started; the filter button launches through it.
     */
    private val startForResult =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->

        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ChildAssignmentDetailsBinding.inflate(layoutInflater)
        setContentPane(binding.root)
        setActivityTitle("Assignments")
        // Must come before both init calls, since they read children.
        getChildData()
        initChildrenView()
        initChildrenAssignmentView()
    }

    private fun getChildData() {
        // The caller must put a Children parcelable under "children"; if it is absent, the !!
        // throws here.
        children =
            intent.getParcelableExtra<Children>("children")!!
    }

    private fun initChildrenView() {
        val firstName: String? = children.first_name
        val lastName: String? = children.last_name

        // Initials are built only when both names are non-empty, so index 0 exists in each array
        // below.
        if(!TextUtils.isEmpty(firstName) && !TextUtils.isEmpty(lastName)) {
            val firstNameArray = firstName!!.toCharArray()
            val lastNameArray = lastName!!.toCharArray()

            // One name starting with a letter is enough: "Ann" and "9x" give "A9".
            if (Character.isLetter(firstNameArray[0]) || Character.isLetter(
                    lastNameArray[0]
                )
            ) {
                binding.studentNameInitial.visibility = View.VISIBLE
                binding.studentNameInitial.text = "" + firstNameArray[0] + lastNameArray[0]
                // The initials replace the mask; when this branch is skipped, neither view's
                // visibility is changed here.
                binding.studentMask.visibility = View.GONE
            }
        }

        // The parts are joined with single spaces, e.g. "Ann", "B", "Lee" give "Ann B Lee". A
        // missing middle name is left out: "Ann Lee".
        val childName = StringBuilder().append(children.first_name)
            .append(" ")
            .append(children.middle_name?.let { "$it " } ?: "")
            .append(children.last_name)
            .toString()
        binding.studentName.text = childName

        binding.studentEmail.text = children.email
        // Every hyphen is removed from the grade, so "1-2" shows as "12". No grade shows nothing.
        binding.studentAddress.text = children.current_grade?.replace("-", "")
        val childID = children.id
        // childID is captured at setup, so every click sends that same id.
        binding.goToFilters.setOnClickListener {
            val intent = Intent(this, AssignmentFiltersActivity::class.java)
            intent.putExtra("child_id", childID)
            startForResult.launch(intent)
        }
    }

    private fun initChildrenAssignmentView() {
        // commitNow applies the replacement synchronously, so the fragment is attached before
        // onCreate returns.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, ActivePastFragment.newInstance(children.id))
            .commitNow()
    }
}
