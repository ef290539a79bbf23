package com.telnodex.android.module.user.profile

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.User

import e.a.d_2

import g.d0
import g.w

import retrofit2.q
import retrofit2.x.c_2
import retrofit2.x.e_2
import retrofit2.x.i_2
import retrofit2.x.k
import retrofit2.x.n
import retrofit2.x.p

/**
 * Groups the view, presenter, local model and REST interface of the profile module.
 */
interface ProfileContract {
    //
    // interface of main-view
    // attached with [ProfileView] component
    interface View : BaseView<Presenter> {
        fun editUserDone()
        fun editImagesDone()
        fun logged()
        fun receivedUser(user: User)
        /**
         * message defaults to null, so callers may report only a code.
         */
        fun receivedError(code: Int, message: String? = null)
    }
    //
    // interface of presenter-logic
    // attached with [ProfilePresenter] component
    interface Presenter : BasePresenter<View, Model> {
        fun start()
        fun loginUser(phone: String, password: String)
        /**
         * Either image part may be null.
         */
        fun editImages(user: User, avatar: w.b_2?, idCardImage: w.b_2?)
        /**
         * Both passwords default to null and are sent as they are in the update form.
         */
        fun editUser(user: User, oldPassword: String? = null, newPassword: String? = null)
    }
    //
    // interface of model-database
    // attached with [ProfileModel] component
    interface Model {
        fun loginUser(phone: String, password: String): d_2<q<d0>>
        /**
         * Reads the stored user that matches the given token.
         */
        fun selectUser(token: String): d_2<User>
        fun updateImages(token: String, avatar: w.b_2?, idCardImage: w.b_2?): d_2<q<d0>>
        fun updateUser(
                token: String,
                user: User,
                oldPassword: String?,
                newPassword: String?): d_2<q<d0>>
        fun destroy()
    }
    //
    // interface of model-rest-api
    interface Network {
        //
        // post login-request
        @e_2
        @n("user/signin")
        fun postLogin(@c_2("phone") phone: String?,
                      @c_2("password") password: String?
        ): d_2<q<d0>>
        //
        // post updated account of user
        @e_2
        @n("user/account/update")
        fun postUser(@i_2("access_token") token: String,
                     @c_2("first_name") firstName: String?,
                     @c_2("last_name") lastName: String?,
                     @c_2("email") email: String?,
                     @c_2("phone") phone: String?,
                     @c_2("national_code") nationalCode: String?,
                     @c_2("payment_address") paymentAddress: String?,
                     @c_2("payment_info") paymentInfo: String?,
                     @c_2("old_password") oldPassword: String?,
                     @c_2("new_password") newPassword: String?
        ): d_2<q<d0>>

        //
        // upload images of user
        @k
        @n("user/account/uploadPhotos")
        fun postImages(@i_2("access_token") token: String,
                       @p avatar: w.b_2?,
                       @p idCardImage: w.b_2?
        ): d_2<q<d0>>
    }
}
