package com.telnodex.android.module.comment

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.Comments
import e.a.o.a_2
import e.a.p.d_2
import g.d0
import java.lang.ref.WeakReference
import retrofit2.q

//CommentPresenter is a module for executing all actions related to the comment module.
@Suppress("CheckResult", "RedundantIf")
class CommentPresenter(val view: CommentContract.View) : CommentContract.Presenter {

    private var disposable: a_2? = null
    override val viewLayer: WeakReference<CommentContract.View> = WeakReference(view)
    override val modelLayer: CommentModel = CommentModel()
    /**
     * Captured once; destroy nulls it so responses arriving later reach no view.
     */
    private var viewHandler: CommentContract.View? = viewLayer.get()
    private val commentList: MutableList<Comments> = mutableListOf()

    override fun start() {
    }

    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        if (disposable != null) {
            disposable!!.a()
        }
        if (disposable != null) {
            disposable!!.b()
        }
        modelLayer.destroy()
    }

    override fun getComments(id: Int, offset: Int) {
        // Offset zero starts a new listing, so earlier pages are dropped.
        if (offset == 0) commentList.clear()
        val temp = modelLayer.getComments(id, settingsHelper.limit, offset).a(
            d_2<q<d0>> {
                if (!it.e()) viewHandler?.receivedError(it.b(), desc(it))
                else {
                    // Pages accumulate here, and this same list instance reaches the view.
                    commentList.addAll(jsonConverter.a<Array<Comments>>(it.a()?.e(), Array<Comments>::class.java).asList())
                    // With limit 10, a first page of 10 goes to receivedComments; 20 after the
                    // next page goes to receivedCommentsMore.
                    if (commentList.size <= settingsHelper.limit) viewHandler?.receivedComments(commentList)
                    else viewHandler?.receivedCommentsMore(commentList)
                }
            },
            d_2<Throwable> {
                // Failures without a response are reported as a gateway timeout.
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
            }
        )
        disposable?.c(temp)

    }

}
