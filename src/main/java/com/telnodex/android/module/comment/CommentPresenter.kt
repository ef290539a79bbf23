/*
 * Loads comment pages for the view and keeps every page received so far in one list. An offset of
 * zero starts that list over. Each successful response is parsed from JSON and appended, and then
 * the whole list goes to the view, so the view's adapter ends up holding this same list object.
 * Subscriptions are collected in disposable, and destroy disposes them and drops the view
 * references.
 */
package com.telnodex.android.module.comment

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.Comments
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import okhttp3.ResponseBody
import java.lang.ref.WeakReference
import retrofit2.Response

//CommentPresenter is a module for executing all actions related to the comment module.
@Suppress("CheckResult", "RedundantIf")
class CommentPresenter(val view: CommentContract.View) : CommentContract.Presenter {

    private var disposable: CompositeDisposable? = CompositeDisposable()
    override val viewLayer: WeakReference<CommentContract.View> = WeakReference(view)
    override val modelLayer: CommentModel = CommentModel()
    /**
     * This is read once at construction, and destroy sets it to null, so every callback guarded
     * with ?. then does nothing.
     */
    private var viewHandler: CommentContract.View? = viewLayer.get()
    private val commentList: MutableList<Comments> = mutableListOf()

    override fun start() {
    }

    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        disposable?.clear()
        disposable?.dispose()
        modelLayer.destroy()
    }

    override fun getComments(id: Int, offset: Int) {
        if (offset == 0) commentList.clear()
        val subscription = modelLayer.getComments(id, settingsHelper.limit, offset).subscribe(
            Consumer<Response<ResponseBody>> {
                // A response that is not successful goes to receivedError with its HTTP code and
                // the text from desc().
                if (!it.isSuccessful) viewHandler?.receivedError(it.code(), it.desc())
                else {
                    commentList.addAll(jsonConverter.fromJson<Array<Comments>>(it.body()?.string(), Array<Comments>::class.java).asList())
                    // Example with limit 10: a first page of 10 gives size 10 and goes to
                    // receivedComments, while a second page of 4 gives 14 and goes to
                    // receivedCommentsMore. An empty second page leaves 10 and so goes to
                    // receivedComments again.
                    if (commentList.size <= settingsHelper.limit) viewHandler?.receivedComments(commentList)
                    else viewHandler?.receivedCommentsMore(commentList)
                }
            },
            Consumer<Throwable> {
                // Any thrown error, not only a timeout, is reported with the GatewayTimeout code
                // and the throwable's message.
                viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
            }
        )
        disposable?.add(subscription)

    }

}
