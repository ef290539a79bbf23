package com.telnodex.android.module.user.profile

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.User

import app.log.logError
import io.reactivex.disposables.CompositeDisposable

import okhttp3.MultipartBody

import java.lang.ref.WeakReference

class ProfilePresenter(val view: ProfileContract.View) : ProfileContract.Presenter {
    //
    // declare a [weak] reference from [view] layer
    // to prevent any of memory leak, in destroy-state
    override val viewLayer: WeakReference<ProfileContract.View> = WeakReference(view)
    override val modelLayer: ProfileModel = ProfileModel()
    //
    // methods and helpful elements
    private var viewHandler: ProfileContract.View? = viewLayer.get()
    private var disposable: CompositeDisposable? = CompositeDisposable()


    /**
     *  implement interface method to [start] of component
     */
    override fun start() {
        getUser()
    }


    /**
     *  get user by token
     */
    private fun getUser() {
        // The token is read from settings at call time, so it reflects the latest login.
        val subscription = modelLayer.selectUser(settingsHelper.token)
                .subscribe({
                    viewHandler?.receivedUser(it)
                }, {
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                })
        disposable?.add(subscription)
    }


    /**
    *  post edit-account of user
    */
    override fun editUser(user: User, oldPassword: String?, newPassword: String?) {
        val subscription = modelLayer.updateUser(settingsHelper.token, user, oldPassword, newPassword)
                .subscribe({
                    if (!it.isSuccessful) {
                        // An unsuccessful response passes its own code and description to the
                        // view. The stored user is left untouched.
                        viewHandler?.receivedError(it.code(), it.desc())
                    } else {
                        //
                        // replace old-user of modified-user
                        user.delete()
                        user.save()
                        //
                        // notify the view
                        viewHandler?.editUserDone()
                    }
                }, {
                    viewHandler?.receivedError(code = StatusCode.GatewayTimeout.code, message = it.message)
                })
        disposable?.add(subscription)
    }


    /**
     *  post edit-images of user
     */
    override fun editImages(user: User, avatar: MultipartBody.Part?,
            idCardImage: MultipartBody.Part?) {
        val subscription = modelLayer.updateImages(settingsHelper.token, avatar, idCardImage)
            .subscribe({
                if (!it.isSuccessful) {
                    viewHandler?.receivedError(it.code(), it.desc())
                } else {
                    //
                    // parse the updated user from the response
                    val responseUser = jsonConverter.fromJson(it.body()?.string(),
                            User::class.java)
                    //
                    // log the parsed user
                    responseUser.logError()
                    //
                    // replace new with two of url-links
                    user.avatar = responseUser.avatar
                    user.id_card_image = responseUser.id_card_image
                    //
                    // replace the stored user with the updated one
                    user.delete()
                    user.save()
                    //
                    // notify the view
                    viewHandler?.editImagesDone()
                }
            }, {
                viewHandler?.receivedError(code = StatusCode.GatewayTimeout.code, message = it.message)
            })
        disposable?.add(subscription)
    }


    /**
    *  post login-account as login-user
    */
    override fun loginUser(phone: String, password: String) {
        // drop the first digit and prepend the country code
        val fullPhone = "+98".plus(phone.removeRange(0, 1))
        //
        // make post-request to server
        val subscription = modelLayer.loginUser(fullPhone, password)
                .subscribe({
                    if (!it.isSuccessful) {
                        // A failed attempt leaves the app marked as logged out.
                        settingsHelper.isLoginUser = false
                        viewHandler?.receivedError(it.code(), it.desc())
                    } else {
                        val user = jsonConverter.fromJson(it.body()?.string(),
                                User::class.java)
                        // The flag and token are stored before the user row and before logged(),
                        // so anything reacting to logged() can already read them.
                        settingsHelper.isLoginUser = true
                        settingsHelper.token = user.token
                        //
                        // store a copy of the logged-in user
                        val storedUser = User(token = user.token,
                                first_name = user.first_name,
                                last_name = user.last_name,
                                email = user.email,
                                phone = user.phone,
                                avatar = user.avatar,
                                id_card_image = user.id_card_image,
                                national_code = user.national_code,
                                payment_address = user.payment_address,
                                payment_info = user.payment_info)
                        storedUser.delete()
                        storedUser.save()
                        //
                        // notify the view
                        viewHandler?.logged()
                    }
                }, {
                    viewHandler?.receivedError(code = StatusCode.GatewayTimeout.code, message = it.message)
                })
        disposable?.add(subscription)
    }


    /**
     *  implemented method to [destroy] of view
     */
    override fun destroy() {
        //
        // make referenced-layer is null
        viewLayer.clear()
        // Nulled separately because it is a strong reference that viewLayer.clear() does not
        // affect.
        viewHandler = null
        //
        // make disposal of presenter
        disposable?.clear()
        disposable?.dispose()
        // The model is destroyed last, after the view references are dropped.
        modelLayer.destroy()
    }
}
