// Stand-in for the Baidu map SDK's suggestion search: answers with the shipped places (see
// com.baidu.mapapi.search.core.Places) of the option's city whose name or address contains the keyword.
package com.baidu.mapapi.search.sug

import android.os.Handler
import android.os.Looper
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.search.core.Places
import com.baidu.mapapi.search.core.SearchResult

class SuggestionSearch private constructor() {
    private val handler = Handler(Looper.getMainLooper())
    private var listener: OnGetSuggestionResultListener? = null

    companion object {
        @JvmStatic
        fun newInstance() = SuggestionSearch()
    }

    fun setOnGetSuggestionResultListener(listener: OnGetSuggestionResultListener) {
        this.listener = listener
    }

    fun requestSuggestion(option: SuggestionSearchOption): Boolean {
        val key = option.key.trim()
        if (key.isEmpty()) return false
        // The city matches as a prefix after trimming and dropping a trailing 市, so an empty city
        // matches places in every city.
        val city = option.cityName.trim().removeSuffix("市")
        val found = Places.all.filter {
            it.city.startsWith(city) && (it.name.contains(key, true) || it.address.contains(key, true))
        }.map { SuggestionResult.SuggestionInfo(it.name, it.address, it.location) }
        val result = if (found.isEmpty()) SuggestionResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null)
        else SuggestionResult(SearchResult.ERRORNO.NO_ERROR, found)
        handler.post { listener?.onGetSuggestionResult(result) }
        return true
    }

    fun destroy() {
        listener = null
        handler.removeCallbacksAndMessages(null)
    }
}

class SuggestionSearchOption {
    internal var cityName = ""
    internal var key = ""

    fun city(city: String) = apply { cityName = city }

    fun keyword(keyword: String) = apply { key = keyword }
}

class SuggestionResult internal constructor(error: SearchResult.ERRORNO, val allSuggestions: List<SuggestionInfo>?) : SearchResult(error) {
    class SuggestionInfo(val key: String, val address: String, val pt: LatLng)
}

interface OnGetSuggestionResultListener {
    fun onGetSuggestionResult(result: SuggestionResult?)
}
