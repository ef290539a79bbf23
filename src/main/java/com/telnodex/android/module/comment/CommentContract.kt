/*
 * Defines the comment module's layers and how they talk. The view receives a list or an error
 * code, and the presenter takes an id and an offset and drives loading. The model and the Retrofit
 * Network interface both return the raw HTTP response for one page.
 */
package com.telnodex.android.module.comment

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.Comments
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

//CommentContract is an interface that will contain all possible actions for communications in the comment module.

@Suppress("unused")
interface CommentContract {
    interface View : BaseView<Presenter> {
        fun receivedError(errorCode: Int, message: String? = null)
        /**
         * The presenter calls this while its accumulated list holds at most one page, and calls
         * receivedCommentsMore once it holds more.
         */
        fun receivedComments(comments: MutableList<Comments>)
        fun receivedCommentsMore(comments: MutableList<Comments>)
    }

    interface Presenter : BasePresenter<View, Model> {
        fun start()
        fun getComments(id: Int, offset: Int)
    }

    interface Model {
        fun destroy()
        fun getComments(id: Int, limit: Int, offset: Int): Observable<Response<ResponseBody>>
    }

    interface Network {
        /**
         * Retrofit builds this call from the annotations, sending id, limit and offset as query
         * parameters and leaving the body unparsed.
         */
        @GET("resorts/getComments")
        fun getComments(@Query("id") resortId: Int, @Query("limit") limit: Int, @Query("offset") offset: Int): Observable<Response<ResponseBody>>
    }
}
