/*
 * Builds the booking Network service from the app's Retrofit instance and returns each call's
 * observable after subscribeIoObserveMain, leaving response handling to the presenter.
 */
package com.telnodex.android.module.book

import app.rx.subscribeIoObserveMain
import com.telnodex.android.common.core.AppHome
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class BookModel : BookContract.Model {

  private val retrofit = AppHome.component.provideRetrofit().create(BookContract.Network::class.java)

  override fun insertReserve(token: String, resortId: Int, guests: Int, checkIn: Long, checkOut: Long): Observable<Response<ResponseBody>> {
    return retrofit.insertReserve(token, resortId, guests, checkIn, checkOut).subscribeIoObserveMain()
  }

  override fun calcReserveFee(token: String, resortId: Int, guests: Int, checkIn: Long, checkOut: Long): Observable<Response<ResponseBody>> {
    return retrofit.calcReserveFee(token, resortId, guests, checkIn, checkOut).subscribeIoObserveMain()
  }

  /**
   * Nothing to release here: the model keeps no subscriptions, since the presenter owns them.
   */
  override fun destroy() {
  }

}
