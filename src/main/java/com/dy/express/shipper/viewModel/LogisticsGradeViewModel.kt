/*
 * Runs grading and complaint requests and publishes their results through four LiveData fields.
 * Each method passes a service call to the inherited request helper and, in its second lambda,
 * writes exactly one field, so the four paths share no state.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData

import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.ComplainBean
import com.dy.express.shipper.bean.LogisticsGradeBean
import com.dy.express.shipper.http.RetrofitClient

import okhttp3.RequestBody

class LogisticsGradeViewModel : BaseViewModel() {
    var gradeSucceed = MutableLiveData<BaseResponse<List<Any>>>()

    var logisticsGradeBean = MutableLiveData<LogisticsGradeBean>()

    var complainSucceed = MutableLiveData<BaseResponse<List<Any>>>()

    var complainBean = MutableLiveData<ComplainBean>()

    /**
     * Posts the whole response rather than its data, so observers can check how the grade
     * submission ended.
     */
    fun logisticsGrade(param: Map<String, RequestBody?>) {
        request({ RetrofitClient.service.logisticsGrade(param) }, {
            gradeSucceed.value = it
        })
    }

    /**
     * Posts only the unwrapped data payload, not the response wrapper.
     */
    fun getLogisticsGrade(maps: Map<String, String>) {
        request({ RetrofitClient.service.getLogisticsGrade(maps) }, {
            logisticsGradeBean.value = it.data
        })
    }

    fun complainWaybill(param: RequestBody) {
        request({ RetrofitClient.service.complainWaybill(param) }, {
            complainSucceed.value = it
        })
    }

    fun getComplainDetail(maps: Map<String, String>) {
        request({ RetrofitClient.service.getComplainDetail(maps) }, {
            complainBean.value = it.data
        })
    }
}
