/*
 * Drives login and password reset: it rewrites the phone number with a +98 prefix, calls
 * LoginModel, and turns each response into a view callback. A successful login stores the login
 * flag and token in settingsHelper and saves a User built from the parsed response before calling
 * logged. A failed response clears the flag. Subscriptions gather in one CompositeDisposable,
 * which destroy ends after dropping the view reference.
 */
package com.telnodex.android.module.user.login

import app.log.logError

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.User

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

import okhttp3.ResponseBody

import java.lang.ref.WeakReference

import retrofit2.Response

class LoginPresenter(val view: LoginContract.View) : LoginContract.Presenter {
    override val modelLayer = LoginModel()
    private var disposable: CompositeDisposable? = CompositeDisposable()
    override val viewLayer = WeakReference<LoginContract.View>(view)
    private var viewHandler = viewLayer.get()

    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        disposable?.clear()
        disposable?.dispose()
        modelLayer.destroy()
    }

    override fun forgetPassword(phone: String) {
        // Replace the leading digit with the +98 country code
        val finalPhone = "+98${phone.removeRange(0, 1)}"
        val subscription = modelLayer.forgetPassword(finalPhone).subscribe(Consumer<Response<ResponseBody>> { httpResponse ->
            when (httpResponse.isSuccessful) {
                true -> {
                    // The body text is only passed to logError; resetPasswordDone carries no data.
                    httpResponse.body()?.string()?.logError()
                    viewHandler?.resetPasswordDone()
                }
                else -> viewHandler?.receivedError(httpResponse.code(), httpResponse.desc())
            }
        }, Consumer<Throwable> { viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message) })
        disposable?.add(subscription)
    }

    override fun loginUser(phone: String, password: String) {
        // Replace the leading digit with the +98 country code
        val finalPhone = "+98${phone.removeRange(0, 1)}"
        // A throwable leaves isLoginUser unchanged, unlike an unsuccessful response, and is
        // reported with the GatewayTimeout code.
        val subscription = modelLayer.loginUser(finalPhone, password).subscribe({ httpResponse ->
            if (httpResponse.isSuccessful) {
                val user = jsonConverter.fromJson<User>(httpResponse.body()?.string(), User::class.java)
                // The flag and token are written before the rebuilt User copy is deleted and
                // saved.
                settingsHelper.isLoginUser = true
                settingsHelper.token = user.token
                val storedUser = User(user.token, user.first_name, user.last_name, user.email, user.phone, user.avatar,
                        user.id_card_image, user.national_code, user.payment_address, user.payment_info)
                storedUser.delete()
                storedUser.save()
                viewHandler?.logged()
            } else {
                settingsHelper.isLoginUser = false
                viewHandler?.receivedError(httpResponse.code(), httpResponse.desc())
            }
        }, Consumer<Throwable> { viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message) })
        disposable?.add(subscription)
    }

    override fun start() {}
}
