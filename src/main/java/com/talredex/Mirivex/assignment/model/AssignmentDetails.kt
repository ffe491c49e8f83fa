package com.talredex.Mirivex.assignment.model

/** An assignment, or a directory (only id). */
data class AssignmentDetails(
    val id: Int?,
    val short_description: String?,
    val section_name: String?,
    val date_assigned: String?,
    val date_due: String?,
    val downloadDate: String?
)
