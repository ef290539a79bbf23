/*
 * Defines the MVP contract for the search screen, tying a Retrofit endpoint interface, a Model, a
 * Presenter and a View together. The Presenter forwards user actions to the Model. The Model
 * returns Flowables: the search and bookmark calls yield a raw Response<ResponseBody>, and the
 * type, feature, area and meterage lookups yield typed lists. Whatever consumes a raw response
 * must check the status and parse the body itself. Results go back through the View's received
 * callbacks, its bookmark callbacks or receivedError.
 */
package com.telnodex.android.module.search

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.Areas
import com.telnodex.android.scheme.Home
import com.telnodex.android.scheme.PropertyFeature
import com.telnodex.android.scheme.PropertyMeterage
import com.telnodex.android.scheme.PropertyType
import com.telnodex.android.scheme.Search
import io.reactivex.Flowable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 *
 * Contract File in MVP
 *
 * */
interface SearchContract {

    interface View : BaseView<Presenter> {
        fun receivedList(homes: List<Home>)
        fun receivedListMore(homes: List<Home>)

        // types
        fun receivedTypeHome(types: List<PropertyType>)

        // features
        fun receivedFeatureHome(features: List<PropertyFeature>)

        // areas
        fun receivedAreaHome(areas: List<Areas>)

        // metrics
        fun receivedMetricHome(metrics: List<PropertyMeterage>)

        /**
         * message defaults to null, so a caller may report a failure by code alone.
         */
        fun receivedError(code: Int, message: String? = null)

        /**
         * Both bookmark callbacks receive a list of homes, even though the Presenter's bookmark
         * methods take a single Home.
         */
        fun addedBookmark(homes: List<Home>)

        fun removedBookmark(homes: List<Home>)
    }


    //ApiHandler
    interface Network {

        @GET("common/search")
        fun getQuery(
            @Header("access_token") access_token: String = "",
            @Query("query") query: String?,
            @Query("guests") guests: Int?,
            @Query("check_in") check_in: Long?,
            @Query("check_out") check_out: Long?,
            @Query("type") type: String?,
            @Query("rooms") rooms: Int?,
            @Query("bedrooms") bedrooms: Int?,
            @Query("bathrooms") bathrooms: Int?,
            @Query("meterage") meterage: Int?,
            @Query("features") features: String?,
            @Query("price_min") min: Int?,
            @Query("price_max") max: Int?,
            @Query("sort") sort: Int?,
            @Query("area") area: Int?,
            @Query("only_allowance") only_allowance: Int?,
            @Query("offset") offset: Int,
            @Query("limit") limit: Int
        ): Flowable<Response<ResponseBody>>

        // add bookmark
        @FormUrlEncoded
        @POST("resorts/favorites/add")
        fun addBookmark(
            @Header("access_token") access_token: String,
            @Field("resort_id") resort_id: Int
        ): Flowable<Response<ResponseBody>>

        // delete bookmark
        @DELETE("resorts/favorites/remove")
        fun removeBookmark(
            @Header("access_token") access_token: String,
            @Header("resort_id") resort_id: Int
        ): Flowable<Response<ResponseBody>>
    }

    /**
     * The network methods hand back the raw Response, leaving status checks to the caller. The
     * lookup methods return ready lists of local records.
     */
    interface Model {
        /**
         * The whole Search object is passed in and split into individual query parameters by the
         * implementation. offset and limit page through the results.
         */
        fun getQuery(token: String, search: Search, offset: Int, limit: Int): Flowable<Response<ResponseBody>>

        // add bookmark
        fun addBookmark(token: String, resort_id: Int): Flowable<Response<ResponseBody>>

        // delete bookmark
        fun removeBookmark(token: String, resort_id: Int): Flowable<Response<ResponseBody>>

        // types
        fun getTypesHome(): Flowable<List<PropertyType>>

        // features
        fun getFeatureHome(): Flowable<List<PropertyFeature>>

        // areas
        fun getAreaHome(): Flowable<List<Areas>>

        // metrics
        fun getMetricHome(): Flowable<List<PropertyMeterage>>

        /**
         * Lets the owner release Model resources. The SearchModel implementation does nothing
         * here.
         */
        fun destroy()
    }

    /**
     * The Presenter's getQuery takes only search and offset, so the implementer must supply the
     * limit that Model.getQuery requires.
     */
    interface Presenter : BasePresenter<View, Model> {
        fun start()

        // types
        fun getTypesHome()

        // features
        fun getFeatureHome()

        // areas
        fun getAreaHome()

        // metrics
        fun getMetricHome()

        /**
         * offset is the paging position passed through to the endpoint's offset parameter.
         */
        fun getQuery(search: Search, offset: Int)

        // add bookmark
        fun addBookmark(home: Home)

        // delete bookmark
        fun removeBookmark(home: Home)
    }


}
