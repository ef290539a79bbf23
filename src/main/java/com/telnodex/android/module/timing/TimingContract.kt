package com.telnodex.android.module.timing

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.Timing
import io.reactivex.Observable as d_2
import okhttp3.ResponseBody as d0
import retrofit2.Response as q
import retrofit2.http.DELETE as b_2
import retrofit2.http.Field as c_2
import retrofit2.http.FormUrlEncoded as e_2
import retrofit2.http.GET as f_2
import retrofit2.http.Header as i_2
import retrofit2.http.POST as n
import retrofit2.http.Query as s

/**
 * Presenter, view, model and network sides of the timing screen.
 */
interface TimingContract {

    interface Presenter : BasePresenter<View, Model> {

        fun getTiming(resortId: Int, offset: Int)

        fun addTiming(resortId: Int, calendar: Timing)

        fun editTiming(resortId: Int, calendar: Timing)

        fun removeTiming(resortId: Int, calendar: Timing)
    }

    interface View : BaseView<Presenter> {

        fun receivedTiming(calendar: List<Timing>)

        fun receivedTimingMore(calendar: List<Timing>)

        fun addedTiming(calendar: List<Timing>)

        fun removedTiming(calendar: List<Timing>)

        /**
         * message is optional and defaults to null.
         */
        fun receivedError(code: Int, message: String? = null)
    }

    interface Model {

        fun getTiming(
            token: String,
            resortId: Int,
            offset: Int,
            limit: Int
        ): d_2<q<d0>>

        fun addTiming(
            token: String,
            resortId: Int,
            timing: Timing
        ): d_2<q<d0>>

        fun editTiming(
            token: String,
            resortId: Int,
            timing: Timing
        ): d_2<q<d0>>

        fun removeTiming(
            token: String,
            resortId: Int,
            timing: Timing
        ): d_2<q<d0>>

        fun destroy()
    }

    /**
     * All calls send the access token under "access_token".
     */
    interface Network {

        // === GET ===

        @f_2("resorts/calendar/get")
        fun getTiming(
            @i_2("access_token") token: String,
            @s("resort_id") resortId: Int,
            @s("offset") offset: Int,
            @s("limit") limit: Int
        ): d_2<q<d0>>

        // === POST ===

        @e_2
        @n("resorts/calendar/set")
        fun addTiming(
            @i_2("access_token") token: String,
            @c_2("resort_id") resortId: Int,
            @c_2("type") type: Int,
            @c_2("start_date") start_date: Int,
            @c_2("end_date") end_date: Int,
            @c_2("price") price: Int?
        ): d_2<q<d0>>

        /**
         * Updates name the entry by its uuid; a null price is passed through as is.
         */
        @e_2
        @n("resorts/calendar/update")
        fun editTiming(
            @i_2("access_token") token: String,
            @c_2("resort_id") resortId: Int,
            @c_2("uuid") uuid: String,
            @c_2("type") type: Int,
            @c_2("start_date") start_date: Int,
            @c_2("end_date") end_date: Int,
            @c_2("price") price: Int?
        ): d_2<q<d0>>


        // === DELETE ===

        @b_2("resorts/calendar/delete")
        fun removeTiming(
            @i_2("access_token") token: String,
            @i_2("resort_id") resortId: Int,
            @i_2("uuid") uuid: String
        ): d_2<q<d0>>
    }
}
