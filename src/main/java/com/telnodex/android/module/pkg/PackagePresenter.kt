/*
 * Drives the package screen: start requests the current package and the first list page, and each
 * response is parsed from JSON and pushed to the view. Pages accumulate in packageList, so offset
 * 0 resets it and later offsets append. Every subscription joins one CompositeDisposable that
 * destroy disposes before dropping the view reference.
 */
package com.telnodex.android.module.pkg

import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.lang.ref.WeakReference

class PackagePresenter(val view: PackageContract.View) : PackageContract.Presenter {

    override val viewLayer: WeakReference<PackageContract.View> = WeakReference(view)
    override val modelLayer: PackageModel = PackageModel()
    /**
     * Taken once at construction. destroy sets it to null, and because every callback calls it
     * with ?., any later call is skipped.
     */
    private var viewHandler: PackageContract.View? = this.viewLayer.get()
    private var disposable: CompositeDisposable? = CompositeDisposable()
    private val packageList = mutableListOf<Package>()

    override fun destroy() {
        viewLayer.clear()
        this.viewHandler = null
        disposable?.apply {
            dispose()
        }
        disposable?.apply {
            clear()
        }
        modelLayer.destroy()
    }

    override fun getMyPackages() {
        val subscription = modelLayer.getMyPackages(settingsHelper.token)
                .subscribe(Consumer {
                    // Unsuccessful responses are ignored silently here, unlike in getPackageList.
                    if (it.isSuccessful) {
                        val myPackage = jsonConverter.fromJson(it.body()?.string().toString(), MyPackage::class.java)
                        viewHandler?.receivedMyPackage(myPackage)
                    }
                }, Consumer {
                    // Any stream error, not only a timeout, is reported with the GatewayTimeout
                    // code and the throwable's message.
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                })

        disposable?.add(subscription)
    }

    override fun getPackageList(offset: Int) {
        if (offset == 0) packageList.clear()

        val subscription = modelLayer.getPackageList(settingsHelper.token, offset, settingsHelper.limit)
                .subscribe(Consumer {
                    if (!it.isSuccessful) {
                        viewHandler?.receivedError(it.code(), it.desc())
                        return@Consumer
                    }

                    val list = jsonConverter.fromJson(it.body()?.string().toString(), Array<Package>::class.java).asList()

                    packageList.addAll(list)
                    // With a limit of 20, a first page of up to 20 items goes to
                    // receivedPackageList. A second page lifts the total to 21–40, so
                    // receivedPackageListMore gets the whole accumulated list.
                    if (packageList.size <= settingsHelper.limit) {
                        viewHandler?.receivedPackageList(packageList)
                    } else viewHandler?.receivedPackageListMore(packageList)
                }, Consumer {
                    viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
                })

        disposable?.add(subscription)
    }

    override fun start() {
        getMyPackages()
        getPackageList(0)
    }
}
