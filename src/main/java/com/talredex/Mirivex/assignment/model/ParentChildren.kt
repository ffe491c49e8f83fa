package com.talredex.Mirivex.assignment.model

/** The answer of /users/{id}/students; value is null when the API refused the request. */
data class ParentChildren(val value: ArrayList<Children>?)
