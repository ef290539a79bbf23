/*
 * Implements the login model by creating LoginContract.Network from the app's shared Retrofit
 * instance. Each call's Observable passes through subscribeIoObserveMain before it is returned,
 * and destroy has nothing to release.
 */
package com.telnodex.android.module.user.login

import app.rx.subscribeIoObserveMain

import com.telnodex.android.common.core.AppHome

import io.reactivex.Observable

import okhttp3.ResponseBody

import retrofit2.Response

class LoginModel : LoginContract.Model {
    private val retrofit = AppHome.component.provideRetrofit().create(LoginContract.Network::class.java)

    override fun forgetPassword(phone: String): Observable<Response<ResponseBody>> {
        return retrofit.forgetPassword(phone).subscribeIoObserveMain()
    }

    override fun loginUser(phone: String, password: String): Observable<Response<ResponseBody>> {
        return retrofit.postLogin(phone, password).subscribeIoObserveMain()
    }

    override fun destroy() {}
}
