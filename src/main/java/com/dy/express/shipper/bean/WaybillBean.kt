package com.dy.express.shipper.bean

/**
 * Every property is a non-null val, so a changed waybill needs copy(). Amounts are Strings and
 * must be parsed before any arithmetic. With order_actual_pay_amount "10" and commodity_weight 2,
 * the per-weight freight described by the field comment is 10 / 2 = 5.
 */
data class WaybillBean(
    val arrive_time: Long,//预计送达0
    val carrier_auth_type: Int,//车主身份类型 0
    val carrier_ent_name: String,//车队名称  111
    val carrier_idcard: String,//车主身份证号码
    val carrier_mobile: String,//车主手机号
    val carrier_user_name: String,//车主姓名
    val commodity_name: String,//货物名称 河沙
    val commodity_type_name: String,//货品类型名称 杂货
    val commodity_weight: Int,//货物重量 2
    val create_time: Long,//运单创建时间 1561897055318
    val departure_time: Long,//预计发车时间 1562501855317
    val end_city: String,//收货城市 xxx
    val end_county: String,//收货县区 xxx
    val end_name: String,//收货地址名称 xxx
    val end_province: String,//收货省份 xxx
    val freight_no: String,//运单号
    val order_actual_pay_amount: String,//货量订单：实付运费 货类订单则返回 order_need_pay_amount,实际运费=实付/订单货物重量 10
    val order_id: String,//货源单号
    val order_need_pay_amount: String,//货类订单：需付运费 10
    val order_no: String,//订单流水号
    val order_pay_status: Int,//货故订单支付状态 1
    val order_total_pay_amount: String,//货故订单：历史已付总额
    val order_status: Int,//运单状态 1
    val start_city: String,//发货城市 xxx
    val start_county: String,//发货县区 xxx
    val start_name: String,//发货地址名称 xxx
    val start_province: String,//发货省份 xxx
    val vehicle_cate_name: String,//车辆类型 挂车
    val vehicle_check_quality_cargo: String,//车辆状态1： 已核车； 0：未核车
    val vehicle_license_plate_num: String,//车牌号
    //	无评价的时候没有该字段
    val eval_id: String,//评价id
    //	无投诉是不显示该字段
    val complaint_id: String,//投诉id
    val bd_entity_id: String,//电子面单地址
    val actual_departure_time: Long,//实际发车时间
    val actual_arrive_time: Long//实际送达时间

)
