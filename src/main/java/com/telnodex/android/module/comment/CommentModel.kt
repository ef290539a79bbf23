package com.telnodex.android.module.comment

import c.a.a.a.c.a_2
import com.telnodex.android.common.core.AppHome
import e.a.d_2
import g.d0
import retrofit2.q

//CommentModel is a class that loads comments through the network layer.
@Suppress("CheckResult")
class CommentModel : CommentContract.Model {

    /**
     * Built once per model when it is constructed, from the app-wide component's Retrofit.
     */
    private val retrofit: CommentContract.Network = AppHome.component.provideRetrofit().a(CommentContract.Network::class.java)

    override fun getComments(id: Int, limit: Int, offset: Int): d_2<q<d0>> {
        return a_2.a(retrofit.getComments(id, limit, offset))
    }

    /**
     * Holds nothing to release.
     */
    override fun destroy() {
    }
}
