/*
 * Persists a single GlobalConfigBean as a JSON string under one key in the SP_GLOBAL_CONFIG store.
 * setGlobalConfig serializes the bean with Gson and overwrites that key, and getGlobalConfig reads
 * the string back and parses it. Nothing is cached in memory, so every get reads and parses again.
 */
package com.dy.express.shipper.store

import com.dy.express.shipper.App
import com.dy.express.shipper.bean.GlobalConfigBean
import com.dy.express.shipper.utils.core.clearSpValue
import com.dy.express.shipper.utils.core.getSpValue
import com.dy.express.shipper.utils.core.putSpValue
import com.google.gson.Gson

/**
 *desc:全局配置store
 */
object GlobalConfigStore {

    private const val SP_GLOBAL_CONFIG = "sp_global_config" // SP数据库名称
    private const val KEY_GLOBAL_CONFIG = "globalConfig" // 全局配置key

    /**
     * 获取全局配置
     * @return [GlobalConfigBean?]
     */
    fun getGlobalConfig(): GlobalConfigBean? {
        var globalConfigStr =
            getSpValue(SP_GLOBAL_CONFIG, App.mInstance, KEY_GLOBAL_CONFIG, "")
        var globalConfigBean: GlobalConfigBean? = null
        // The "" default passed above turns a missing or empty value into null instead of parsing.
        if (globalConfigStr.isNotEmpty()) {
            globalConfigBean = mGson.fromJson(globalConfigStr, GlobalConfigBean::class.java)
        }
        return globalConfigBean
    }

    /**
     * 设置全局配置
     * @param [globalConfigBean] 全局配置
     */
    fun setGlobalConfig(globalConfigBean: GlobalConfigBean) {
        putSpValue(
            SP_GLOBAL_CONFIG,
            App.mInstance,
            KEY_GLOBAL_CONFIG,
            mGson.toJson(globalConfigBean)
        )
    }

    /**
     * 清除全局配置
     */
    fun clearGlobalConfig() {
        // No key is passed, so the call acts on the whole SP_GLOBAL_CONFIG store.
        clearSpValue(SP_GLOBAL_CONFIG, App.mInstance)
    }

    /**
     * Gson
     */
    private val mGson by lazy {
        // Created on first use and then shared by every read and write.
        Gson()
    }
}
