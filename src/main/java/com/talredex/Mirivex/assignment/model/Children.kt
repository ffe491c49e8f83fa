/*
 * A child record from the school API that can be passed between screens as a Parcelable.
 */
package com.talredex.Mirivex.assignment.model

import android.os.Parcel
import android.os.Parcelable

/** A parent's child, as /users/{id}/students lists it. */
data class Children(
    val id: Int,
    val first_name: String?,
    val middle_name: String?,
    val last_name: String?,
    val email: String?,
    val current_grade: String?
) : Parcelable {

    /**
     * Reads the id and then five strings, in the order writeToParcel writes them; the two must
     * change together.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(), parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(id)
        parcel.writeString(first_name)
        parcel.writeString(middle_name)
        parcel.writeString(last_name)
        parcel.writeString(email)
        parcel.writeString(current_grade)
    }

    override fun describeContents(): Int = 0

    /**
     * Naming the companion CREATOR makes Kotlin emit a static CREATOR field, which the Parcelable
     * framework looks up by reflection.
     */
    companion object CREATOR : Parcelable.Creator<Children> {
        override fun createFromParcel(parcel: Parcel): Children = Children(parcel)
        override fun newArray(size: Int): Array<Children?> = arrayOfNulls(size)
    }
}
