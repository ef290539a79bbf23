package com.telnodex.android.module.origin

import c.a.a.a.c.a_2
import c.d.a.a.f.e.p
import com.telnodex.android.common.core.AppHome
import com.telnodex.android.scheme.User
import com.telnodex.android.scheme.User_Table
import e.a.d_2
import g.d0
import retrofit2.q
import java.util.concurrent.Callable

class OriginModel: OriginContract.Model {

	private val retrofit: OriginContract.Network = AppHome.component
		.provideRetrofit()
		.a(OriginContract.Network::class.java)

	/**
	 * Always returns true, so OriginPresenter.removeUser always calls expiredToken after this.
	 */
	override fun deleteUser(): Boolean {
		p.a().a(User::class.java).b()
		return true
	}

	override fun getUpdateInfo(): d_2<q<d0>> {
		return a_2.a(retrofit
			.getUpdateInfo())
	}

	override fun selectSearch(): d_2<q<d0>> {
		return a_2.a(retrofit
			.getSearch())
	}

	override fun selectSupport(): d_2<q<d0>> {
		return a_2.a(retrofit
			.getSupport())
	}

	/**
	 * Only rows whose token equals the given token match; when none does, !! throws
	 * NullPointerException inside the Callable.
	 */
	override fun selectUserFromDatabase(token: String): d_2<User> {
		return a_2.a(d_2.a(Callable {
			p
				.a(*arrayOf<c.d.a.a.f.e.u.a_2>())
				.a(User::class.java)
				.a(User_Table.token.a(token))
				.h()!!
		}))
	}

	override fun selectUserFromNetwork(token: String): d_2<q<d0>> {
		return a_2.a(retrofit
			.getUser(token))
	}

	override fun sendFCM(token: String, fcm_token: String): d_2<q<d0>> {
		return a_2.a(retrofit
			.sendFCM(token, fcm_token))
	}

	override fun destroy() { }

}
