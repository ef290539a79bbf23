/*
 * Implements the timing model by forwarding each call to a Network proxy built from the app's
 * shared Retrofit instance and applying subscribeIoObserveMain to the result. Add and edit unpack
 * a Timing into separate form fields, narrowing the start and end dates with toInt to match the
 * Int parameters; remove sends only the uuid. The proxy is the only state kept.
 */
package com.telnodex.android.module.timing

import app.rx.subscribeIoObserveMain
import com.telnodex.android.common.core.AppHome
import com.telnodex.android.scheme.Timing
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

class TimingModel : TimingContract.Model {

    /**
     * Built once per model instance when it is constructed.
     */
    private val retrofit = AppHome.component.provideRetrofit().create(TimingContract.Network::class.java)

    override fun getTiming(
        token: String, resortId: Int, offset: Int, limit: Int
    ): Observable<Response<ResponseBody>> {
        return retrofit.getTiming(token, resortId, offset, limit).subscribeIoObserveMain()
    }

    override fun addTiming(
        token: String, resortId: Int, timing: Timing
    ): Observable<Response<ResponseBody>> {
        // Add sends no uuid, unlike edit and remove, which need it to find an existing entry.
        return retrofit.addTiming(
            token, resortId,
            timing.type,
            timing.start_date.toInt(),
            timing.end_date.toInt(),
            timing.price
        ).subscribeIoObserveMain()
    }

    override fun editTiming(
        token: String, resortId: Int, timing: Timing
    ): Observable<Response<ResponseBody>> {
        return retrofit.editTiming(
            token, resortId, timing.uuid,
            timing.type,
            timing.start_date.toInt(),
            timing.end_date.toInt(),
            timing.price
        ).subscribeIoObserveMain()
    }

    override fun removeTiming(
        token: String, resortId: Int, timing: Timing
    ): Observable<Response<ResponseBody>> {
        return retrofit.removeTiming(
            token, resortId, timing.uuid
        ).subscribeIoObserveMain()
    }


    /**
     * Nothing is held besides the proxy, so there is nothing to release here.
     */
    override fun destroy() {
    }

}
