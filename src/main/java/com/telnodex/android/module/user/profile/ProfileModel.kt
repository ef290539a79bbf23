package com.telnodex.android.module.user.profile

import c.a.a.a.c.a_2

import com.telnodex.android.common.core.AppHome
import com.telnodex.android.scheme.User
import com.telnodex.android.scheme.User_Table

import e.a.d_2

import g.d0
import g.w

import c.d.a.a.f.e.p

import java.util.concurrent.Callable

import retrofit2.q

class ProfileModel : ProfileContract.Model {

    private val retrofit: ProfileContract.Network

    /**
     * The service instance is built once per model from the app component's Retrofit.
     */
    init {
        //
        // get retrofit from the app component
        // then get object of interface-method
        retrofit = AppHome.component.provideRetrofit()
                .a(ProfileContract.Network::class.java)
    }

    override fun loginUser(phone: String, password: String): d_2<q<d0>> {
        return a_2.a(retrofit.postLogin(phone, password))
    }

    override fun selectUser(token: String): d_2<User> {
        // The query sits inside a Callable, so it does not run when selectUser is called. The !!
        // turns a missing row for this token into an exception, not a null user.
        return a_2.a(d_2
                .a(Callable { p.a(*arrayOf<c.d.a.a.f.e.u.a_2>())
                        .a(User::class.java)
                        .a(User_Table.token.a(token))
                        .h()!! }))
    }

    override fun updateImages(token: String, avatar: w.b_2?,
                             idCardImage: w.b_2?): d_2<q<d0>> {
        return a_2.a(retrofit.postImages(token, avatar, idCardImage))
    }

    override fun updateUser(token: String, user: User, oldPassword: String?,
                            newPassword: String?): d_2<q<d0>> {
        // Arguments are positional and all strings, so a swapped pair still compiles. Keep this
        // order matched to postUser's parameter list.
        return a_2.a(retrofit.postUser(token, user.first_name,
                user.last_name, user.email, user.phone,
                user.national_code, user.payment_address,
                user.payment_info, oldPassword, newPassword))
    }


    /**
     * helper to manage the observable if needed
     */
    override fun destroy() {

    }

}
