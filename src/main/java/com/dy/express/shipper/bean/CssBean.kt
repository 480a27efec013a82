/*
 * Carries one vehicle listing between screens as a Parcelable. writeToParcel and the Parcel
 * constructor must list the same fields in the same order and with the same types, because reading
 * simply replays the writes in sequence; any added field goes at the same place in both.
 */
package com.dy.express.shipper.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * A vehicle source of the car square; handed to its detail screen as a Parcelable.
 */
data class CssBean(
    var vehicle_id: String,
    var vehicle_cate_name: String?,
    var check_quality_cargo: String?,
    var vehicle_location_name: String?,
    var vehicle_volume: String?,
    var vehicle_lwh_name: String?,
    var account_type: Int,
    var ent_name: String?,
    var user_name: String?,
    var vehicle_location_province: String?,
    var vehicle_location_city: String?,
    var vehicle_location_county: String?
) : Parcelable {

    /**
     * readString returns a nullable value, so the non-null vehicle_id falls back to an empty
     * string, while the nullable fields come back as null if they were written as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "", parcel.readString(), parcel.readString(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readInt(), parcel.readString(),
        parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vehicle_id)
        parcel.writeString(vehicle_cate_name)
        parcel.writeString(check_quality_cargo)
        parcel.writeString(vehicle_location_name)
        parcel.writeString(vehicle_volume)
        parcel.writeString(vehicle_lwh_name)
        // The only Int, in seventh place, is read back by readInt at that same position.
        parcel.writeInt(account_type)
        parcel.writeString(ent_name)
        parcel.writeString(user_name)
        parcel.writeString(vehicle_location_province)
        parcel.writeString(vehicle_location_city)
        parcel.writeString(vehicle_location_county)
    }

    override fun describeContents() = 0

    /**
     * Naming the companion CREATOR produces the static CREATOR field that Android looks up to
     * rebuild the object.
     */
    companion object CREATOR : Parcelable.Creator<CssBean> {
        override fun createFromParcel(parcel: Parcel) = CssBean(parcel)
        override fun newArray(size: Int): Array<CssBean?> = arrayOfNulls(size)
    }
}
