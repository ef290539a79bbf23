/*
 * Declares the contract for the origin screen. The View receives errors, the loaded user and token
 * expiry, the Presenter drives loading, and the Model wraps database and network access. Network
 * is the Retrofit endpoint set that the Model builds. Network calls return a raw
 * Response<ResponseBody>, so the presenter checks the status and parses the JSON itself.
 */
package com.telnodex.android.module.origin

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.User
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST

interface OriginContract {

	interface View: BaseView<Presenter> {
		fun receivedError(statusCode: Int, message: String? = null)
		fun receivedUser(user: User)
		fun expiredToken()
	}

	interface Presenter: BasePresenter<View, Model> {
		fun start()
		fun getUpdateInfo()
		fun getUserDatabase()
		fun sendFCM(fcmToken: String)
		fun removeUser()
	}

	interface Model {
		fun getUpdateInfo(): Observable<Response<ResponseBody>>
		fun selectSearch(): Observable<Response<ResponseBody>>
		fun selectSupport(): Observable<Response<ResponseBody>>
		fun selectUserFromDatabase(token: String): Observable<User>
		fun selectUserFromNetwork(token: String): Observable<Response<ResponseBody>>
		fun sendFCM(token: String, fcmToken: String): Observable<Response<ResponseBody>>
		fun deleteUser(): Boolean
		fun destroy()
	}

	interface Network {
		@GET("common/appinfo")
		fun getUpdateInfo(): Observable<Response<ResponseBody>>
		@GET("common/searchConfig")
		fun getSearch(): Observable<Response<ResponseBody>>
		@GET("common/supportInfo")
		fun getSupport(): Observable<Response<ResponseBody>>
		@GET("user/account/info")
		fun getUser(@Header("access_token") token: String): Observable<Response<ResponseBody>>
		@FormUrlEncoded
		@POST("user/account/updatefcmtoken")
		fun sendFCM(@Header("access_token") token: String, @Field("token") fcmToken: String): Observable<Response<ResponseBody>>
	}

}
