/*
 * Wraps LiveEventBus so callers address a channel by name and payload type, with the class taken
 * from a reified type parameter rather than passed in. Posting goes through post, or postProcess
 * for delivery across processes; send and sendMessage only forward to post. Observers bind either
 * to a LifecycleOwner or, with no owner, forever.
 */
package com.dy.express.shipper.utils.core.bus

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.core.Observable

/**
 * @desc 单例模式 请看[LiveEventBus]
 * post([Any]) 同进程发消息
 * postProcess([Any]) 跨进程发消息
 */
object Bus{
    inline fun <reified T> post(channel:String,value:T){
        LiveEventBus.get(channel,T::class.java).post(value)
    }
    inline fun <reified T> postProcess(channel:String,value:T){
        LiveEventBus.get(channel,T::class.java).postAcrossProcess(value)
    }

    inline fun <reified T> observe(channel: String, owner: LifecycleOwner, noinline observer:((T) -> Unit)){
        LiveEventBus.get(channel,T::class.java).observe(owner, Observer { observer.invoke(it)})
    }
    inline fun <reified T> observe(channel: String, owner: LifecycleOwner, observer: Observer<T>) =
        LiveEventBus.get(channel, T::class.java).observe(owner, observer)
    /**
     * Uses observeForever, so this observer stays registered regardless of any lifecycle.
     */
    inline fun <reified T> observe(channel: String, noinline observer: (T) -> Unit) =
        LiveEventBus.get(channel, T::class.java).observeForever(Observer { observer.invoke(it) })
    inline fun <reified T> with(channel: String): Observable<T> = LiveEventBus.get(channel, T::class.java)
    inline fun <reified T> send(channel: String, value: T) = post(channel, value)
    inline fun <reified T> sendMessage(channel: String, value: T) = post(channel, value)
}
