/*
 * Holds a parent id, child id and service name as nullable strings so they can be passed between
 * Android components as a Parcelable, with CREATOR as the hook Android calls to rebuild an
 * instance from a Parcel.
 */
package com.quaviro.salonat.database

import android.os.Parcel
import android.os.Parcelable

data class MsalonServiceSend(
    var parentId: String?,
    var childId: String?,
    var serviceName: String?

) : Parcelable {
    /**
     * Reads the three strings back in declaration order, so any field that was written as null
     * comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Written as parentId, childId, serviceName, the same order the constructor reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(parentId)
        parcel.writeString(childId)
        parcel.writeString(serviceName)
    }

    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MsalonServiceSend> {
        override fun createFromParcel(parcel: Parcel): MsalonServiceSend {
            return MsalonServiceSend(parcel)
        }

        /**
         * Gives an array of the requested size with every slot null, as the Creator contract
         * expects.
         */
        override fun newArray(size: Int): Array<MsalonServiceSend?> {
            return arrayOfNulls(size)
        }
    }

}
