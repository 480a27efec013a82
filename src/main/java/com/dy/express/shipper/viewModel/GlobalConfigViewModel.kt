/*
 * Fetches the global configuration and hands its data to a repository, with no LiveData exposed
 * for observation.
 */
package com.dy.express.shipper.viewModel

import com.dy.express.shipper.base.BaseViewModel
import com.dy.express.shipper.http.RetrofitClient
import com.dy.express.shipper.repository.GlobalConfigRepository
import kotlin.LazyThreadSafetyMode

class GlobalConfigViewModel : BaseViewModel() {

    /**
     * Created on first use, and only once even if several threads reach it together.
     */
    private val globalConfigRepository: GlobalConfigRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        GlobalConfigRepository()
    }

    fun getGlobalConfigInfo(params: Map<String, String>) {

        request({RetrofitClient.service.getGlobalConfig(params)},{
            // A response whose data is null leaves the stored configuration untouched.
            it.data?.apply {
                globalConfigRepository.updateGlobalConfig(this)
            }
        })


    }
}
