/*
 * Carries a coordinate pair and a city name as a LiveEventBus event.
 */
package com.dy.express.shipper.utils.core.bus

import com.jeremyliao.liveeventbus.core.LiveEvent

data class CityBean(var latitude:Double,var longitude:Double,var city:String):LiveEvent
