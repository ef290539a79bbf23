/*
 * Implements the model by passing each call to a Retrofit service created from the app component's
 * Retrofit instance. It returns each Observable after applying subscribeIoObserveMain, and it
 * keeps no other state.
 */
package com.telnodex.android.module.reserved

import app.rx.subscribeIoObserveMain
import com.telnodex.android.common.core.AppHome
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class ReservedModel : ReservedContract.Model {


    /**
     * Created once per model, so each presenter has its own service instance.
     */
    private val retrofit: ReservedContract.Network = AppHome.component.provideRetrofit().create(ReservedContract.Network::class.java)


    /**
     * Holds nothing to release; the presenter disposes the subscriptions itself.
     */
    override fun destroy() {

    }





    override
    fun insertReview(token: String, id: Int, text: String, accuracy: Int, communication: Int, cleanliness: Int, location: Int, check_in: Int, value: Int): Observable<Response<ResponseBody>>
            = retrofit.postReview(token, id, text, accuracy, communication, cleanliness, location, check_in, value).subscribeIoObserveMain()

    override
    fun cancelReserve(token: String, id: Int): Observable<Response<ResponseBody>>
            = retrofit.cancelReserve(token, id).subscribeIoObserveMain()

    override
    fun getReservedList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>>
            = retrofit.getReservedList(token, offset, limit).subscribeIoObserveMain()


}
