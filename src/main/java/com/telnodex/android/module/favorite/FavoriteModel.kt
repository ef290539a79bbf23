package com.telnodex.android.module.favorite

import app.rx.subscribeIoObserveMain
import com.telnodex.android.common.core.AppHome
import io.reactivex.Observable as d_2
import okhttp3.ResponseBody as d0
import retrofit2.Response as q

class FavoriteModel : FavoriteContract.Model {

    /**
     * Each model builds its own Network from the shared app component.
     */
    private val retrofit: FavoriteContract.Network = AppHome.component
            .provideRetrofit()
            .create(FavoriteContract.Network::class.java)

    override fun getList(token: String, offset: Int, limit: Int): d_2<q<d0>> {

        return retrofit.getList(token, offset, limit).subscribeIoObserveMain()
    }

    override fun removeBookmark(token: String, id: Int): d_2<q<d0>> {

        return retrofit.removeBookmark(token, id).subscribeIoObserveMain()
    }

    /**
     * The model keeps no state of its own, so there is nothing to release.
     */
    override fun destroy() {}
}
