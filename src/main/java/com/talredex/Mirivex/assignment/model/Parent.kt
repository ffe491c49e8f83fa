package com.talredex.Mirivex.assignment.model

/** The signed-in user, from /users/me. */
data class Parent(val id: Int?)
