/*
 * Defines the view, presenter, model and Retrofit API contracts for a six-step flow that creates
 * or edits a resort listing. The screen calls presenter methods keyed by resortId. The presenter
 * passes an access token with each model call, and the model reaches the endpoints in Network.
 * Results return to the view through the received and Done callbacks, or through receivedError.
 * Step one is either added as a new resort, after which addStepOneDone reports a resortId, or
 * saved for an existing id. The later steps each pair a get with a save, and step three manages
 * images instead.
 */
package com.telnodex.android.module.ae_home.ae

import com.telnodex.android.common.base.BasePresenter
import com.telnodex.android.common.base.BaseView
import com.telnodex.android.scheme.AEStepFive
import com.telnodex.android.scheme.AEStepFour
import com.telnodex.android.scheme.AEStepOne
import com.telnodex.android.scheme.AEStepSix
import com.telnodex.android.scheme.AEStepThree
import com.telnodex.android.scheme.AEStepTow
import com.telnodex.android.scheme.PropertyFeature
import com.telnodex.android.scheme.PropertyMeterage
import com.telnodex.android.scheme.PropertyType

import io.reactivex.Observable

import okhttp3.MultipartBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

interface AEHomeContract {

    /**
     * Callbacks through which results reach the screen. The received methods deliver loaded data,
     * and the Done and image methods confirm that a write finished. receivedError takes a status
     * code and a message that is null when omitted.
     */
    interface View : BaseView<Presenter> {
        fun receivedError(code: Int, message: String? = null)

        fun receivedTypeHome(data: List<PropertyType>)

        fun receivedFeatureHome(data: List<PropertyFeature>)

        fun receivedMetricHome(data: List<PropertyMeterage>)

        fun saveStepOneDone()

        fun addStepOneDone(resortId: Int)

        fun receivedStepOne(data: AEStepOne)

        fun saveStepTowDone()

        fun receivedStepTow(data: AEStepTow)

        fun receivedStepThree(data: List<AEStepThree>)

        fun imageAdded()

        fun imageRemoved()

        fun imageFeatured()

        fun saveStepFourDone()

        fun receivedStepFour(data: AEStepFour)

        fun saveStepFiveDone()

        fun receivedStepFive(data: AEStepFive)

        fun saveStepSixDone()

        fun receivedStepSix(data: List<AEStepSix>)

    }

    /**
     * Entry points the screen calls. Unlike the Model methods they take no access token, so the
     * presenter must supply it. The View type argument is nullable, so results may arrive when no
     * view is attached.
     */
    interface Presenter : BasePresenter<View?, Model> {
        fun start()

        fun addStepOne(data: AEStepOne)

        fun getTypesHome()

        fun getFeatureHome()

        fun getMetricHome()

        fun getStepOne(resortId: Int)

        fun saveStepOne(resortId: Int, data: AEStepOne)

        fun getStepTow(resortId: Int)

        fun saveStepTow(resortId: Int, data: AEStepTow)

        fun getStepThree(resortId: Int)

        /**
         * The image arrives already wrapped as a multipart part, ready to hand unchanged to the
         * model and network.
         */
        fun addImage(resortId: Int, data: MultipartBody.Part)

        fun removeImage(resortId: Int, imageId: Int)

        fun setImageFeatured(resortId: Int, imageId: Int)

        fun getStepFour(resortId: Int)

        fun saveStepFour(resortId: Int, data: AEStepFour)

        fun getStepFive(resortId: Int)

        fun saveStepFive(resortId: Int, data: AEStepFive)

        fun getStepSix(resortId: Int)

        /**
         * Features are saved as one string, even though step six is read back as a list of
         * AEStepSix.
         */
        fun saveStepSix(resortId: Int, data: String)
    }

    /**
     * Apart from the three lookup lists, every call returns the raw Response with an unparsed
     * body, so the caller must check the status and decode the body itself. The lookups are also
     * the only calls that take no access token.
     */
    interface Model {

        fun getTypesHome(): Observable<List<PropertyType>>

        fun getFeatureHome(): Observable<List<PropertyFeature>>

        fun getMetricHome(): Observable<List<PropertyMeterage>>

        fun addStepOne(access: String, data: AEStepOne): Observable<Response<ResponseBody>>

        fun getStepOne(access: String, resortId: Int): Observable<Response<ResponseBody>>

        fun saveStepOne(access: String, resortId: Int, data: AEStepOne): Observable<Response<ResponseBody>>

        fun getStepTow(access: String, resortId: Int): Observable<Response<ResponseBody>>

        fun saveStepTow(access: String, resortId: Int, data: AEStepTow): Observable<Response<ResponseBody>>

        fun getStepThree(access: String, resortId: Int): Observable<Response<ResponseBody>>

        fun addImage(access: String, resortId: Int, data: MultipartBody.Part): Observable<Response<ResponseBody>>

        fun removeImage(access: String, resortId: Int, imageId: Int): Observable<Response<ResponseBody>>

        fun setImageFeatured(access: String, resortId: Int, imageId: Int): Observable<Response<ResponseBody>>

        fun getStepFour(access: String, resortId: Int): Observable<Response<ResponseBody>>

        fun saveStepFour(access: String, resortId: Int, data: AEStepFour): Observable<Response<ResponseBody>>

        fun getStepFive(access: String, resortId: Int): Observable<Response<ResponseBody>>

        fun saveStepFive(access: String, resortId: Int, data: AEStepFive): Observable<Response<ResponseBody>>

        fun getStepSix(access: String, resortId: Int): Observable<Response<ResponseBody>>

        fun saveStepSix(access: String, resortId: Int, data: String): Observable<Response<ResponseBody>>

        fun destroy()
    }

    /**
     * Retrofit endpoints, resolved against the base URL given to Retrofit. Each one sends
     * access_token as a header. Reads pass resort_id as a query parameter, while writes pass it,
     * and image_id, as headers.
     */
    interface Network {

        /**
         * Creates a resort, so no resort_id is sent yet.
         */
        @POST("resorts/newResort")
        fun addStepOne(@Header("access_token") access: String, @Body data: AEStepOne): Observable<Response<ResponseBody>>

        @GET("resorts/getEditResortData")
        fun getStepOne(@Header("access_token") access: String, @Query("resort_id") resortId: Int): Observable<Response<ResponseBody>>

        @POST("resorts/editResort")
        fun saveStepOne(@Header("access_token") access: String, @Header("resort_id") resortId: Int, @Body data: AEStepOne): Observable<Response<ResponseBody>>

        @GET("resorts/getEditResortPriceData")
        fun getStepTow(@Header("access_token") access: String, @Query("resort_id") resortId: Int): Observable<Response<ResponseBody>>

        @POST("resorts/editResortPrice")
        fun saveStepTow(@Header("access_token") access: String, @Header("resort_id") resortId: Int, @Body data: AEStepTow): Observable<Response<ResponseBody>>

        @GET("resorts/getResortImages")
        fun getStepThree(@Header("access_token") access: String, @Query("resort_id") resortId: Int): Observable<Response<ResponseBody>>

        @Multipart
        @POST("resorts/addResortImage")
        fun addImage(@Header("access_token") access: String, @Header("resort_id") resortId: Int, @Part image: MultipartBody.Part): Observable<Response<ResponseBody>>

        /**
         * With no body, the resort and the image are identified only by these headers.
         */
        @DELETE("resorts/deleteResortImage")
        fun removeImage(@Header("access_token") access: String, @Header("resort_id") resortId: Int, @Header("image_id") imageId: Int): Observable<Response<ResponseBody>>

        @PATCH("resorts/setFeaturedImage")
        fun setImageFeatured(@Header("access_token") access: String, @Header("resort_id") resortId: Int, @Header("image_id") imageId: Int): Observable<Response<ResponseBody>>

        @GET("resorts/getEditResortDetailsData")
        fun getStepFour(@Header("access_token") access: String, @Query("resort_id") resortId: Int): Observable<Response<ResponseBody>>

        @POST("resorts/editResortDetails")
        fun saveStepFour(@Header("access_token") access: String, @Header("resort_id") resortId: Int, @Body data: AEStepFour): Observable<Response<ResponseBody>>

        @GET("resorts/getEditResortLocationData")
        fun getStepFive(@Header("access_token") access: String, @Query("resort_id") resortId: Int): Observable<Response<ResponseBody>>

        @POST("resorts/editResortLocation")
        fun saveStepFive(@Header("access_token") access: String, @Header("resort_id") resortId: Int, @Body data: AEStepFive): Observable<Response<ResponseBody>>

        @GET("resorts/getEditResortFeaturesData")
        fun getStepSix(@Header("access_token") access: String, @Query("resort_id") resortId: Int): Observable<Response<ResponseBody>>

        @FormUrlEncoded
        @POST("resorts/editResortFeatures")
        fun saveStepSix(@Header("access_token") access: String, @Header("resort_id") resortId: Int, @Field("features") data: String): Observable<Response<ResponseBody>>

    }
}
