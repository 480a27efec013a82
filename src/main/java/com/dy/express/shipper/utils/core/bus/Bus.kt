package com.dy.express.shipper.utils.core.bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus

/**
 * @desc 单例模式 请看[LiveEventBus]
 * post([Any]) 同进程发消息
 * postProcess([Any]) 跨进程发消息
 */
object Bus{
    /**
     * T is reified from the static type at the call site, so a subtype passed as its supertype
     * posts under the supertype's class.
     */
    inline fun <reified T> post(channel:String,value:T){
        LiveEventBus.get(channel,T::class.java).post(value)
    }
    inline fun <reified T> postProcess(channel:String,value:T){
        LiveEventBus.get(channel,T::class.java).postAcrossProcess(value)
    }

    /**
     * noinline is required because the lambda is stored inside the Observer instead of being
     * inlined.
     */
    inline fun <reified T> observe(channel: String, owner: LifecycleOwner, noinline observer:((T) -> Unit)){
        LiveEventBus.get(channel,T::class.java).observe(owner, Observer { observer.invoke(it)})
    }
}
