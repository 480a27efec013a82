/* Stand-in for the preview library's image item (com.previewlibrary): one picture to preview. */
package com.previewlibrary.entity

import android.os.Parcelable

interface IThumbViewInfo : Parcelable {
    fun getUrl(): String
}
