/*
 * Wraps one picture URL for the preview library; it crosses activities as a Parcel holding only
 * the URL, and a null read back becomes an empty string.
 */
package com.dy.express.shipper.bean

import android.os.Parcel
import android.os.Parcelable
import com.previewlibrary.entity.IThumbViewInfo

/**
 * One picture handed to the image preview.
 */
class ImagePreview(private val url: String) : IThumbViewInfo {

    override fun getUrl(): String = url

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(url)
    }

    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<ImagePreview> {
        override fun createFromParcel(source: Parcel) = ImagePreview(source.readString() ?: "")
        override fun newArray(size: Int): Array<ImagePreview?> = arrayOfNulls(size)
    }
}
