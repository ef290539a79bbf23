/*
 * Implements the profile model by forwarding account requests to the Retrofit Network
 * implementation and reading the stored user from the local DBFlow database. Each method returns
 * an Observable passed through subscribeIoObserveMain, so callers only subscribe.
 */
package com.telnodex.android.module.user.profile

import app.rx.subscribeIoObserveMain

import com.telnodex.android.common.core.AppHome
import com.telnodex.android.scheme.User
import com.telnodex.android.scheme.User_Table

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import com.raizlabs.android.dbflow.sql.language.SQLite

import java.util.concurrent.Callable

import retrofit2.Response

class ProfileModel : ProfileContract.Model {

    private val retrofit: ProfileContract.Network

    init {
        //
        // get retrofit from the app component
        // then get object of interface-method
        retrofit = AppHome.component.provideRetrofit()
                .create(ProfileContract.Network::class.java)
    }

    override fun loginUser(phone: String, password: String): Observable<Response<ResponseBody>> {
        return retrofit.postLogin(phone, password).subscribeIoObserveMain()
    }

    /**
     * fromCallable defers the query until subscription; if no row matches the token, querySingle
     * gives null and the !! throws, which RxJava delivers to onError rather than to the caller.
     */
    override fun selectUser(token: String): Observable<User> {
        return Observable
                .fromCallable(Callable { SQLite.select()
                        .from(User::class.java)
                        .where(User_Table.token.eq(token))
                        .querySingle()!! }).subscribeIoObserveMain()
    }

    override fun updateImages(token: String, avatar: MultipartBody.Part?,
                             idCardImage: MultipartBody.Part?): Observable<Response<ResponseBody>> {
        return retrofit.postImages(token, avatar, idCardImage).subscribeIoObserveMain()
    }

    override fun updateUser(token: String, user: User, oldPassword: String?,
                            newPassword: String?): Observable<Response<ResponseBody>> {
        // Arguments follow the order of postUser's parameters; Retrofit leaves null form fields
        // out of the request.
        return retrofit.postUser(token, user.first_name,
                user.last_name, user.email, user.phone,
                user.national_code, user.payment_address,
                user.payment_info, oldPassword, newPassword).subscribeIoObserveMain()
    }


    /**
     * helper to manage the observable if needed
     */
    override fun destroy() {

    }

}
