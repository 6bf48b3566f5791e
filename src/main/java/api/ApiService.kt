package api

import com.brivaza.idphoto.bean.ConfigBean
import com.brivaza.idphoto.bean.CouponsBean
import com.brivaza.idphoto.bean.JsonBean
import com.brivaza.idphoto.bean.OrderBean
import com.brivaza.idphoto.bean.OrderStatusBean
import com.brivaza.idphoto.bean.PageData
import com.brivaza.idphoto.bean.SizeWrapperBean
import com.brivaza.idphoto.bean.UpdateBean
import com.brivaza.idphoto.bean.UserInfoResp
import com.brivaza.idphoto.bean.VipBean
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's server API (relative to RetrofitUtils' base URL). The session is the cookie the
 * login calls set; calls that need it answer HTTP 403 for an unknown or expired session.
 */
interface ApiService {

    /** Config record by key, e.g. "app_audit_info", "common_config". */
    @GET("config/get")
    suspend fun getConfig(@Query("ckey") ckey: String): ConfigBean

    /**
     * Needs no parameters; the reply wraps an UpdateBean in the usual JsonBean envelope.
     */
    @GET("app/update")
    suspend fun checkUpdate(): JsonBean<UpdateBean>

    /**
     * Paged list: page and pageSize go in the query string, e.g. size/list?page=2&pageSize=20.
     */
    @GET("size/list")
    suspend fun getSizeList(@Query("page") page: Int, @Query("pageSize") pageSize: Int): JsonBean<SizeWrapperBean>

    /**
     * Form-encoded, so phone and password travel in the POST body rather than the URL; a
     * successful login sets the session cookie.
     */
    @FormUrlEncoded
    @POST("user/login/password")
    suspend fun loginByPassword(@Field("phone") phone: String, @Field("password") password: String): JsonBean<UserInfoResp>

    /** SMS code login; a phone number not yet known is registered on the way. */
    @FormUrlEncoded
    @POST("user/login/code")
    suspend fun loginByCode(@Field("phone") phone: String, @Field("code") code: String): JsonBean<UserInfoResp>

    /** type: 1 register, 2 login, 3 bind (VerifyCodeVm.VerifyType). */
    @FormUrlEncoded
    @POST("user/sms/send")
    suspend fun sendVerifyCode(@Field("phone") phone: String, @Field("type") type: Int): JsonBean<Any>

    /** JSON body of RegisterRequestBean: code, nickName, password, phone. */
    @POST("user/register")
    suspend fun register(@Body body: RequestBody): JsonBean<Any>

    /** Binds a phone to the logged-in user (BindPhoneViewModel through LoginApi). */
    @FormUrlEncoded
    @POST("user/bind/phone")
    suspend fun bindPhone(@Field("code") code: String, @Field("password") password: String, @Field("phone") phone: String): JsonBean<UserInfoResp>

    /** The logged-in user. */
    @GET("user/info")
    suspend fun getUserInfo(): JsonBean<UserInfoResp>

    /** WeChat login with the auth code from WXEntryActivity. */
    @FormUrlEncoded
    @POST("user/login/wx")
    suspend fun loginByWx(@Field("code") code: String): JsonBean<UserInfoResp>

    /** Logout (LogoutViewModel through ConfigApi). */
    @POST("user/logout")
    suspend fun logout(): JsonBean<String>

    @GET("vip/list")
    suspend fun getVipList(): JsonBean<List<VipBean>>

    /** tradeType: PayChannel value, "0" WeChat, "1" Alipay; productId: VipBean.id. */
    @FormUrlEncoded
    @POST("order/create")
    suspend fun createOrder(@Field("tradeType") tradeType: String, @Field("productId") productId: String): JsonBean<OrderBean>

    /**
     * Answers with OrderBean, the type createOrder returns, rather than an OrderStatusBean.
     */
    @GET("order/get")
    suspend fun getOrder(@Query("orderNo") orderNo: String): JsonBean<OrderBean>

    /**
     * Returns the same OrderStatusBean type as order/detail; both are keyed by orderNo.
     */
    @GET("order/status")
    suspend fun checkOrderStatus(@Query("orderNo") orderNo: String): JsonBean<OrderStatusBean>

    @GET("order/detail")
    suspend fun getOrderDetail(@Query("orderNo") orderNo: String): JsonBean<OrderStatusBean>

    /**
     * Same paging as getSizeList; the payload is one PageData page of OrderStatusBean records.
     */
    @GET("order/list")
    suspend fun getOrderList(@Query("page") page: Int, @Query("pageSize") pageSize: Int): JsonBean<PageData<OrderStatusBean>>

    /** Redeems a coupon code for the logged-in user. */
    @FormUrlEncoded
    @POST("coupon/redeem")
    suspend fun redeemCoupon(@Field("code") code: String): JsonBean<CouponsBean>
}
