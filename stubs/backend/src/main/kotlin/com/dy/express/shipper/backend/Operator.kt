// Stand-in for the app's company backend: what carriers, operators and billing do there (op/<action>,
// or Backend.op(action, ...) in-process), and the track points the Baidu trace stand-in reads.
package com.dy.express.shipper.backend

object Operator {
    private fun Call.move(o: Order, from: Int, to: Int) {
        if (o.status != from) throw Fail("运单状态不是$from")
        o.status = to
    }

    val calls: Map<String, Call.() -> Any?> = mapOf(
        /** mobile -> the last SMS code sent there. */
        "smsCode" to { mapOf("code" to (st.codes[need("mobile")] ?: throw Fail("没有验证码"))) },
        /** mobile, status (2 approve, -1 refuse, -3 expire): decides the member's identity check. */
        "authReview" to {
            val a = (st.member(need("mobile")) ?: throw Fail("用户不存在")).auth ?: throw Fail("尚未提交认证")
            a.status = int("status", 2).takeIf { it in listOf(2, -1, -3) } ?: throw Fail("状态不正确")
            mapOf("auth_id" to a.id, "auth_status" to a.status)
        },
        /**
         * A carrier's vehicle source: mobile, user_name, account_type (1 personal, 2 enterprise), ent_name, idcard,
         * cate_id, check_quality_cargo (kg), license_plate_num, county_code, optional attr_ids, vehicle_volume,
         * vehicle_lwh_name, vehicle_img_url.
         */
        "addVehicle" to {
            val m = need("mobile")
            val c = st.carriers.find { it.mobile == m } ?: Carrier(st.id(), m, need("user_name"), int("account_type", 1),
                get("ent_name"), get("idcard")).also { st.carriers.add(it) }
            val cate = Data.find("config_vehicle_category", int("cate_id")) ?: throw Fail("车型不存在")
            val area = Data.areaPath(need("county_code")) ?: throw Fail("地区不存在")
            val load = get("check_quality_cargo").toIntOrNull()?.takeIf { it > 0 } ?: throw Fail("核载不正确")
            val attrs = ids("attr_ids").map { Data.find("config_vehicle_attribute", it)?.get("name")?.asString ?: throw Fail("车辆属性不存在") }
            val id = st.id()
            val names = area.map { it["name"].asString }
            val v = Vehicle(id, c, cate["id"].asInt, load, area.map { it["ad_code"].asString }, "vehicle_$id", mapOf(
                "vehicle_id" to id, "vehicle_cate_name" to cate["name"].asString, "check_quality_cargo" to load.toString(),
                "vehicle_location_name" to names.joinToString(""), "vehicle_location_province" to names[0],
                "vehicle_location_city" to names[1], "vehicle_location_county" to names[2],
                "vehicle_volume" to get("vehicle_volume").ifEmpty { cate["volume"].asString },
                "vehicle_lwh_name" to get("vehicle_lwh_name").ifEmpty { cate["vehicle_lwh_text"].asString },
                "vehicle_img_url" to get("vehicle_img_url").ifEmpty { cate["vehicle_img_url"].asString },
                "is_attr" to cate["is_attr"].asInt, "vehicle_attr" to attrs.joinToString("/"),
                "license_plate_num" to need("license_plate_num"), "account_type" to c.accountType, "ent_name" to c.entName,
                "user_name" to c.userName
            ) + c.info())
            st.vehicles.add(v)
            mapOf("vehicle_id" to id, "carrier_member_id" to c.id, "entity_name" to v.entity)
        },
        /** A carrier quotes: freight_id, vehicle_id, price, optional expect_arrive_time (s), remark. */
        "quote" to {
            val f = freight(need("freight_id"))
            val v = st.vehicles.find { it.id == need("vehicle_id") } ?: throw Fail("车源不存在")
            if (f.status != 1) throw Fail("货源不在报价中")
            if (f.bids.any { it.vehicle == v && it.status == 1 }) throw Fail("已报价")
            val id = st.id()
            val price = money("price")
            val arrive = long("expect_arrive_time", f.info["departure_time"] as Long + 86400)
            val info = f.info.filterKeys { k -> listOf("start_", "end_").any { k.startsWith(it) } } + v.info + mapOf(
                "bid_id" to id, "freight_id" to f.id, "freight_no" to f.info["freight_no"], "price" to price,
                "expect_arrive_time" to arrive, "remark" to get("remark"))
            f.bids.add(Bid(id, f, v, price, arrive, info))
            mapOf("bid_id" to id)
        },
        /** The carrier confirms the appointment: freight_id, 21 -> 22. */
        "confirmAppoint" to {
            val f = freight(need("freight_id"))
            if (f.status != 21) throw Fail("货源不在预约中")
            f.status = 22
            null
        },
        /** The waybill from the accepted quote: freight_id (21 or 22 -> 31, order 10); refuse=1 -> -2. */
        "makeWaybill" to {
            val f = freight(need("freight_id"))
            val b = f.bid
            if (b == null || f.status !in listOf(21, 22)) throw Fail("货源没有已确认的预约")
            if (get("refuse") == "1") {
                f.status = -2
                null
            } else {
                val id = st.id()
                val o = Order(id, "YD%tY%<tm%<td%s".format(java.util.Date(), id), f, b, now())
                o.log("已生成运单", "承运车辆${b.vehicle.info["license_plate_num"]}，待支付运费${b.price}元")
                st.orders.add(o)
                f.status = 31
                mapOf("order_id" to id, "order_no" to o.no, "entity_name" to o.entity)
            }
        },
        /** Billing (a test's own in-process call only, never over HTTP): order_id paid by WeChat, 10 -> 20. */
        "markPaid" to {
            val o = order(need("order_id"))
            move(o, 10, 20)
            o.payTime = now()
            o.log("已支付", "运费${o.bid.price}元已通过微信支付，等待司机取货")
            null
        },
        /** The driver picks up: order_id, optional address; 20 -> 30. */
        "pickUp" to {
            val o = order(need("order_id"))
            move(o, 20, 30)
            o.departTime = now()
            o.departAddress = get("address").ifEmpty { o.freight.info["start_address"] as String }
            o.log("已取货", "司机已在${o.departAddress}取货，运输中")
            null
        },
        /** The driver delivers: order_id, optional address; 30 -> 40. */
        "deliver" to {
            val o = order(need("order_id"))
            move(o, 30, 40)
            o.arriveTime = now()
            o.arriveAddress = get("address").ifEmpty { o.freight.info["end_address"] as String }
            o.log("已送达", "货物已送达${o.arriveAddress}，待收货人确认")
            null
        },
        /** A new app version: version, version_code, detail (lines), apk (the package's bytes as text, served under files/apk/). */
        "publishVersion" to {
            val path = "files/apk/${st.id()}.apk"
            st.images[path] = get("apk").toByteArray()
            st.version = mapOf("id" to st.id().toInt(), "app_type" to 2, "version" to need("version"),
                "version_code" to int("version_code"), "version_update_detail" to get("detail").lines(), "version_update_type" to 1,
                "package_url" to path, "platform_type" to "android", "remark" to "", "create_time" to now(), "update_time" to now())
            mapOf("package_url" to path)
        },
        /** A track point: entity_name (or order_id), latitude, longitude, optional loc_time (s). */
        "track" to {
            val e = get("entity_name").ifEmpty { order(need("order_id")).entity }
            val lat = get("latitude").toDoubleOrNull() ?: throw Fail("纬度不正确")
            val lng = get("longitude").toDoubleOrNull() ?: throw Fail("经度不正确")
            st.tracks.getOrPut(e) { mutableListOf() }.add(TrackPoint(lat, lng, long("loc_time", now())))
            null
        },
        /** The points of entity_name between start_time and end_time (s), oldest first. */
        "trackPoints" to {
            val from = long("start_time")
            val to = long("end_time", Long.MAX_VALUE)
            (st.tracks[need("entity_name")] ?: emptyList<TrackPoint>()).filter { it.loc_time in from..to }.sortedBy { it.loc_time }
        },
    )
}
