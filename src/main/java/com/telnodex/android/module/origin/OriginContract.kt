package com.telnodex.android.module.origin

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.User
import e.a.d_2
import g.d0
import retrofit2.q
import retrofit2.x.c_2
import retrofit2.x.e_2
import retrofit2.x.f_2
import retrofit2.x.i_2
import retrofit2.x.n

interface OriginContract {

	interface View: BaseView<Presenter> {
		/**
		 * message is optional; the presenter passes the failure's message, which may itself be
		 * null.
		 */
		fun receivedError(statusCode: Int, message: String? = null)
		fun receivedUser(user: User)
		fun expiredToken()
	}

	interface Presenter: BasePresenter<View, Model> {
		fun start()
		fun getUpdateInfo()
		fun getUserDatabase()
		fun sendFCM(fcm_token: String)
		fun removeUser()
	}

	interface Model {
		fun getUpdateInfo(): d_2<q<d0>>
		fun selectSearch(): d_2<q<d0>>
		fun selectSupport(): d_2<q<d0>>
		fun selectUserFromDatabase(token: String): d_2<User>
		fun selectUserFromNetwork(token: String): d_2<q<d0>>
		fun sendFCM(token: String, fcm_token: String): d_2<q<d0>>
		fun deleteUser(): Boolean
		fun destroy()
	}

	interface Network {
		@f_2("common/appinfo")
		fun getUpdateInfo(): d_2<q<d0>>
		@f_2("common/searchConfig")
		fun getSearch(): d_2<q<d0>>
		@f_2("common/supportInfo")
		fun getSupport(): d_2<q<d0>>
		@f_2("user/account/info")
		fun getUser(@i_2("access_token") token: String): d_2<q<d0>>
		@e_2
		@n("user/account/updatefcmtoken")
		fun sendFCM(@i_2("access_token") token: String, @c_2("token") fcm_token: String): d_2<q<d0>>
	}

}
