/*
 * Drives a multi-step resort editing screen by sitting between a weakly referenced view and an
 * AEHomeModel. Each public method starts one model request, subscribes to it and sends the result
 * to a matching view callback. HTTP-style responses are checked with isSuccessful, and failures go
 * to receivedError with the response code and desc(). A stream error is always reported with the
 * GatewayTimeout code and the throwable's message, whatever its real cause. All subscriptions
 * collect in one CompositeDisposable, so destroy must be called when the view goes away to cancel
 * pending requests.
 */
package com.telnodex.android.module.ae_home.ae

import app.log.logError
import com.telnodex.android.common.enums.StatusCode
import com.telnodex.android.common.extention.desc
import com.telnodex.android.common.extention.jsonConverter
import com.telnodex.android.common.extention.settingsHelper
import com.telnodex.android.scheme.AEStepFive
import com.telnodex.android.scheme.AEStepFour
import com.telnodex.android.scheme.AEStepOne
import com.telnodex.android.scheme.AEStepOneResponse
import com.telnodex.android.scheme.AEStepSix
import com.telnodex.android.scheme.AEStepThree
import com.telnodex.android.scheme.AEStepTow

import io.reactivex.disposables.CompositeDisposable

import okhttp3.MultipartBody

import java.lang.ref.WeakReference

class AEHomePresenter(view: AEHomeContract.View) : AEHomeContract.Presenter {

    /**
     * Held weakly so the presenter does not itself keep the view alive through this reference.
     */
    override val viewLayer: WeakReference<AEHomeContract.View?> = WeakReference(view)
    override val modelLayer: AEHomeModel = AEHomeModel()
    /**
     * Taken from the weak reference once, at construction, and held strongly until destroy sets it
     * to null. Every callback goes through this field with a safe call, so results that arrive
     * after destroy reach no view.
     */
    private var viewHandler: AEHomeContract.View? = viewLayer.get()
    /**
     * Set only here and never replaced, so after destroy disposes it, RxJava disposes any
     * subscription added later at once and it never runs.
     */
    private var disposable: CompositeDisposable? = CompositeDisposable()

    /**
     * Uploads one multipart image for the given resort. It logs the whole response before checking
     * it, and on success it calls imageAdded without reading the body.
     */
    override fun addImage(resortId: Int, image: MultipartBody.Part) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.addImage(token, resortId, image).subscribe({
            it.logError()
            if (it.isSuccessful){
                viewHandler?.imageAdded()
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            // This catches any throwable from the stream, such as a dropped connection or a parse
            // failure. The message may be null.
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    /**
     * Creating step one reads the raw body string and does not rely on a typed body from the
     * model.
     */
    override fun addStepOne(stepOne: AEStepOne) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.addStepOne(token, stepOne).subscribe({
            if (it.isSuccessful){
                // The parsed response only supplies resort_id, which goes to the view so it can
                // identify the new resort in later calls that take a resortId.
                val body = jsonConverter.fromJson(it.body()?.string(), AEStepOneResponse::class.java)
                viewHandler?.addStepOneDone(body.resort_id)
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    /**
     * The order matters here. Clearing the view references first makes any late emission a no-op,
     * and disposing then cancels in-flight requests. The model's own cleanup runs last.
     */
    override fun destroy() {
        viewLayer.clear()
        viewHandler = null
        disposable?.dispose();disposable?.clear()
        modelLayer.destroy()
    }

    /**
     * The three home lookups take no token, and they do not check isSuccessful. The model emits an
     * already usable value, which goes straight to the view.
     */
    override fun getFeatureHome() {
        disposable?.add(modelLayer.getFeatureHome().subscribe({
            viewHandler?.receivedFeatureHome(it)
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun getMetricHome() {
        disposable?.add(modelLayer.getMetricHome().subscribe({
            viewHandler?.receivedMetricHome(it)
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    /**
     * The step loaders share one shape: fetch with the saved token and resortId, parse the raw
     * body with jsonConverter into that step's scheme type, then pass it to the view.
     */
    override fun getStepFive(resortId: Int) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.getStepFive(token, resortId).subscribe({
            if (it.isSuccessful){
                val body = jsonConverter.fromJson(it.body()?.string(), AEStepFive::class.java)
                viewHandler?.receivedStepFive(body)
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun getStepFour(resortId: Int) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.getStepFour(token, resortId).subscribe({
            if (it.isSuccessful){
                val body = jsonConverter.fromJson(it.body()?.string(), AEStepFour::class.java)
                viewHandler?.receivedStepFour(body)
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun getStepOne(resortId: Int) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.getStepOne(token, resortId).subscribe({
            if (it.isSuccessful){
                val body = jsonConverter.fromJson(it.body()?.string(), AEStepOne::class.java)
                viewHandler?.receivedStepOne(body)
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun getStepSix(resortId: Int) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.getStepSix(token, resortId).subscribe({
            if (it.isSuccessful){
                // Step six arrives as a JSON array, so it is parsed into an array and wrapped with
                // asList. That gives the view a fixed-size List, for example three AEStepSix
                // entries become a List of size three.
                val body = jsonConverter.fromJson(it.body()?.string(), Array<AEStepSix>::class.java).asList()
                viewHandler?.receivedStepSix(body)
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun getStepThree(resortId: Int) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.getStepThree(token, resortId).subscribe({
            if (it.isSuccessful){
                // Step three is also a JSON array and becomes a List<AEStepThree> in the same way.
                val body = jsonConverter.fromJson(it.body()?.string(), Array<AEStepThree>::class.java).asList()
                viewHandler?.receivedStepThree(body)
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun getStepTow(resortId: Int) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.getStepTow(token, resortId).subscribe({
            if (it.isSuccessful){
                val body = jsonConverter.fromJson(it.body()?.string(), AEStepTow::class.java)
                viewHandler?.receivedStepTow(body)
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun getTypesHome() {
        disposable?.add(modelLayer.getTypesHome().subscribe({
            viewHandler?.receivedTypeHome(it)
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    /**
     * Removal is reported by its status alone, and the response body is not read.
     */
    override fun removeImage(resortId: Int, imageId: Int) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.removeImage(token, resortId, imageId).subscribe({
            if (it.isSuccessful){
                viewHandler?.imageRemoved()
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    /**
     * The save methods send one step's data for an existing resortId. On success they only signal
     * completion, so the view must call the matching get method if it needs fresh data.
     */
    override fun saveStepFive(resortId: Int, stepFive: AEStepFive) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.saveStepFive(token, resortId, stepFive).subscribe({
            if (it.isSuccessful){
                viewHandler?.saveStepFiveDone()
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun saveStepFour(resortId: Int, stepFour: AEStepFour) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.saveStepFour(token, resortId, stepFour).subscribe({
            if (it.isSuccessful){
                viewHandler?.saveStepFourDone()
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun saveStepOne(resortId: Int, stepOne: AEStepOne) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.saveStepOne(token, resortId, stepOne).subscribe({
            if (it.isSuccessful){
                viewHandler?.saveStepOneDone()
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    /**
     * Unlike the other save methods, step six sends its features as one String rather than a
     * scheme object.
     */
    override fun saveStepSix(resortId: Int, features: String) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.saveStepSix(token, resortId, features).subscribe({
            if (it.isSuccessful){
                viewHandler?.saveStepSixDone()
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    override fun saveStepTow(resortId: Int, stepTow: AEStepTow) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.saveStepTow(token, resortId, stepTow).subscribe({
            if (it.isSuccessful){
                viewHandler?.saveStepTowDone()
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    /**
     * Marks one image as featured, and the view is told only whether the request succeeded.
     */
    override fun setImageFeatured(resortId: Int, imageId: Int) {
        val token = settingsHelper.token
        disposable?.add(modelLayer.setImageFeatured(token, resortId, imageId).subscribe({
            if (it.isSuccessful){
                viewHandler?.imageFeatured()
            }else{
                viewHandler?.receivedError(it.code(), it.desc())
            }
        }, {
            viewHandler?.receivedError(StatusCode.GatewayTimeout.code, it.message)
        }))
    }

    /**
     * The three lookups run as independent requests, so their results and any errors can reach the
     * view in any order.
     */
    override fun start() {
        getTypesHome()
        getFeatureHome()
        getMetricHome()
    }
}
