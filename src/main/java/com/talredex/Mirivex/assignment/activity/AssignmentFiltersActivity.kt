/*
 * Opens the shared frame titled Filters but sets no content pane, so the content area stays empty.
 */
package com.talredex.Mirivex.assignment.activity

import android.os.Bundle
import com.talredex.Mirivex.Common.Activity.BaseFrameActivity

/**
 * The assignment filters of the child in the "child_id" extra, opened for a result from
 * ChildAssignmentActivity. No filters exist yet: a titled, empty pane.
 */
class AssignmentFiltersActivity : BaseFrameActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setActivityTitle("Filters")
    }
}
