/*
 * Runs booking requests for the view: each call fetches the saved token, subscribes to the model's
 * observable, and reports back through viewHandler. A non-successful HTTP response passes its code
 * and desc() to receivedError, while a stream error is reported as GatewayTimeout with the
 * exception message. Both calls add their subscription to one CompositeDisposable, so destroy()
 * can end them together.
 */
package com.telnodex.android.module.book

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

class BookPresenter(val view: BookContract.View) : BookContract.Presenter {

  override val viewLayer = WeakReference(view)

  override val modelLayer = BookModel()

  private var viewHandler: BookContract.View? = null

  private var disposable: CompositeDisposable? = CompositeDisposable()

  init {
    // The view is read once here; later callbacks use this reference and stop reaching the view
    // after destroy() sets it to null.
    viewHandler = viewLayer.get()
  }

  override fun start() {
  }

  override fun addReserve(resortId: Int, guests: Int, checkIn: Long, checkOut: Long) {
    modelLayer.insertReserve(settingsHelper.token, resortId, guests, checkIn, checkOut)
      .subscribe(
        Consumer {
          if (!it.isSuccessful) {
            viewHandler?.receivedError(it.code(), it.desc())
            return@Consumer
          }

          viewHandler?.booked()
        }, Consumer {
        viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
      })
      .also { disposable?.add(it) }
  }

  override fun calcReserveFee(resortId: Int, guests: Int, checkIn: Long, checkOut: Long) {
    modelLayer.calcReserveFee(settingsHelper.token, resortId, guests, checkIn, checkOut)
      .subscribe(
        Consumer {
          if (!it.isSuccessful) {
            viewHandler?.receivedError(it.code(), it.desc())
            return@Consumer
          }

          // The body is parsed as a ReserveFee with jsonConverter only after the success check.
          val reserveFee = jsonConverter.fromJson(it.body()?.string(), ReserveFee::class.java)

          viewHandler?.receivedFee(reserveFee)
        }, Consumer {
        viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
      })
      .also { disposable?.add(it) }
  }

  override fun destroy() {
    viewLayer.clear()
    viewHandler = null
    disposable?.clear()
    disposable?.dispose()
    modelLayer.destroy()
  }

}
