/*
 * A thin layer over GlobalConfigStore in which each method forwards straight to the matching store
 * call. Persistence, JSON conversion and the empty case are all handled in the store.
 */
package com.dy.express.shipper.repository

import com.dy.express.shipper.bean.GlobalConfigBean
import com.dy.express.shipper.store.GlobalConfigStore

/**
 *desc:全局配置Repository
 */
open class GlobalConfigRepository {

    /**
     * 更新全局配置
     * @param [globalConfigBean] 全局配置
     */
    fun updateGlobalConfig(globalConfigBean: GlobalConfigBean) {
        GlobalConfigStore.setGlobalConfig(globalConfigBean)
    }

    /**
     * 获取全局配置
     * @return [GlobalConfigBean]
     */
    fun getGlobalConfig(): GlobalConfigBean? {
        // Returns null when the stored string is empty.
        return GlobalConfigStore.getGlobalConfig()
    }

    /**
     * 清除全局配置
     */
    fun clearGlobalConfig() {
        GlobalConfigStore.clearGlobalConfig()
    }

}
