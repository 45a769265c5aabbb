package com.quaviro.salonat.database

import android.os.Parcel
import android.os.Parcelable

/**
 * Field order in writeToParcel must match the Parcel constructor's read order; reads are
 * positional, so reordering only one side swaps the values.
 */
data class MsalonServiceSend(
    var stringOne: String?,
    var stringThree: String?,
    var stringTwo: String?

) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    ) {
    }

    /**
     * Written as one, three, two, the same order the constructor reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(stringOne)
        parcel.writeString(stringThree)
        parcel.writeString(stringTwo)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<MsalonServiceSend> {
        override fun createFromParcel(parcel: Parcel): MsalonServiceSend {
            return MsalonServiceSend(parcel)
        }

        override fun newArray(size: Int): Array<MsalonServiceSend?> {
            return arrayOfNulls(size)
        }
    }

}
