/*
 * Coordinates startup for the origin screen: start fires four independent requests whose results
 * update the event bus, local tables, settings or the view. Every subscription joins one
 * CompositeDisposable so destroy can cancel them all. Stream failures reach the view as a
 * gateway-timeout status, and the network user is saved locally, then reread from the database.
 */
package com.telnodex.android.module.origin

import android.annotation.SuppressLint
import app.log.logError
import com.telnodex.android.common.bus.NewUpdate
import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.sayBus
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.SearchInfo
import com.telnodex.android.scheme.SupportInfo
import com.telnodex.android.scheme.User
import io.reactivex.disposables.CompositeDisposable
import java.lang.ref.WeakReference

class OriginPresenter(val view: OriginContract.View): OriginContract.Presenter {

	override val viewLayer: WeakReference<OriginContract.View> = WeakReference(view)
	override val modelLayer: OriginModel = OriginModel()
	private var disposable: CompositeDisposable? = CompositeDisposable()
	/**
	 * Strong copy of the weak view reference, taken once at construction; it keeps the view
	 * reachable until destroy sets it to null.
	 */
	private var viewHandler: OriginContract.View? = null

	init {
		viewHandler = viewLayer.get()
	}

	override fun destroy() {
		viewLayer.clear()
		viewHandler = null
		// clear cancels pending requests; dispose afterwards means any later add disposes the new
		// request at once, so calls after destroy do nothing.
		disposable?.clear()
		disposable?.dispose()
		modelLayer.destroy()
	}

	override fun getUpdateInfo() {
		val request = modelLayer
			.getUpdateInfo()
			.subscribe({ response ->
				if (!response.isSuccessful) return@subscribe
				val update = jsonConverter.fromJson(response.body()?.string(), UpdateInfo::class.java)
				// Dots are stripped, so a version like 1.2.3 becomes 123; an empty string yields
				// null and no event is posted.
				update.version.replace(".", "").let { if (it.isNotEmpty()) it.toInt() else null }?.run {
					// compared against this build's version
					NewUpdate(this > 2048, update).sayBus()
				}
			}, { throwable ->
				viewHandler?.receivedError(StatusCode.GatewayTimeout.code, throwable.message)
			})
		disposable?.add(request)
	}

	override fun getUserDatabase() {
		if (settingsHelper.isLoginUser) {
			val request = modelLayer
				.selectUserFromDatabase(settingsHelper.token)
				.subscribe({ user ->
					viewHandler?.receivedUser(user)
				}, { throwable ->
					viewHandler?.receivedError(StatusCode.GatewayTimeout.code, throwable.message)
				})
			disposable?.add(request)
		}
	}

	override fun removeUser() {
		// deleteUser always returns true here, so the view is told the token expired after every
		// call.
		if (modelLayer.deleteUser()) viewHandler?.expiredToken()
	}

	override fun sendFCM(fcmToken: String) {
		val request = modelLayer
			.sendFCM(settingsHelper.token, fcmToken)
			.subscribe({ response ->
				if (!response.isSuccessful) return@subscribe
				"FCM SAVE".logError()
			}, { throwable ->
				viewHandler?.receivedError(StatusCode.GatewayTimeout.code, throwable.message)
			})
		disposable?.add(request)
	}

	@SuppressLint("CheckResult")
	private fun getSearchInfo() {
		val request = modelLayer
			.selectSearch()
			.subscribe({ response ->
				if (!response.isSuccessful) {
					response.code().logError()
					return@subscribe
				}
				jsonConverter.fromJson(response.body()?.string(), SearchInfo::class.java).run {
					// Each entry is deleted and then saved, replacing any stored row with the
					// server copy.
					property_features.forEach {
						it.delete()
						it.save()
					}
					property_types.forEach {
						it.delete()
						it.save()
					}
					areas.forEach {
						it.delete()
						it.save()
					}
					property_meterage.forEach {
						it.delete()
						it.save()
					}
				}
			}, { throwable ->
				viewHandler?.receivedError(StatusCode.GatewayTimeout.code, throwable.message)
			})
		disposable?.add(request)
	}

	@SuppressLint("CheckResult")
	private fun getSupportInfo() {
		val request = modelLayer
			.selectSupport()
			.subscribe({ response ->
				if (!response.isSuccessful) {
					response.logError()
					return@subscribe
				}
				jsonConverter.fromJson(response.body()?.string(), SupportInfo::class.java).run {
					settingsHelper.supportEmail = email
					settingsHelper.supportAddress = address
					settingsHelper.supportTelephone = telephone
				}
			}, { throwable ->
				viewHandler?.receivedError(StatusCode.GatewayTimeout.code, throwable.message)
			})
		disposable?.add(request)
	}

	private fun getUserNetwork() {
		val request = modelLayer
			.selectUserFromNetwork(settingsHelper.token)
			.subscribe({ response ->
				if (!response.isSuccessful) {
					// Only 401 reaches the view, as token expiry; other failing codes are dropped
					// without notice.
					when (response.code()) {
						401 -> viewHandler?.expiredToken()
					}
					return@subscribe
				}
				jsonConverter.fromJson(response.body()?.string(), User::class.java).run {
					// The parsed user is stamped with the stored token so selectUserFromDatabase
					// can find the row later.
					token = settingsHelper.token
					delete()
					save()
				}
				// Reloading through the database delivers the saved user to the view, but only
				// when the login flag is set.
				getUserDatabase()
			}, { throwable ->
				viewHandler?.receivedError(StatusCode.GatewayTimeout.code, throwable.message)
			})
		disposable?.add(request)
	}

	override fun start() {
		// The four requests run concurrently; nothing here orders their completion.
		getUpdateInfo()
		getUserNetwork()
		getSearchInfo()
		getSupportInfo()
	}

}
