package com.telnodex.android.module.book

import c.a.a.a.c.a_2
import com.telnodex.android.common.core.AppHome
import e.a.d_2
import g.d0
import retrofit2.q

class BookModel() : BookContract.Model {

  /**
   * The Network interface is created once for each model from the app-wide Retrofit.
   */
  private val retrofit = AppHome.component.provideRetrofit().a(BookContract.Network::class.java)

  override fun insertReserve(token: String, resortId: Int, guests: Int, checkIn: Long, checkOut: Long): d_2<q<d0>> {
    return a_2.a(retrofit.insertReserve(token, resortId, guests, checkIn, checkOut))
  }

  override fun calcReserveFee(token: String, resortId: Int, guests: Int, checkIn: Long, checkOut: Long): d_2<q<d0>> {
    return a_2.a(retrofit.calcReserveFee(token, resortId, guests, checkIn, checkOut))
  }

  /**
   * Nothing is held here, so there is nothing to release.
   */
  override fun destroy() {
  }

}
