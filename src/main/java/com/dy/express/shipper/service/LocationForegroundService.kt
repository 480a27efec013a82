/*
 * A foreground service that keeps location tracking running. Each start posts an ongoing
 * notification, and the first start creates a Baidu LocationClient that requests high-accuracy
 * fixes with address data about once a second. Each non-null fix is posted on the Bus under
 * "location_baidu" as a CityBean holding latitude, longitude and city, for subscribers elsewhere
 * to consume. The client lives until onDestroy stops it.
 */
package com.dy.express.shipper.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import com.baidu.location.BDAbstractLocationListener
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.dy.express.shipper.App
import com.dy.express.shipper.R
import com.dy.express.shipper.utils.core.bus.Bus
import com.dy.express.shipper.utils.core.bus.CityBean

class LocationForegroundService : Service() {

    private var isFirst = false
    private lateinit var mOption: LocationClientOption
    private lateinit var mLocationClient: LocationClient
    /**
     * Clients cannot bind; the service is driven only through onStartCommand.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        showNotify()
        // One location client serves every start; it is stopped in onDestroy.
        if (!::mLocationClient.isInitialized) initLocation()
        // The base implementation's return value decides whether the system recreates the service
        // after its process is killed.
        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * 显示notification
     */
    private fun showNotify() {
        var builder: Notification.Builder
        //初始化通知管理器
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // 创建Channel
            val channel = NotificationChannel(packageName, "bdLocation", NotificationManager.IMPORTANCE_LOW)
            channel.enableLights(false)
            channel.setShowBadge(false)
            notificationManager.createNotificationChannel(channel)
            builder = Notification.Builder(applicationContext, packageName)
        } else {
            builder = Notification.Builder(applicationContext)
        }

        val notification: Notification =
            builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle("位置信息定位中")
                .setContentText("")
                .setWhen(System.currentTimeMillis()).build()
        notification.defaults = Notification.DEFAULT_SOUND
        // Promotes the service to the foreground under id 1001; calling this again on later starts
        // replaces the same notification.
        startForeground(1001, notification)
    }

    /**
     * 初始化定位数据
     */
    private fun initLocation() {
        mOption = LocationClientOption()
        mLocationClient = LocationClient(App.mInstance)
        mOption.locationMode = LocationClientOption.LocationMode.Hight_Accuracy
        mOption.coorType = "bd09ll"
        // A scan span of 1000 ms requests a fix about every second, so bus subscribers receive
        // updates at roughly that rate.
        mOption.scanSpan = 1000
        mOption.isOpenGps = true
        // Address data is requested so that location.city can carry a value in the posted
        // CityBean.
        mOption.setIsNeedAddress(true)
        mLocationClient.locOption = mOption
        mLocationClient.registerLocationListener(object : BDAbstractLocationListener(){
            override fun onReceiveLocation(location: BDLocation?) {
                // Null callbacks are dropped, so subscribers only receive beans built from an
                // actual fix.
                if(null != location){
                    Bus.postProcess("location_baidu", CityBean(location.latitude,location.longitude, location.city))
                    isFirst = false
                }

            }

        })
        mLocationClient.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard is needed because the service can be destroyed before onStartCommand has
        // created the client, and touching an uninitialized lateinit would throw.
        if (::mLocationClient.isInitialized) mLocationClient.stop()
    }


}
