// Stand-in for the app's company backend: the shipper app's calls (api/<method> of http/ApiService).
package com.dy.express.shipper.backend

import java.security.MessageDigest
import java.security.SecureRandom
import java.util.UUID

object ShipperApi {
    /** Calls the app makes logged out. */
    val open = setOf("sendSms", "regOrLoginForCode", "pwdLogin", "getGlobalConfig", "getAboutOurs", "getAppVersionInfo",
        "fixPwdBySendCode", "fixPwdByCode")

    private val rnd = SecureRandom()
    private val addressKeys = listOf("address_name", "address_tag", "contact_user_name", "contact_mobile", "address_province",
        "address_city", "address_county", "address_detail", "province_address_code", "city_address_code",
        "county_address_code", "lng_bd", "lat_bd", "lng_gcj", "lat_gcj")

    private fun mobile(m: String) = m.takeIf { it.matches(Regex("1\\d{10}")) } ?: throw Fail("请输入正确的手机号")

    private fun password(p: String) = p.takeIf { it.length in 6..20 } ?: throw Fail("密码须为6-20位")

    /** The SMS gateway's part: a random code, logged and kept for the mobile. */
    fun Call.sendCode(mobile: String) {
        val code = (100000 + rnd.nextInt(900000)).toString()
        st.codes[mobile] = code
        println("[sms] to $mobile: 验证码 $code")
    }

    private fun Call.checkCode(mobile: String) {
        if (st.codes[mobile] != need("sms_code")) throw Fail("验证码错误")
        st.codes.remove(mobile)
    }

    private fun Call.login(u: Member): Map<String, Any?> {
        u.deviceId = get("device_uuid")
        val token = UUID.randomUUID().toString().replace("-", "")
        st.tokens[token] = u
        return mapOf("member" to u.json(), "token_id" to token)
    }

    private fun Call.submitAuth(type: Int, vararg keys: String): Any? {
        when (me.authStatus) { 1 -> throw Fail("认证审核中"); 2 -> throw Fail("已完成认证") }
        keys.forEach { need(it) }
        keys.filter { it.endsWith("img_url") }.forEach { if (get(it) !in st.images) throw Fail("请先上传图片") }
        if (type == 1 && !get("idcard_number").matches(Regex("\\d{17}[\\dXx]"))) throw Fail("身份证号不正确")
        if (type == 2) mobile(get("ent_contact_mobile"))
        me.auth = Auth(st.id(), me.uid, type, keys.associateWith { get(it) }, now())
        return null
    }

    /** The caller, or logged out (a forgotten password), the member of the call's mobile. */
    private fun Call.account() = user ?: st.member(get("mobile")) ?: throw Fail("该手机号未注册")

    private fun Call.bid(id: String) =
        st.freights.filter { it.memberId == me.uid }.flatMap { it.bids }.find { it.id == id } ?: throw Fail("报价不存在")

    private fun Call.address(id: String) = me.addresses.find { it["address_id"] == id } ?: throw Fail("地址不存在")

    private fun md5(s: String) = MessageDigest.getInstance("MD5").digest(s.toByteArray()).joinToString("") { "%02X".format(it) }

    val calls: Map<String, Call.() -> Any?> = mapOf(
        "sendSms" to { sendCode(mobile(need("mobile"))); null },
        "regOrLoginForCode" to {
            val m = mobile(need("mobile"))
            checkCode(m)
            login(st.member(m) ?: Member(st.id().toInt(), m, now()).also { st.members.add(it) })
        },
        "pwdLogin" to {
            val u = st.member(need("mobile"))
            if (u?.password == null || u.password != need("password")) throw Fail("手机号或密码错误")
            login(u)
        },
        "logout" to { st.tokens.remove(token); null },
        "fixPwdBySendCode" to { sendCode(account().mobile); null },
        "fixPwdByCode" to { val u = account(); checkCode(u.mobile); u.password = password(need("new_pwd")); null },
        "fixPwdByOldPwd" to {
            if (me.password == null || me.password != need("old_pwd")) throw Fail("原密码错误")
            me.password = password(need("new_pwd")); null
        },
        "fixMobileSendCode" to {
            val m = mobile(need("mobile"))
            if (st.member(m) != null) throw Fail("该手机号已被使用")
            sendCode(m); null
        },
        "fixMobile" to {
            val m = mobile(need("mobile"))
            checkCode(m)
            if (st.member(m) != null) throw Fail("该手机号已被使用")
            me.mobile = m; null
        },
        "getGlobalConfig" to { Data.config },
        "getAboutOurs" to { Data.all["about"] },
        "getAppVersionInfo" to { st.version?.let { it + ("package_url" to base + it["package_url"]) } ?: Data.all["version"] },
        "commitFeedBack" to {
            st.feedbacks.add(mapOf("member_id" to me.uid, "feedback_title" to get("feedback_title"),
                "feedback_remark" to need("feedback_remark"), "create_time" to now())); null
        },

        "addAddress" to {
            need("contact_user_name"); mobile(need("contact_mobile")); need("address_detail")
            val a = addressKeys.associateWithTo(LinkedHashMap<String, Any?>()) { get(it) }
            a["address_id"] = st.id()
            a["member_id"] = me.uid.toString()
            me.addresses.add(0, a); null
        },
        "getAddressList" to { me.addresses },
        "removeAddress" to { me.addresses.remove(address(need("address_id"))); null },

        "uploadImg" to {
            val (name, bytes) = files["file"]?.takeIf { it.second.isNotEmpty() } ?: throw Fail("请选择图片")
            val path = "files/${need("upload_type")}/${st.id()}.${name.substringAfterLast('.', "jpg").lowercase()}"
            st.images[path] = bytes
            mapOf("img_url" to path, "img_real_url" to base + path)
        },
        "getAuthStatus" to { mapOf("auth_type" to (me.auth?.type ?: 0), "auth_status" to me.authStatus) },
        "authNom" to { submitAuth(1, "user_name", "idcard_number", "front_idcard_img_url", "back_idcard_img_url") },
        "authFirm" to { submitAuth(2, "ent_name", "ent_contact_user_name", "ent_contact_mobile", "business_license_img_url") },
        "getAuthDetail" to { (me.auth ?: throw Fail("尚未提交认证")).json(base) },

        "getCarSquareList" to {
            val codes = listOf(get("province_code"), get("city_code"), get("county_code"))
            val min = get("load_min").toIntOrNull()
            val max = get("load_max").toIntOrNull()
            page(st.vehicles.filter { v ->
                codes.indices.all { codes[it].isEmpty() || codes[it] == v.codes[it] } &&
                    (get("cate_id").isEmpty() || get("cate_id") == v.cateId.toString()) &&
                    (min == null || v.load >= min) && (max == null || v.load <= max)
            }.reversed()).map { it.info }
        },
        "getCarResMobile" to {
            val c = (st.vehicles.find { it.id == need("vehicle_id") } ?: throw Fail("车源不存在")).carrier
            mapOf("user_name" to c.userName, "bind_mobile" to c.mobile)
        },

        "issFreight" to {
            if (me.authStatus != 2) throw Fail("请先完成身份认证")
            val s = address(need("start_address_id"))
            val e = address(need("end_address_id"))
            val type = Data.freightType(int("commodity_type_id")) ?: throw Fail("货物类型不存在")
            val cate = Data.find("config_vehicle_category", int("vehicle_cate_id")) ?: throw Fail("车型不存在")
            val lens = ids("vehicle_length").map { Data.find("config_vehicle_length", it)?.get("len")?.asString ?: throw Fail("车长不存在") }
            val attrs = ids("vehicle_attribute").map { Data.find("config_vehicle_attribute", it)?.get("name")?.asString ?: throw Fail("车辆属性不存在") }
            val weight = get("commodity_weight").toDoubleOrNull()?.takeIf { it > 0 } ?: throw Fail("货物重量不正确")
            val departure = get("departure_time").toLongOrNull()?.takeIf { it > 0 } ?: throw Fail("发货时间不正确")
            val id = st.id()
            fun side(k: String, a: Map<String, Any?>) = mapOf("${k}_province" to a["address_province"], "${k}_city" to a["address_city"],
                "${k}_county" to a["address_county"], "${k}_name" to a["contact_user_name"], "${k}_mobile" to a["contact_mobile"],
                "${k}_address" to "${a["address_province"]}${a["address_city"]}${a["address_county"]}${a["address_detail"]}")
            st.freights.add(Freight(id, me.uid, side("start", s) + side("end", e) + mapOf(
                "freight_id" to id, "freight_no" to "FH%tY%<tm%<td%s".format(java.util.Date(), id), "member_id" to me.uid.toString(),
                "commodity_name" to need("commodity_name"), "commodity_type_name" to type["name"].asString,
                "commodity_weight" to Math.round(weight).toInt(), "commodity_weight_type" to (if (get("commodity_weight_type") == "2") 2 else 1),
                "vehicle_cate_name" to cate["name"].asString, "is_attr" to cate["is_attr"].asInt,
                "vehicle_load_text" to cate["vehicle_load_text"].asString, "volume" to cate["volume"].asString,
                "need_vehicle_len" to lens.joinToString("/"), "need_vehicle_attr" to attrs.joinToString("/"),
                "demand" to (if (get("demand") == "1") 1 else -1), "departure_time" to departure, "hope_price" to money("hope_price"),
                "member_remark" to get("member_remark"), "publish_review_remark" to "", "create_time" to now()
            )))
            null
        },
        "getShipmentList" to {
            val want: (Int) -> Boolean = when (int("type", 1)) {
                1 -> { _ -> true }
                2 -> { s -> s == 1 }
                3 -> { s -> s == 21 || s == 22 }
                4 -> { s -> s == -1 }
                else -> throw Fail("类型不正确")
            }
            page(st.freights.filter { it.memberId == me.uid && want(it.status) }.reversed()).map { st.freightJson(it) }
        },
        "getShipmentDetail" to { st.freightJson(freight(need("freight_id"))) },
        "freightCancel" to {
            val f = freight(need("freight_id"))
            if (f.status !in listOf(1, 21, 22)) throw Fail("当前状态不可取消")
            f.status = -1
            f.bids.filter { it.status in listOf(1, 2) }.forEach { it.status = 3 }
            null
        },
        "quoteManage" to { freight(need("freight_id")).bids.reversed().map { st.bidJson(it) } },
        "bidConfirm" to {
            val b = bid(need("bid_id"))
            val f = b.freight
            if (f.status != 1 || b.status != 1) throw Fail("当前状态不可预约")
            f.bids.filter { it.status == 1 }.forEach { it.status = 3 }
            b.status = 2
            f.bid = b
            f.status = 21
            null
        },
        "freightReject" to {
            val b = bid(need("bid_id"))
            if (b.freight.status != 1 || b.status != 1) throw Fail("当前状态不可拒绝")
            b.status = -4
            null
        },
        "cancelBidOwner" to {
            val f = if (get("freight_id").isNotEmpty()) freight(get("freight_id")) else bid(need("bid_id")).freight
            val b = f.bid
            if (b == null || f.status !in listOf(21, 22)) throw Fail("当前没有可取消的预约")
            b.status = -1
            f.bids.filter { it.status == 3 }.forEach { it.status = 1 }
            f.bid = null
            f.status = 1
            null
        },

        "getWaybillList" to {
            val want: (Int) -> Boolean = when (int("type", 1)) {
                1 -> { _ -> true }
                2 -> { s -> s == 10 }
                3 -> { s -> s == 20 }
                4 -> { s -> s == 30 || s == 40 }
                5 -> { s -> s >= 50 }
                else -> throw Fail("类型不正确")
            }
            page(st.orders.filter { it.freight.memberId == me.uid && want(it.status) }.reversed()).map { st.orderJson(it) }
        },
        "getWaybillDetail" to { st.orderJson(order(need("order_id"))) },
        "searchWaybillByNo" to {
            st.orderJson(st.orders.find { it.no == need("order_no") && it.freight.memberId == me.uid } ?: throw Fail("未查询到该运单"))
        },
        "cancelWaybill" to {
            val o = order(need("order_id"))
            if (o.status != 10 && o.status != 20) throw Fail("当前状态不可取消")
            if (o.payTime > 0) {
                o.refundStatus = 3
                o.refundTime = now()
            }
            o.status = -10
            o.log("已取消", if (o.payTime > 0) "运单已取消，运费${o.bid.price}元已退回" else "运单已取消")
            msg = "取消成功"
            null
        },
        "confirmCargo" to {
            val o = order(need("order_id"))
            if (o.status != 40) throw Fail("货物尚未送达")
            o.status = 50
            o.receiptTime = now()
            o.log("已签收", "发货人已确认收货")
            msg = "确认收货成功"
            null
        },
        "wechatPayment" to {
            val o = order(need("order_id"))
            if (o.status != 10) throw Fail("该运单无需支付")
            val pay = Data.all.getAsJsonObject("wx_pay")
            // The prepay id is made up here at random, unlike WeChat Pay, where a prepay id comes
            // only from its unified-order API.
            o.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "")
            val m = sortedMapOf("appid" to pay["appid"].asString, "partnerid" to pay["partnerid"].asString,
                "prepayid" to o.prepayId, "package" to "Sign=WXPay", "noncestr" to UUID.randomUUID().toString().take(8),
                "timestamp" to now().toString())
            m + mapOf("sign" to md5(m.entries.joinToString("&") + "&key=" + pay["key"].asString), "package_name" to "Sign=WXPay")
        },
        "getLogisticsData" to { mapOf("container" to st.container(order(need("order_id")))) },
        "logisticsGrade" to {
            val o = order(need("order_id"))
            if (o.status < 50) throw Fail("运单未完成，暂不能评价")
            if (o.eval != null) throw Fail("该运单已评价")
            val s = listOf("transport_efficiency", "transport_safety", "service_quality", "satisfaction")
                .map { k -> int(k).takeIf { it in 1..10 } ?: throw Fail("请为每一项评分") }
            o.eval = o.bid.vehicle.carrier.info() + mapOf("eval_id" to st.id(), "eval_average" to (s.sum() + 2) / 4,
                "eval_transport_efficiency" to s[0], "eval_transport_safety" to s[1], "eval_service_quality" to s[2],
                "eval_satisfaction" to s[3], "eval_remark" to get("content"), "eval_status" to 1, "order_no" to o.no,
                "order_commodity_name" to o.freight.info["commodity_name"], "order_commodity_type_name" to o.freight.info["commodity_type_name"])
            msg = "评价成功"
            null
        },
        "getLogisticsGrade" to { order(need("order_id")).eval ?: throw Fail("暂无评价") },
        "complainWaybill" to {
            val o = order(need("order_id"))
            if (o.complaint != null) throw Fail("该运单已投诉")
            val labels = ids("labels_id").distinct().map {
                Data.find("config_shipper_complaints_config", it, "label_id")?.get("label_name")?.asString ?: throw Fail("投诉原因不存在")
            }
            if (labels.isEmpty()) throw Fail("请选择投诉原因")
            val t = now()
            val who = mapOf("op_from_type" to int("app_op_from_type"), "operator_id" to me.uid.toString(),
                "operator_type" to int("app_operator_type"), "user_name" to me.name)
            o.complaint = who.mapKeys { "create_${it.key}" } + who.mapKeys { "update_${it.key}" } + mapOf(
                "complaint_id" to st.id(), "complaint_label_names" to labels.joinToString(","), "complaint_type" to 1,
                "complaint_member_id" to me.uid.toString(), "complaint_member_mobile" to me.mobile,
                "complaint_member_user_name" to me.name, "complaint_remark" to get("complaint_remark"), "create_time" to t,
                "update_time" to t, "handle_status" to 1, "handle_remark" to "", "handle_time" to 0, "handle_user_id" to "",
                "handle_user_name" to "", "is_del" to 0, "order_no" to o.no)
            msg = "投诉成功"
            null
        },
        "getComplainDetail" to { order(need("order_id")).complaint ?: throw Fail("暂无投诉") },
    )
}
