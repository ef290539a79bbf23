package com.telnodex.android.module.favorite

import c.a.a.a.c.a_2
import com.telnodex.android.common.core.AppHome
import e.a.d_2
import g.d0
import retrofit2.q

class FavoriteModel : FavoriteContract.Model {

    /**
     * Each model builds its own Network from the shared app component.
     */
    private val retrofit: FavoriteContract.Network = AppHome.component
            .provideRetrofit()
            .a(FavoriteContract.Network::class.java)

    override fun getList(token: String, offset: Int, limit: Int): d_2<q<d0>> {

        return a_2.a(retrofit.getList(token, offset, limit))
    }

    override fun removeBookmark(token: String, id: Int): d_2<q<d0>> {

        return a_2.a(retrofit.removeBookmark(token, id))
    }

    /**
     * The model keeps no state of its own, so there is nothing to release.
     */
    override fun destroy() {}
}
