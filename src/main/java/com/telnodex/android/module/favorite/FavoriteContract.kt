/*
 * Defines the layers of the favorites screen: the view asks the presenter for pages or removals,
 * the model turns these into calls on the Retrofit Network interface, and results return through
 * the view's callbacks. Both endpoints take the token in an access_token header and return the raw
 * Response body, so JSON parsing is left to the caller.
 */
package com.telnodex.android.module.favorite

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.Home
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface FavoriteContract {

    interface Presenter : BasePresenter<View, Model> {

        fun getList(offset: Int)
        fun removeBookmark(home: Home)
        fun start()
    }

    interface Model {

        fun getList(token: String, offset: Int, limit: Int): Observable<Response<ResponseBody>>
        fun removeBookmark(token: String, id: Int): Observable<Response<ResponseBody>>

        fun destroy()
    }

    interface Network {

        @GET("resorts/favorites/list")
        fun getList(@Header("access_token") token: String,
                    @Query("offset") offset: Int,
                    @Query("limit") limit: Int): Observable<Response<ResponseBody>>

        /**
         * The resort id travels in a resort_id header rather than in the URL, so this DELETE
         * carries no query parameter.
         */
        @DELETE("resorts/favorites/remove")
        fun removeBookmark(@Header("access_token") token: String,
                           @Header("resort_id") id: Int): Observable<Response<ResponseBody>>
    }

    interface View : BaseView<Presenter> {

        fun receivedList(list: MutableList<Home>)
        fun receivedListMore(list: MutableList<Home>)
        fun removedBookmark(list: MutableList<Home>)

        fun receivedError(code: Int, message: String? = null)
    }
}
