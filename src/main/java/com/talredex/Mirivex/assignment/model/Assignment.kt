package com.talredex.Mirivex.assignment.model

/** A list answer of the school API: assignments, or directories. */
data class Assignment(val value: ArrayList<AssignmentDetails>)
