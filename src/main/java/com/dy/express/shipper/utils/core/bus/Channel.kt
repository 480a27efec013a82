/*
 * Names the LiveEventBus channels used with Bus; a sender and its observers meet only when they
 * use the same string, so two constants sharing a value would share one channel.
 */
package com.dy.express.shipper.utils.core.bus

const val AREA_COUNTRY_SELECTED:String="area_country_selected"
const val AREA_PROVINCE_SELECTED:String="area_province_selected"
const val AREA_CITY_SELECTED:String="area_city_selected"
const val AREA_UPDATE:String="area_update"

//登录状态改变广播
const val USER_LOGIN_STATE_CHANGED="user_login_state_changed"
//发布问题成功
const val ADD_ISSUE="add_issue"
//地址编辑完成
const val ADD_SUCCEED="add_succeed"

//筛选车重量
const val CAR_WEIGHT_SELECTED="car_weight_selected"
/**
 * A separate channel from CAR_WEIGHT_SELECTED, so reset events never reach selection observers.
 */
const val CAR_WEIGHT_RESET="car_weight_reset"
//筛选车型
const val CAR_TYPE_SELECTED="car_type_selected"
const val CAR_TYPE_RESET="car_type_reset"


//选择地址弹窗的位置
const val POI_BEAN="poi_bean"
//定位业务
const val LOCATION_BAIDU = "location_baidu"
//微信支付成功
const val WX_PAY_ZERO = "wx_pay_zero"
//微信支付未成功
const val WX_PAY_ONE = "wx_pay_one"
//微信支付取消
const val WX_PAY_TWO = "wx_pay_two"

const val FIX_MOBILE="fix_mobile"

const val FIX_PWD="fix_pwd"
