package com.telnodex.android.module.comment

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.Comments
import e.a.d_2
import g.d0
import retrofit2.q
import retrofit2.x.f_2
import retrofit2.x.s

//CommentContract is an interface that will contain all possible actions for communications in the comment module.

@Suppress("unused")
interface CommentContract {
    interface View : BaseView<Presenter> {
        fun receivedError(errorCode: Int, message: String? = null)
        /**
         * Receives the whole accumulated list while it holds at most one page of limit items.
         */
        fun receivedComments(comments: MutableList<Comments>)
        /**
         * Receives the whole accumulated list once a later page has pushed it past limit.
         */
        fun receivedCommentsMore(comments: MutableList<Comments>)
    }

    interface Presenter : BasePresenter<View, Model> {
        fun start()
        fun getComments(id: Int, offset: Int)
    }

    interface Model {
        fun destroy()
        fun getComments(id: Int, limit: Int, offset: Int): d_2<q<d0>>
    }

    interface Network {
        @f_2("resorts/getComments")
        fun getComments(@s("id") resortId: Int, @s("limit") limit: Int, @s("offset") offset: Int): d_2<q<d0>>
    }
}
