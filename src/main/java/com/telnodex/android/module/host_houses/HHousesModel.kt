/*
 * Implements the model by building the Network service from the app component's Retrofit instance
 * and forwarding each call to it with the same arguments. Some names differ between the layers:
 * updateUserHome maps to patchUserHome and selectUserHostHouses maps to getUserHostHouses. The
 * model keeps no state and holds no subscriptions, which is why destroy has nothing to release.
 */
package com.telnodex.android.module.host_houses

import app.rx.subscribeIoObserveMain
import com.telnodex.android.common.core.AppHome
import com.telnodex.android.scheme.AEStepTow
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response

/** مدل مدیریت اقامتگاه های میزبان **/
class HHousesModel : HHousesContract.Model {

    /**
     * Built once for each model instance, and each presenter constructs its own model, so every
     * presenter also creates its own service proxy.
     */
    private val retrofit: HHousesContract.Network =
        AppHome.component.provideRetrofit().create(HHousesContract.Network::class.java)

    override fun destroy() {}

    /**
     * Every Observable passes through subscribeIoObserveMain before the presenter
     * subscribes to it.
     */
    override fun selectUserHostHouses(
        token: String,
        offset: Int,
        limit: Int
    ): Observable<Response<ResponseBody>> = (
        retrofit.getUserHostHouses(token, offset, limit)
    ).subscribeIoObserveMain()

    /**
     * The disabled flag is passed through unchanged, and the presenter later maps it to a status
     * value.
     */
    override fun updateUserHome(token: String,
                                homeId: Int,
                                disabled: Boolean
    ): Observable<Response<ResponseBody>> =
        retrofit.patchUserHome(token, homeId, disabled).subscribeIoObserveMain()

    override fun getQuickPrice(token: String, homeId: Int): Observable<Response<ResponseBody>> =
        retrofit.getQuickPrice(token, homeId).subscribeIoObserveMain()

    override fun deleteUserHome(token: String, homeId: Int): Observable<Response<ResponseBody>> =
        retrofit.deleteUserHome(token, homeId).subscribeIoObserveMain()

    /**
     * Splits AEStepTow into the five string form fields the Network method expects, in the same
     * order.
     */
    override fun quickEdit(token: String, homeId: Int, stepTow: AEStepTow): Observable<Response<ResponseBody>> =
        (
            retrofit.quickEdit(
                token,
                homeId,
                stepTow.price,
                stepTow.weekend_price,
                stepTow.extra_price_per_guest,
                stepTow.allowance,
                stepTow.allowance_days
            )
        ).subscribeIoObserveMain()

    /**
     * Only the token and the id are sent, and the presenter decides which cached home to flag.
     */
    override fun setHomeFeatured(token: String, homeId: Int): Observable<Response<ResponseBody>> =
        (
            retrofit.setHomeFeatured(token, homeId)
        ).subscribeIoObserveMain()
}
