package com.telnodex.android.module.favorite

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.Home
import io.reactivex.Observable as d_2
import okhttp3.ResponseBody as d0
import retrofit2.Response as q
import retrofit2.http.DELETE as b_2
import retrofit2.http.GET as f_2
import retrofit2.http.Header as i_2
import retrofit2.http.Query as s

/**
 * Contract between the favorites screen, its presenter and the network model.
 */
interface FavoriteContract {

    interface Presenter : BasePresenter<View, Model> {

        /**
         * An offset of 0 starts the list over. Any other offset adds that page to the rows already
         * held.
         */
        fun getList(offset: Int)
        fun removeBookmark(home: Home)
        fun start()
    }

    interface Model {

        fun getList(token: String, offset: Int, limit: Int): d_2<q<d0>>
        fun removeBookmark(token: String, id: Int): d_2<q<d0>>

        fun destroy()
    }

    interface Network {

        @f_2("resorts/favorites/list")
        fun getList(@i_2("access_token") token: String,
                    @s("offset") offset: Int,
                    @s("limit") limit: Int): d_2<q<d0>>

        @b_2("resorts/favorites/remove")
        fun removeBookmark(@i_2("access_token") token: String,
                           @i_2("resort_id") id: Int): d_2<q<d0>>
    }

    interface View : BaseView<Presenter> {

        /**
         * Both list callbacks get the whole accumulated list, not only the newest page.
         */
        fun receivedList(list: MutableList<Home>)
        fun receivedListMore(list: MutableList<Home>)
        fun removedBookmark(list: MutableList<Home>)

        /**
         * The code is the response status, or GatewayTimeout when the call failed without a
         * response.
         */
        fun receivedError(code: Int, message: String? = null)
    }
}
