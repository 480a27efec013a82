// Stand-in for the app's company backend: its in-memory state, the data files and the JSON views of it.
package com.dy.express.shipper.backend

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser

/** A refused call: answered with res 0 and this message. */
class Fail(msg: String) : Exception(msg)

fun now() = System.currentTimeMillis() / 1000

/** backend-data.json: the global config, about-us, the app version and the pay merchant. */
object Data {
    val all: JsonObject = Data::class.java.getResourceAsStream("/backend-data.json")!!.reader(Charsets.UTF_8)
        .use { JsonParser.parseReader(it).asJsonObject }
    val config: JsonObject = all.getAsJsonObject("config")

    fun list(key: String): List<JsonObject> = config.getAsJsonArray(key).map { it.asJsonObject }

    fun find(key: String, id: Int, idKey: String = "id") = list(key).find { it[idKey].asInt == id }

    /** A freight type or one of its sub-types. */
    fun freightType(id: Int) = list("config_freight_type")
        .flatMap { listOf(it) + (it.getAsJsonArray("list")?.map { s -> s.asJsonObject } ?: emptyList()) }
        .find { it["id"].asInt == id }

    /** Province, city and county of a county's code, or null. */
    fun areaPath(code: String): List<JsonObject>? {
        fun walk(list: JsonArray?, path: List<JsonObject>): List<JsonObject>? {
            for (e in list ?: return null) {
                val p = path + e.asJsonObject
                if (e.asJsonObject["ad_code"].asString == code) return p
                walk(e.asJsonObject.getAsJsonArray("child"), p)?.let { return it }
            }
            return null
        }
        return walk(config.getAsJsonArray("config_area_config"), emptyList())?.takeIf { it.size == 3 }
    }
}

class Member(val uid: Int, var mobile: String, val createTime: Long) {
    var password: String? = null
    var deviceId = ""
    var auth: Auth? = null
    val addresses = mutableListOf<MutableMap<String, Any?>>()
    val authStatus get() = auth?.status ?: -2
    val name get() = auth?.p?.let { it["user_name"] ?: it["ent_contact_user_name"] } ?: ""

    fun json() = mapOf(
        "account_status" to 1, "auth_status" to authStatus, "auth_type" to (auth?.type ?: 0), "avatar_url" to "",
        "balance_frozen" to "0.00", "balance_total" to "0.00", "balance_withdrawable" to "0.00", "bind_mobile" to mobile,
        "business_license_id" to "", "create_time" to createTime, "device_id" to deviceId, "ent_id" to "",
        "ent_name" to (auth?.p?.get("ent_name") ?: ""), "idcard_id" to "", "is_password" to (password != null),
        "nickname" to "用户" + mobile.takeLast(4), "uid" to uid, "user_name" to name
    )
}

/** An identity check: type 1 personal, 2 enterprise; status 1 in review, 2 passed, -1 refused, -3 expired. */
class Auth(val id: String, val memberId: Int, val type: Int, val p: Map<String, String>, val createTime: Long) {
    var status = 1

    fun json(base: String) = LinkedHashMap<String, Any?>().apply {
        for (k in listOf("user_name", "idcard_number", "ent_name", "ent_contact_user_name", "ent_contact_mobile")) put(k, p[k] ?: "")
        for (k in listOf("front_idcard_img_url", "back_idcard_img_url", "business_license_img_url"))
            put(k, p[k]?.let { base + it } ?: "")
        putAll(mapOf("auth_status" to status, "auth_id" to id, "auth_type" to type, "create_time" to createTime,
            "member_id" to memberId.toString()))
    }
}

class Carrier(val id: String, val mobile: String, val userName: String, val accountType: Int, val entName: String, val idcard: String) {
    fun info() = mapOf(
        "carrier_auth_type" to accountType, "carrier_ent_id" to "", "carrier_ent_name" to entName,
        "carrier_member_id" to id, "carrier_mobile" to mobile, "carrier_user_name" to userName, "carrier_idcard" to idcard
    )
}

/** A carrier's vehicle source; codes are province, city and county codes; entity names its track. */
class Vehicle(val id: String, val carrier: Carrier, val cateId: Int, val load: Int, val codes: List<String>,
              val entity: String, val info: Map<String, Any?>)

/** A cargo source; status -2, -1, 1, 21, 22 or 31 (see the app's shipment lists). */
class Freight(val id: String, val memberId: Int, val info: Map<String, Any?>) {
    var status = 1
    var bid: Bid? = null
    val bids = mutableListOf<Bid>()
}

/** A carrier's quote: status 1 open, 2 accepted, 3 closed, -4 rejected, -1 appointment cancelled. */
class Bid(val id: String, val freight: Freight, val vehicle: Vehicle, val price: String, val expectArrive: Long,
          val info: Map<String, Any?>) {
    var status = 1
}

/** A waybill: order_status -10, 10, 20, 30, 40, 50. */
class Order(val id: String, val no: String, val freight: Freight, val bid: Bid, val createTime: Long) {
    var status = 10
    var payTime = 0L
    var prepayId = ""
    var refundStatus = 1
    var refundTime = 0L
    var departTime = 0L
    var departAddress = ""
    var arriveTime = 0L
    var arriveAddress = ""
    var receiptTime = 0L
    var eval: Map<String, Any?>? = null
    var complaint: Map<String, Any?>? = null
    val timeline = mutableListOf<Map<String, Any?>>()
    val entity get() = bid.vehicle.entity

    fun log(title: String, text: String) {
        timeline.add(mapOf("create_time" to now(), "icon" to "", "logistics_title" to title, "logistics_description" to text))
    }
}

class TrackPoint(val latitude: Double, val longitude: Double, val loc_time: Long)

class State {
    private var seq = 1000
    fun id() = (++seq).toString()
    val members = mutableListOf<Member>()
    val tokens = HashMap<String, Member>()
    /** The last SMS code sent to each mobile. */
    val codes = HashMap<String, String>()
    val images = HashMap<String, ByteArray>()
    val carriers = mutableListOf<Carrier>()
    val vehicles = mutableListOf<Vehicle>()
    val freights = mutableListOf<Freight>()
    val orders = mutableListOf<Order>()
    val feedbacks = mutableListOf<Map<String, Any?>>()
    val tracks = HashMap<String, MutableList<TrackPoint>>()
    /** The app version an operator published (package_url relative to the server), else the data file's. */
    var version: Map<String, Any?>? = null
    /** How often each api/<method> was called. */
    val hits = HashMap<String, Int>()

    fun member(mobile: String) = members.find { it.mobile == mobile }

    /** A carrier's average rating (0..10), 0 when unrated. */
    fun score(c: Carrier) = orders.mapNotNull { o -> o.eval?.takeIf { o.bid.vehicle.carrier == c }?.get("eval_average") as Int? }
        .let { if (it.isEmpty()) 0 else it.average().toInt() }

    fun bidJson(b: Bid) = b.info + mapOf("status" to b.status, "total_avg_score" to score(b.vehicle.carrier))

    /** The accepted quote's fields as the shipment beans name them. */
    private fun bidPart(b: Bid?): Map<String, Any?> {
        val v = b?.vehicle?.info ?: emptyMap()
        return (b?.vehicle?.carrier?.info() ?: Carrier("", "", "", 0, "", "").info()) + mapOf(
            "confirm_bid_id" to (b?.id ?: ""), "confirm_bid_price" to (b?.price ?: ""), "expect_arrive_time" to (b?.expectArrive ?: 0),
            "check_quality_cargo" to (v["check_quality_cargo"] ?: ""), "license_plate_num" to (v["license_plate_num"] ?: ""),
            "bid_vehicle_cate_name" to (v["vehicle_cate_name"] ?: ""), "bid_vehicle_lwh_name" to (v["vehicle_lwh_name"] ?: ""),
            "bid_vehicle_lwh_text" to (v["vehicle_lwh_name"] ?: ""), "bid_vehicle_volume" to (v["vehicle_volume"] ?: ""),
            "vehicle_lwh_name" to (v["vehicle_lwh_name"] ?: ""), "vehicle_attr" to (v["vehicle_attr"] ?: ""),
            "total_avg_score" to (b?.let { score(it.vehicle.carrier) } ?: 0)
        )
    }

    /** ShipmentBean and ShipDetailBean. */
    fun freightJson(f: Freight) = f.info + bidPart(f.bid) + mapOf("status" to f.status, "bid_record_number" to f.bids.size)

    /** WaybillBean and WaybillDetailBean. */
    fun orderJson(o: Order): Map<String, Any?> {
        val v = o.bid.vehicle.info
        val paid = o.payTime > 0
        return o.freight.info + bidPart(o.bid) + mapOf(
            "order_id" to o.id, "order_no" to o.no, "order_status" to o.status, "create_time" to o.createTime,
            "arrive_time" to o.bid.expectArrive, "vehicle_cate_name" to v["vehicle_cate_name"],
            "vehicle_check_quality_cargo" to v["check_quality_cargo"], "vehicle_license_plate_num" to v["license_plate_num"],
            "vehicle_lwh_name" to v["vehicle_lwh_name"], "vehicle_volume" to v["vehicle_volume"],
            "order_need_pay_amount" to o.bid.price, "order_should_pay_amount" to o.bid.price, "order_actual_pay_amount" to o.bid.price,
            "order_total_pay_amount" to if (paid) o.bid.price else "0.00", "order_pay_status" to if (paid) 2 else 1,
            "pay_status" to if (paid) 2 else 1, "pay_type" to if (paid) 1 else 0, "pay_time" to o.payTime,
            "refund_status" to o.refundStatus, "refund_amount" to if (o.refundTime > 0) o.bid.price else "",
            "refund_time" to o.refundTime, "actual_departure_time" to o.departTime, "actual_start_address" to o.departAddress,
            "actual_arrive_time" to o.arriveTime, "actual_end_address" to o.arriveAddress,
            "shipper_confirm_receipt_time" to o.receiptTime, "shipper_member_id" to o.freight.memberId.toString(),
            "eval_id" to o.eval?.get("eval_id"), "complaint_id" to o.complaint?.get("complaint_id"), // absent when none
            "bd_entity_id" to o.entity
        )
    }

    /** LogisticsDetailBean.container: the timeline, newest first, and the track's entity and time range. */
    fun container(o: Order) = mapOf(
        "entity_name" to o.entity, "order_status" to o.status, "list" to o.timeline.reversed(), "start_time" to o.departTime,
        "end_time" to if (o.arriveTime > 0) o.arriveTime else if (o.departTime > 0) now() else 0L
    )
}
