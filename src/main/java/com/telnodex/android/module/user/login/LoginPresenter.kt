package com.telnodex.android.module.user.login

import c.a.a.a.a.a

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.getJsonConverter
import com.telnodex.android.common.extention.getSettingsHelper
import com.telnodex.android.scheme.User

import e.a.o.a_2
import e.a.p.d_2

import g.d0

import java.lang.ref.WeakReference

import retrofit2.q

class LoginPresenter(val view: LoginContract.View) : LoginContract.Presenter {
    override val modelLayer = LoginModel()
    private var disposable: a_2? = null
    override val viewLayer = WeakReference<LoginContract.View>(view)
    /**
     * The view is read once here; after destroy, results are dropped instead of shown.
     */
    private var viewHandler = viewLayer.get()

    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        disposable?.a()
        disposable?.b()
        modelLayer.destroy()
    }

    override fun forgetPassword(phone: String) {
        // Replace the leading digit with the +98 country code
        val finalPhone = "+98${phone.removeRange(0, 1)}"
        val subscription = modelLayer.forgetPassword(finalPhone).a(d_2<q<d0>> { httpResponse ->
            when (httpResponse.e()) {
                true -> {
                    httpResponse.a()?.e()?.a()
                    viewHandler?.resetPasswordDone()
                }
                else -> viewHandler?.receivedError(httpResponse.b(), httpResponse.desc())
            }
        }, d_2<Throwable> { viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message) })
        disposable?.c(subscription)
    }

    override fun loginUser(phone: String, password: String) {
        // Replace the leading digit with the +98 country code
        val finalPhone = "+98${phone.removeRange(0, 1)}"
        val subscription = modelLayer.loginUser(finalPhone, password).a({ httpResponse ->
            if (httpResponse.e()) {
                val user = getJsonConverter().a<User>(httpResponse.a()?.e(), User::class.java)
                // The login flag and token are stored before the local user record is rewritten
                // and before the view is told.
                getSettingsHelper().loginUser = true
                getSettingsHelper().token = user.token
                val u = User(user.token, user.first_name, user.last_name, user.email, user.phone, user.avatar,
                        user.id_card_image, user.national_code, user.payment_address, user.payment_info)
                u.delete()
                u.save()
                viewHandler?.logged()
            } else {
                // A failed login clears the login flag but leaves any stored token unchanged.
                getSettingsHelper().loginUser = false
                viewHandler?.receivedError(httpResponse.b(), httpResponse.desc())
            }
        }, d_2<Throwable> { viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message) })
        disposable?.c(subscription)
    }

    override fun start() {}
}
