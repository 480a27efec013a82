/*
 * Declares the backend's endpoints as Retrofit suspend functions; RetrofitClient turns this
 * interface into the working service, so each call runs without blocking the caller and resumes
 * the coroutine with the converted BaseResponse. Reads use GET with a string query map, most
 * writes POST a multipart form whose map keys become part names, and issFreight, uploadImg and
 * complainWaybill POST one ready-made body. Paths are relative and resolve against the base URL. A
 * non-2xx status makes a call throw instead of returning a BaseResponse.
 */
package com.dy.express.shipper.http

import com.dy.express.shipper.base.BaseResponse
import com.dy.express.shipper.bean.AboutOursBean
import com.dy.express.shipper.bean.AddressInfo
import com.dy.express.shipper.bean.AppVersionBean
import com.dy.express.shipper.bean.AuthDetailBean
import com.dy.express.shipper.bean.AuthStatusBean
import com.dy.express.shipper.bean.CarResContactBean
import com.dy.express.shipper.bean.ComplainBean
import com.dy.express.shipper.bean.CssBean
import com.dy.express.shipper.bean.GlobalConfigBean
import com.dy.express.shipper.bean.ImageBean
import com.dy.express.shipper.bean.LogisticsDetailBean
import com.dy.express.shipper.bean.LogisticsGradeBean
import com.dy.express.shipper.bean.OfferManageBean
import com.dy.express.shipper.bean.ShipDetailBean
import com.dy.express.shipper.bean.ShipmentBean
import com.dy.express.shipper.bean.UserInfo
import com.dy.express.shipper.bean.WaybillBean
import com.dy.express.shipper.bean.WaybillDetailBean
import com.dy.express.shipper.bean.WxPayBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PartMap
import retrofit2.http.QueryMap

/**
 * The backend's calls. Query maps and multipart maps are built by createQueryParams and createBodyPart,
 * JSON bodies by createJsonPart, the image upload by createRequestBody.
 */
interface ApiService {

    /**
     * Each query-map entry is sent as a URL query parameter with its key and value URL-encoded; an
     * empty map sends the bare path.
     */
    @GET("api/getAboutOurs")
    suspend fun getAboutOurs(@QueryMap params: Map<String, String>): BaseResponse<AboutOursBean>

    @Multipart
    @POST("api/addAddress")
    suspend fun addAddress(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @GET("api/getAddressList")
    suspend fun getAddressList(@QueryMap params: Map<String, String>): BaseResponse<List<AddressInfo>>

    /**
     * Like every call typed BaseResponse<List<Any>>, data is left untyped here, so only res, msg
     * and errorcode carry a usable result.
     */
    @GET("api/removeAddress")
    suspend fun removeAddress(@QueryMap params: Map<String, String>): BaseResponse<List<Any>>

    @GET("api/getAuthStatus")
    suspend fun getAuthStatus(@QueryMap params: Map<String, String>): BaseResponse<AuthStatusBean>

    @Multipart
    @POST("api/authNom")
    suspend fun authNom(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @Multipart
    @POST("api/authFirm")
    suspend fun authFirm(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @GET("api/getAuthDetail")
    suspend fun getAuthDetail(@QueryMap params: Map<String, String>): BaseResponse<AuthDetailBean>

    @GET("api/getCarSquareList")
    suspend fun getCarSquareList(@QueryMap params: Map<String, String>): BaseResponse<List<CssBean>>

    @GET("api/getCarResMobile")
    suspend fun getCarResMobile(@QueryMap params: Map<String, String>): BaseResponse<CarResContactBean>

    /**
     * A RequestBody parameter is sent exactly as given: Retrofit's built-in converter handles
     * RequestBody before any added factory, so CusGsonRequestBodyConverter is not applied and the
     * caller picks the content type.
     */
    @POST("api/issFreight")
    suspend fun issFreight(@Body body: RequestBody): BaseResponse<List<Any>>

    @Multipart
    @POST("api/commitFeedBack")
    suspend fun commitFeedBack(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @Multipart
    @POST("api/fixMobileSendCode")
    suspend fun fixMobileSendCode(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @Multipart
    @POST("api/fixMobile")
    suspend fun fixMobile(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @Multipart
    @POST("api/fixPwdByCode")
    suspend fun fixPwdByCode(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @Multipart
    @POST("api/fixPwdByOldPwd")
    suspend fun fixPwdByOldPwd(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @GET("api/getGlobalConfig")
    suspend fun getGlobalConfig(@QueryMap params: Map<String, String>): BaseResponse<GlobalConfigBean>

    /**
     * Takes the same pass-through body as issFreight; the response's data is read as an ImageBean.
     */
    @POST("api/uploadImg")
    suspend fun uploadImg(@Body body: RequestBody): BaseResponse<ImageBean>

    /**
     * Both login routes return a UserInfo, the type UserInfoStore saves as JSON and whose token_id
     * decides isLogin.
     */
    @Multipart
    @POST("api/regOrLoginForCode")
    suspend fun regOrLoginForCode(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<UserInfo>

    @Multipart
    @POST("api/pwdLogin")
    suspend fun pwdLogin(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<UserInfo>

    @Multipart
    @POST("api/logisticsGrade")
    suspend fun logisticsGrade(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody?>): BaseResponse<List<Any>>

    @GET("api/getLogisticsGrade")
    suspend fun getLogisticsGrade(@QueryMap params: Map<String, String>): BaseResponse<LogisticsGradeBean>

    /**
     * Sends a pass-through body like issFreight; getComplainDetail below reads the complaint back
     * as a ComplainBean.
     */
    @POST("api/complainWaybill")
    suspend fun complainWaybill(@Body body: RequestBody): BaseResponse<List<Any>>

    @GET("api/getComplainDetail")
    suspend fun getComplainDetail(@QueryMap params: Map<String, String>): BaseResponse<ComplainBean>

    @GET("api/getLogisticsData")
    suspend fun getLogisticsData(@QueryMap params: Map<String, String>): BaseResponse<LogisticsDetailBean>

    @Multipart
    @POST("api/logout")
    suspend fun logout(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody?>): BaseResponse<List<Any>>

    /**
     * data is a WxPayBean, the only typed payload among the multipart writes apart from the two
     * login calls.
     */
    @Multipart
    @POST("api/wechatPayment")
    suspend fun wechatPayment(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<WxPayBean>

    @GET("api/quoteManage")
    suspend fun quoteManage(@QueryMap params: Map<String, String>): BaseResponse<List<OfferManageBean>>

    @Multipart
    @POST("api/freightReject")
    suspend fun freightReject(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @Multipart
    @POST("api/bidConfirm")
    suspend fun bidConfirm(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    /**
     * Shares WaybillDetailBean with getWaybillDetail, so both responses are parsed into the same
     * shape.
     */
    @GET("api/searchWaybillByNo")
    suspend fun searchWaybillByNo(@QueryMap params: Map<String, String>): BaseResponse<WaybillDetailBean>

    @GET("api/getShipmentDetail")
    suspend fun getShipmentDetail(@QueryMap params: Map<String, String>): BaseResponse<ShipDetailBean>

    @Multipart
    @POST("api/freightCancel")
    suspend fun freightCancel(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @GET("api/getShipmentList")
    suspend fun getShipmentList(@QueryMap params: Map<String, String>): BaseResponse<List<ShipmentBean>>

    @Multipart
    @POST("api/cancelBidOwner")
    suspend fun cancelBidOwner(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @Multipart
    @POST("api/sendSms")
    suspend fun sendSms(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @Multipart
    @POST("api/fixPwdBySendCode")
    suspend fun fixPwdBySendCode(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @GET("api/getAppVersionInfo")
    suspend fun getAppVersionInfo(@QueryMap params: Map<String, String>): BaseResponse<AppVersionBean>

    @GET("api/getWaybillDetail")
    suspend fun getWaybillDetail(@QueryMap params: Map<String, String>): BaseResponse<WaybillDetailBean>

    @Multipart
    @POST("api/cancelWaybill")
    suspend fun cancelWaybill(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @Multipart
    @POST("api/confirmCargo")
    suspend fun confirmCargo(@PartMap params: Map<String, @JvmSuppressWildcards RequestBody>): BaseResponse<List<Any>>

    @GET("api/getWaybillList")
    suspend fun getWaybillList(@QueryMap params: Map<String, String>): BaseResponse<List<WaybillBean>>
}
