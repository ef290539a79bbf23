/*
 * Declares the booking screen's layers: Network describes two form-encoded POST calls, Model wraps
 * them, Presenter drives them and View receives results. A presenter call goes to the model with
 * the stored token. The model returns the raw Retrofit response stream, and the presenter reports
 * a fee, a booking or an error code back to the view.
 */
package com.telnodex.android.module.book

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST

interface BookContract {

  interface Network {
    /**
     * Both calls send the token as an access_token header and the other values as form fields;
     * check-in and check-out are Long values passed through unchanged.
     */
    @FormUrlEncoded
    @POST("resorts/calculatePrice")
    fun calcReserveFee(@Header("access_token") token: String, @Field("resort_id") resortId: Int, @Field("guests") guests: Int
                       , @Field("check_in") checkIn: Long, @Field("check_out") checkOut: Long): Observable<Response<ResponseBody>>

    @FormUrlEncoded
    @POST("resorts/reserve")
    fun insertReserve(@Header("access_token") token: String, @Field("resort_id") resortId: Int, @Field("guests") guests: Int
                      , @Field("check_in") checkIn: Long, @Field("check_out") checkOut: Long): Observable<Response<ResponseBody>>
  }

  interface View : BaseView<Presenter> {
    fun receivedError(code: Int, message: String? = null)

    fun receivedFee(fee: ReserveFee)

    fun booked()
  }

  interface Presenter : BasePresenter<View, Model> {
    fun addReserve(resortId: Int, guests: Int, checkIn: Long, checkOut: Long)

    fun calcReserveFee(resortId: Int, guests: Int, checkIn: Long, checkOut: Long)

    fun start()
  }

  interface Model {
    fun destroy()

    fun insertReserve(token: String, resortId: Int, guests: Int, checkIn: Long, checkOut: Long): Observable<Response<ResponseBody>>

    fun calcReserveFee(token: String, resortId: Int, guests: Int, checkIn: Long, checkOut: Long): Observable<Response<ResponseBody>>
  }

}
