package com.telnodex.android.module.book

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import io.reactivex.Observable as d_2
import okhttp3.ResponseBody as d0
import retrofit2.Response as q
import retrofit2.http.Field as c_2
import retrofit2.http.FormUrlEncoded as e_2
import retrofit2.http.Header as i_2
import retrofit2.http.POST as n

interface BookContract {

  /**
   * Both endpoints take the same arguments and return the raw response body for the presenter to
   * read.
   */
  interface Network {
    @e_2
    @n("resorts/calculatePrice")
    fun calcReserveFee(@i_2("access_token") token: String, @c_2("resort_id") resortId: Int, @c_2("guests") guests: Int
                       , @c_2("check_in") checkIn: Long, @c_2("check_out") checkOut: Long): d_2<q<d0>>

    @e_2
    @n("resorts/reserve")
    fun insertReserve(@i_2("access_token") token: String, @c_2("resort_id") resortId: Int, @c_2("guests") guests: Int
                      , @c_2("check_in") checkIn: Long, @c_2("check_out") checkOut: Long): d_2<q<d0>>
  }

  interface View : BaseView<Presenter> {
    /**
     * Code is either the HTTP status or GatewayTimeout for a failed call; message may be absent.
     */
    fun receivedError(code: Int, message: String? = null)

    fun receivedFee(fee: ReserveFee)

    fun booked()
  }

  interface Presenter : BasePresenter<View, Model> {
    fun addReserve(resortId: Int, guests: Int, checkIn: Long, checkOut: Long)

    fun calcReserveFee(resortId: Int, guests: Int, checkIn: Long, checkOut: Long)

    fun start()
  }

  /**
   * The token is passed in by the caller, so the model holds no session state.
   */
  interface Model {
    fun destroy()

    fun insertReserve(token: String, resortId: Int, guests: Int, checkIn: Long, checkOut: Long): d_2<q<d0>>

    fun calcReserveFee(token: String, resortId: Int, guests: Int, checkIn: Long, checkOut: Long): d_2<q<d0>>
  }

}
