/*
 * Implements the search Model. Search and bookmark requests go through a Retrofit proxy of
 * SearchContract.Network. The lookup lists come from local tables queried with DBFlow's SQLite
 * builder. Every chain passes through the shared subscribeIoObserveMain helper before being
 * returned. The lookup queries sit inside fromCallable, so each runs only when its Flowable is
 * subscribed. destroy is empty because the class holds nothing to release.
 */
package com.telnodex.android.module.search

import app.rx.subscribeIoObserveMain
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.telnodex.android.common.core.AppHome
import com.telnodex.android.scheme.Areas
import com.telnodex.android.scheme.PropertyFeature
import com.telnodex.android.scheme.PropertyMeterage
import com.telnodex.android.scheme.PropertyType
import com.telnodex.android.scheme.Search
import io.reactivex.Flowable

/**
 *
 * Model File in MVP
 *
 * */
class SearchModel : SearchContract.Model {

    /**
     * The proxy is built once, when the model is constructed, from the Retrofit instance the app
     * component provides.
     */
    private val retrofit =
        AppHome.component.provideRetrofit().create(SearchContract.Network::class.java)

    /**
     * Arguments are positional, so this order must match Network.getQuery's parameters exactly.
     * For example, search.cityName becomes the "query" parameter. Swapping two Int? fields would
     * compile and silently send the wrong filter.
     */
    override fun getQuery(token: String, search: Search, offset: Int, limit: Int) =
        retrofit.getQuery(
            token,
            search.cityName,
            search.guests,
            search.checkIn,
            search.checkOut,
            search.type,
            search.rooms,
            search.bedrooms,
            search.bathrooms,
            search.meterage,
            search.features,
            search.priceMin,
            search.priceMax,
            search.sort,
            search.area,
            search.only_allowance,
            offset,
            limit
        )
            .subscribeIoObserveMain()

    // add bookmark
    override fun addBookmark(token: String, resort_id: Int) =
        retrofit.addBookmark(token, resort_id)
            .subscribeIoObserveMain()

    // delete bookmark
    override fun removeBookmark(token: String, resort_id: Int) =
        retrofit.removeBookmark(token, resort_id)
            .subscribeIoObserveMain()

    // types
    override fun getTypesHome() = Flowable
        .fromCallable {
            // Selects every row of the PropertyType table with no filter or ordering, at
            // subscription time.
            SQLite
                .select()
                .from(PropertyType::class.java)
                .queryList()
        }
        .subscribeIoObserveMain()


    // features
    override fun getFeatureHome() = Flowable
        .fromCallable {
            // Selects every PropertyFeature row in the same deferred way.
            SQLite
                .select()
                .from(PropertyFeature::class.java)
                .queryList()
        }
        .subscribeIoObserveMain()


    // areas
    override fun getAreaHome() = Flowable
        .fromCallable {
            // Selects every Areas row in the same deferred way.
            SQLite
                .select()
                .from(Areas::class.java)
                .queryList()
        }
        .subscribeIoObserveMain()


    // metrics
    override fun getMetricHome() = Flowable
        .fromCallable {
            // Selects every PropertyMeterage row in the same deferred way.
            SQLite
                .select()
                .from(PropertyMeterage::class.java)
                .queryList()
        }
        .subscribeIoObserveMain()

    /**
     * Intentionally empty: nothing here holds a subscription or an open resource.
     */
    override fun destroy() {}

}
