package com.telnodex.android.module.user.login

import c.a.a.a.c.a_2

import com.telnodex.android.common.core.AppHome

import e.a.d_2

import g.d0

import retrofit2.q

class LoginModel : LoginContract.Model {
    /**
     * The network interface is built once per model from the shared application component.
     */
    private val retrofit = AppHome.component.provideRetrofit().a(LoginContract.Network::class.java)

    override fun forgetPassword(phone: String): d_2<q<d0>> {
        return a_2.a(retrofit.forgetPassword(phone))
    }

    override fun loginUser(phone: String, password: String): d_2<q<d0>> {
        return a_2.a(retrofit.postLogin(phone, password))
    }

    /**
     * The model holds nothing of its own, so there is nothing to release.
     */
    override fun destroy() {}
}
