/*
 * Implements the model by building the Retrofit Network service once from the app component and
 * delegating each network method to it. It reads and clears the local User table through DBFlow.
 * Every returned Observable goes through subscribeIoObserveMain before the presenter subscribes.
 */
package com.telnodex.android.module.origin

import app.rx.subscribeIoObserveMain
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.telnodex.android.common.core.AppHome
import com.telnodex.android.scheme.User
import com.telnodex.android.scheme.User_Table
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Response
import java.util.concurrent.Callable

class OriginModel: OriginContract.Model {

	private val retrofit: OriginContract.Network = AppHome.component
		.provideRetrofit()
		.create(OriginContract.Network::class.java)

	override fun deleteUser(): Boolean {
		// Removes every User row, not only the current token's, and reports true regardless.
		SQLite.delete().from(User::class.java).execute()
		return true
	}

	override fun getUpdateInfo(): Observable<Response<ResponseBody>> {
		return retrofit
			.getUpdateInfo().subscribeIoObserveMain()
	}

	override fun selectSearch(): Observable<Response<ResponseBody>> {
		return retrofit
			.getSearch().subscribeIoObserveMain()
	}

	override fun selectSupport(): Observable<Response<ResponseBody>> {
		return retrofit
			.getSupport().subscribeIoObserveMain()
	}

	override fun selectUserFromDatabase(token: String): Observable<User> {
		// querySingle returns null when no row has this token, and the !! then throws inside the
		// callable, so subscribers get the failure through onError instead of an empty stream.
		return Observable.fromCallable(Callable {
			SQLite
				.select()
				.from(User::class.java)
				.where(User_Table.token.eq(token))
				.querySingle()!!
		}).subscribeIoObserveMain()
	}

	override fun selectUserFromNetwork(token: String): Observable<Response<ResponseBody>> {
		return retrofit
			.getUser(token).subscribeIoObserveMain()
	}

	override fun sendFCM(token: String, fcmToken: String): Observable<Response<ResponseBody>> {
		return retrofit
			.sendFCM(token, fcmToken).subscribeIoObserveMain()
	}

	override fun destroy() { }

}
