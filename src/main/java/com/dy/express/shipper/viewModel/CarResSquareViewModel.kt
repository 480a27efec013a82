/*
 * Fetches the car-resource square list and car-resource contact details through
 * RetrofitClient.service, and stores each result in its own MutableLiveData for the screens to
 * observe. Each method gives BaseViewModel.request two lambdas: one makes the service call, and
 * the other takes the response and writes its data field into the matching LiveData. Contact
 * lookups go into carContact or carContactForDetail, depending on which method was called.
 */
package com.dy.express.shipper.viewModel

import androidx.lifecycle.MutableLiveData
import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.bean.CarResContactBean
import com.dy.express.shipper.bean.CssBean
import com.dy.express.shipper.http.RetrofitClient

class CarResSquareViewModel : BaseViewModel() {

    var cssBeans = MutableLiveData<List<CssBean>>()
    var carContact = MutableLiveData<CarResContactBean>()
    var carContactForDetail = MutableLiveData<CarResContactBean>()

    fun getCarSquareList(maps: Map<String, String>) {
        request(
                {
                    return@request RetrofitClient.service.getCarSquareList(maps)
                },
                {
                    // Each call replaces the whole list rather than appending to it, so observers
                    // see only the list from the most recent response.
                    cssBeans.value = it.data
                })
    }

    fun getCarResMobile(maps: Map<String, String>) {
        request(
                {
                    return@request RetrofitClient.service.getCarResMobile(maps)
                },
                {
                    carContact.value = it.data
                })
    }

    // Same endpoint as getCarResMobile, delivered to a separate LiveData for the detail screen.
    fun getCarResMobileForDetail(maps: Map<String, String>) {
        request(
                {
                    return@request RetrofitClient.service.getCarResMobile(maps)
                },
                {
                    carContactForDetail.value = it.data
                })
    }
}
