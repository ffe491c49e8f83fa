/*
 * Holds one group photo's ids and picture URLs, and can be passed between screens as a Parcelable.
 */
package com.mirivex.groupchat.mvp.data

import android.os.Parcel
import android.os.Parcelable

/** A photo posted to a group by userId in message messageId, with its two picture URLs. */
class Photos(
    val groupId: String,
    val photoId: String,
    val userId: String,
    val messageId: String,
    val image: String?,
    val image2x: String?
) : Parcelable {

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the six fields in constructor order; createFromParcel reads them back in that
        // order, so a new field goes at the same place in both.
        for (s in arrayOf(groupId, photoId, userId, messageId, image, image2x)) dest.writeString(s)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Photos> {
            // The four ids are asserted non-null to match their constructor types; the two image
            // URLs may be null.
            override fun createFromParcel(p: Parcel) = Photos(
                p.readString()!!, p.readString()!!, p.readString()!!, p.readString()!!,
                p.readString(), p.readString()
            )

            override fun newArray(size: Int) = arrayOfNulls<Photos>(size)
        }
    }
}
