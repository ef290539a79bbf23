/*
 * Extension functions that do a stream's subscription work on the IO scheduler and deliver its
 * items on the Android main thread.
 */
package app.rx

import io.reactivex.Flowable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

fun <T : Any> Observable<T>.subscribeIoObserveMain(): Observable<T> =
  this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

/**
 * The same for a Flowable.
 */
fun <T : Any> Flowable<T>.subscribeIoObserveMain(): Flowable<T> =
  this.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
