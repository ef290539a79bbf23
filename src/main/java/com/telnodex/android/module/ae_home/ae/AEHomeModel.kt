/*
 * Serves a multi-step property editor: three lookup lists are read from the local DBFlow database,
 * while loading and saving each step and managing resort images are forwarded to a Retrofit
 * interface. Every method only builds an Observable and passes it through subscribeIoObserveMain,
 * so no query or request runs until the caller subscribes. The only state is the Retrofit proxy,
 * made once per model. Step and image calls are keyed by a token and a resortId, except
 * addStepOne.
 */
package com.telnodex.android.module.ae_home.ae

import app.rx.subscribeIoObserveMain
import com.raizlabs.android.dbflow.sql.language.SQLite
import com.telnodex.android.common.core.AppHome
import com.telnodex.android.scheme.AEStepFive
import com.telnodex.android.scheme.AEStepFour
import com.telnodex.android.scheme.AEStepOne
import com.telnodex.android.scheme.AEStepTow
import com.telnodex.android.scheme.PropertyFeature
import com.telnodex.android.scheme.PropertyMeterage
import com.telnodex.android.scheme.PropertyType
import io.reactivex.Observable
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response

class AEHomeModel : AEHomeContract.Model {
    /**
     * Built when the model is constructed, so AppHome.component must already be set up by then;
     * every network method below shares this one proxy.
     */
    private val retrofit = AppHome.component.provideRetrofit().create(AEHomeContract.Network::class.java)

    /**
     * Nothing to release here: the model holds no subscriptions, so callers dispose of whatever
     * they subscribe to.
     */
    override fun destroy() {}

    override fun getTypesHome(): Observable<List<PropertyType>> {
        // fromCallable defers the query until subscription time; it reads the whole table with no
        // filter or ordering, and the same pattern serves features and meterage below.
        return Observable.fromCallable {
            SQLite.select().from(PropertyType::class.java).queryList()
        }
                .subscribeIoObserveMain()
    }

    override fun getFeatureHome(): Observable<List<PropertyFeature>> {
        return Observable.fromCallable {
            SQLite.select().from(PropertyFeature::class.java).queryList()
        }
                .subscribeIoObserveMain()
    }

    override fun getMetricHome(): Observable<List<PropertyMeterage>> {
        return Observable.fromCallable {
            SQLite.select().from(PropertyMeterage::class.java).queryList()
        }
                .subscribeIoObserveMain()
    }

    /**
     * Typed as Response<ResponseBody>, so with Retrofit's RxJava adapter a non-2xx reply arrives
     * as an emitted value, and the caller must check its code and parse the raw body itself; only
     * transport failures come as errors. The other step and image calls follow this same shape.
     */
    override fun getStepOne(token: String, resortId: Int): Observable<Response<ResponseBody>> {
        return retrofit.getStepOne(token, resortId)
                .subscribeIoObserveMain()
    }

    override fun getStepTow(token: String, resortId: Int): Observable<Response<ResponseBody>> {
        return retrofit.getStepTow(token, resortId)
                .subscribeIoObserveMain()
    }

    override fun getStepThree(token: String, resortId: Int): Observable<Response<ResponseBody>> {
        return retrofit.getStepThree(token, resortId)
                .subscribeIoObserveMain()
    }

    override fun getStepFour(token: String, resortId: Int): Observable<Response<ResponseBody>> {
        return retrofit.getStepFour(token, resortId)
                .subscribeIoObserveMain()
    }

    override fun getStepFive(token: String, resortId: Int): Observable<Response<ResponseBody>> {
        return retrofit.getStepFive(token, resortId)
                .subscribeIoObserveMain()
    }

    override fun getStepSix(token: String, resortId: Int): Observable<Response<ResponseBody>> {
        return retrofit.getStepSix(token, resortId)
                .subscribeIoObserveMain()
    }

    override fun saveStepOne(token: String, resortId: Int, stepOne: AEStepOne): Observable<Response<ResponseBody>> {
        return retrofit.saveStepOne(token, resortId, stepOne)
                .subscribeIoObserveMain()
    }

    override fun saveStepTow(token: String, resortId: Int, stepTow: AEStepTow): Observable<Response<ResponseBody>> {
        return retrofit.saveStepTow(token, resortId, stepTow)
                .subscribeIoObserveMain()
    }

    override fun saveStepFour(token: String, resortId: Int, stepFour: AEStepFour): Observable<Response<ResponseBody>> {
        return retrofit.saveStepFour(token, resortId, stepFour)
                .subscribeIoObserveMain()
    }

    override fun saveStepFive(token: String, resortId: Int, stepFive: AEStepFive): Observable<Response<ResponseBody>> {
        return retrofit.saveStepFive(token, resortId, stepFive)
                .subscribeIoObserveMain()
    }

    /**
     * Unlike the other saves, step six sends its features as one String, whose format the caller
     * must build.
     */
    override fun saveStepSix(token: String, resortId: Int, features: String): Observable<Response<ResponseBody>> {
        return retrofit.saveStepSix(token, resortId, features)
                .subscribeIoObserveMain()
    }

    /**
     * Unlike saveStepOne, this call takes no resortId.
     */
    override fun addStepOne(token: String, stepOne: AEStepOne): Observable<Response<ResponseBody>> {
        return retrofit.addStepOne(token, stepOne)
                .subscribeIoObserveMain()
    }

    /**
     * Each call uploads a single multipart part, so several images need several calls.
     */
    override fun addImage(token: String, resortId: Int, body: MultipartBody.Part): Observable<Response<ResponseBody>> {
        return retrofit.addImage(token, resortId, body)
                .subscribeIoObserveMain()
    }

    /**
     * imageId selects one image of the resort given by resortId; removeImage uses the same pair.
     */
    override fun setImageFeatured(token: String, resortId: Int, imageId: Int): Observable<Response<ResponseBody>> {
        return retrofit.setImageFeatured(token, resortId, imageId)
                .subscribeIoObserveMain()
    }

    override fun removeImage(token: String, resortId: Int, imageId: Int): Observable<Response<ResponseBody>> {
        return retrofit.removeImage(token, resortId, imageId)
                .subscribeIoObserveMain()
    }
}
