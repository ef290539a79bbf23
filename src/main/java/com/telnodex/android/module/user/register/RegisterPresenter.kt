/*
 * Drives registration, code resend and phone verification: each method rewrites the phone number,
 * calls the model and turns the Response into one View callback. Every subscription goes into a
 * shared CompositeDisposable, and destroy drops the view and disposes that composite, so later
 * results reach no view.
 */
package com.telnodex.android.module.user.register

import android.annotation.SuppressLint

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.User

import io.reactivex.disposables.CompositeDisposable

import java.lang.ref.WeakReference

class RegisterPresenter(val view: RegisterContract.View) : RegisterContract.Presenter {

    override val viewLayer = WeakReference(view)

    override val modelLayer = RegisterModel()

    /**
     * A strong reference taken once at construction; destroy sets it to null, so callbacks after
     * that do nothing.
     */
    private var viewHandler = viewLayer.get()

    private var disposable : CompositeDisposable? = CompositeDisposable()

    override fun destroy() {
        viewHandler = null
        viewLayer.clear()
        disposable?.clear()
        // After dispose, any subscription later added to this composite is disposed at once.
        disposable?.dispose()
        modelLayer.destroy()
    }

    /**
     * phone must be non-empty, because its first character is always dropped: "0XYZ" becomes
     * "+98XYZ" whatever that first character is.
     */
    @SuppressLint("CheckResult")
    override fun registerUser(firstName: String, lastName: String, phone: String, email: String?, password: String) {
        // Replace the leading 0 of the local number with the +98 country code
        val cellphone = "+98${phone.removeRange(0, 1)}"
        val subscription = modelLayer.registerUser(firstName, lastName, cellphone, email, password)
                .subscribe({
                    // Non-2xx replies arrive here as a Response rather than as an error, so they
                    // are checked and reported with their status code and description.
                    if (!it.isSuccessful) {
                        viewHandler?.receivedError(it.code(), it.desc())
                        return@subscribe
                    }
                    viewHandler?.registered()
                }) {
                    // Only transport or conversion failures reach this branch; all of them are
                    // reported under the GatewayTimeout code with the exception message.
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                }
        disposable?.add(subscription)
    }

    @SuppressLint("CheckResult")
    override fun resendCode(phone: String) {
        // Replace the leading 0 of the local number with the +98 country code
        val cellphone = "+98${phone.removeRange(0, 1)}"
        val subscription = modelLayer.resendCode(cellphone)
                .subscribe({
                    if (!it.isSuccessful) {
                        viewHandler?.receivedError(it.code(), it.desc())
                        return@subscribe
                    }
                    viewHandler?.resent()
                }) {
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                }
        disposable?.add(subscription)
    }

    @SuppressLint("CheckResult")
    override fun verifyPhone(phone: String, code: String) {
        // Replace the leading 0 of the local number with the +98 country code
        val cellphone = "+98${phone.removeRange(0, 1)}"
        val subscription = modelLayer.verifyPhone(cellphone, code)
                .subscribe({
                    if (!it.isSuccessful) {
                        viewHandler?.receivedError(it.code(), it.desc())
                        return@subscribe
                    }
                    // The body is read once here; the token is stored and the login flag set
                    // before verified is called, so the view already sees a logged-in state.
                    val user = jsonConverter.fromJson(it.body()?.string(), User::class.java)
                    settingsHelper.isLoginUser = true
                    settingsHelper.token = user.token
                    User(user.token, user.first_name,
                            user.last_name, user.email, user.phone, user.avatar,
                            user.id_card_image, user.national_code, user.payment_address,
                            user.payment_info)
                            .run {
                                delete()
                                save()
                            }
                    viewHandler?.verified()
                }) {
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                }
        disposable?.add(subscription)
    }

    override fun start() {

    }

}
