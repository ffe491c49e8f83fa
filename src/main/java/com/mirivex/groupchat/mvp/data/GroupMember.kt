/*
 * Carries a group id and role label between screens as a Parcelable, for example inside an Intent
 * or Bundle.
 */
package com.mirivex.groupchat.mvp.data

import android.os.Parcel
import android.os.Parcelable

/** The viewer's membership of a group, with its role (e.g. "Leader"). */
class GroupMember(val groupId: String, val roleLabel: String?) : Parcelable {

    /**
     * Writes groupId then roleLabel; createFromParcel reads them back in this same order, so the
     * two must change together.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(groupId)
        dest.writeString(roleLabel)
    }

    override fun describeContents() = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<GroupMember> {
            override fun createFromParcel(p: Parcel) = GroupMember(p.readString()!!, p.readString())
            override fun newArray(size: Int) = arrayOfNulls<GroupMember>(size)
        }
    }
}
