package com.telnodex.android.common.extention

import android.app.Activity
import app.log.logError
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Toast
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.telnodex.android.R
import com.telnodex.android.common.core.AppHome
import com.telnodex.android.common.helper.SettingsHelper
import com.telnodex.android.common.utils.NetworkUtils
import com.telnodex.android.scheme.Body
import com.squareup.picasso.Picasso
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import retrofit2.Response
import java.util.Locale

/** Goes To [AppHome.component] for taking [SettingsHelper] */
val settingsHelper = AppHome.component.provideSettings()

/** Goes To [AppHome.component] for taking [Gson] */
val jsonConverter = AppHome.component.provideGson()

/** This Will Take [View] For Show As [AppCompatDialog] */
fun View.createDialog(): AppCompatDialog {
    val dialog =
        AppCompatDialog(this.context, R.style.app_theme_dialog)
    dialog.setContentView(this)
    return dialog
}

/** This Will Take [View] For Show As [BottomSheetDialog] */
fun View.createSheet(): BottomSheetDialog {
    val sheet = BottomSheetDialog(this.context)
    sheet.setContentView(this)
    sheet.window?.setWindowAnimations(R.style.animation_dialog)
    // Keeps the keyboard closed on open and resizes the sheet when it shows.
    sheet.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    return sheet
}

/** This Will take a [Response] of [ResponseBody] for taking the message of its error body,
or null if there is no error body. */
fun Response<ResponseBody>.desc(): String? {
    // OkHttp lets the error body be read once, so a later errorBody().string() on this response
    // gets nothing.
    return this.errorBody()?.string()?.let {
        jsonConverter.fromJson(it, Body::class.java)?.message
    }
}

/** This Will Take Drawable By Resource */
fun Context.getDrawableCompat(@DrawableRes id: Int) =
    VectorDrawableCompat.create(this.resources, id, this.theme)

/**Take Absolute Path From [Uri].*/
fun Uri.getPathString(context: Context): String {
    // Empty without a cursor or a row. getColumnIndexOrThrow throws if the DATA column
    // is absent.
    val result: String
    val cursor: Cursor? = context.contentResolver.query(
        this, arrayOf(MediaStore.Images.Media.DATA), null, null, null
    )
    if (cursor == null) {
        result = ""
    } else {
        val idx = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)
        result = if (cursor.moveToFirst()) cursor.getString(idx) else ""
        // Closed before returning so the cursor is not leaked.
        cursor.close()
    }
    return result
}

/**
 * return Reservation ReservedStatus.
 * @param status [Int].
 * @param context [Context].*/
fun Int.getReservationStatus(context: Context): String {
    return when (this) {
        0 -> context.getString(R.string.str_reserved_status_0)
        1 -> context.getString(R.string.str_reserved_status_1)
        2 -> context.getString(R.string.str_reserved_status_2)
        3 -> context.getString(R.string.str_reserved_status_3)
        4 -> context.getString(R.string.str_reserved_status_4)
        5 -> context.getString(R.string.str_reserved_status_5)
        6 -> context.getString(R.string.str_reserved_status_6)
        7 -> context.getString(R.string.str_reserved_status_7)
        else -> toString()
    }
}

/*** This Will Take Real Error Status */
fun Context.getStatusTitle(statusCode: Int?, desc: String? = null): String {
    // A server message wins and is shown without its code; otherwise "404 , " plus the 404 text.
    return if (desc != null) {
        "$statusCode , $desc".logError()
        desc
    } else {
        "$statusCode , ${
            when (statusCode) {
                500 -> this.getString(R.string.str_error_500)
                429 -> this.getString(R.string.str_error_429)
                422 -> this.getString(R.string.str_error_422)
                409 -> this.getString(R.string.str_error_409)
                404 -> this.getString(R.string.str_error_404)
                403 -> this.getString(R.string.str_error_403)
                401 -> this.getString(R.string.str_error_401)
                400 -> this.getString(R.string.str_error_400)
                201 -> this.getString(R.string.str_error_201)
                504 -> this.getString(R.string.str_error_504)
                else -> this.getString(R.string.str_error_unknown)
            }
        }"
    }
}

/** This Will Check Internet */
fun FragmentActivity.isInternet(): Boolean {
    // Returns false after showing a toast, so callers only need to stop.
    return if (NetworkUtils.isAvailable(this))
        true
    else {
        this.showMessage(null, getString(R.string.str_internet_not_availiable))
        false
    }
}

/** Check For Login Of User*/
fun FragmentActivity.isLogin(): Boolean {
    // Like isInternet, shows the login prompt itself before returning false.
    return if (settingsHelper.isLoginUser)
        true
    else {
        this.showMessage(null, getString(R.string.str__please_lg))
        false
    }
}

/** This Will Check Is Register Screen Or Not*/
fun Any.isRegisterBus(): Boolean {
    // EventBus throws if the same object registers twice; check this first.
    return EventBus.getDefault().isRegistered(this)
}

/** This Will Create New [RecyclerView].
 * You Can Set [LinearLayoutManager.getOrientation] to manage.
 * @param orientation [Int].
 * @return [RecyclerView].
 */
fun Context.newRecyclerView(orientation: Int): RecyclerView {
    return RecyclerView(this).also {
        it.layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.MATCH_PARENT
        )
        // reverseLayout is false, so items start at the top or left.
        it.layoutManager = LinearLayoutManager(
            this,
            orientation,
            false
        )
    }
}

/** This Will Play Technique On View For Shake.
 * @param effect [Techniques].
 * @param time [Long].*/
fun View.playShake(
    effect: Techniques = Techniques.Shake,
    time: Long = 500L,
) {
    YoYo.with(effect)
        .duration(time)
        .playOn(this)
}

/** This Will Register Class for Bus*/
fun Any.registerBus() = EventBus.getDefault().register(this)

/** This Will Unregister Class for Bus*/
fun Any.unRegisterBus() = EventBus.getDefault().unregister(this)

/** This Will Send Class for Bus*/
fun Any.sayBus() = EventBus.getDefault().post(this)

/** set [ImageView] For [Picasso] with static url.*/
fun ImageView.setImagePicasso(url: String) {
    // url is a path appended to the configured web base.
    AppHome.component
        .providePicasso()
        .load(settingsHelper.web + url)
        .fit()
        .centerCrop()
        .into(this)
}

/** This Will Take Message and Show .
 * Call For Show Toast Message.
 * @param statusCode [Int].
 * @param message [String].*/
fun Context.showMessage(
    statusCode: Int? = null,
    message: String? = null,
) {
    // With no status code, message is shown as given, and a null message gives empty text.
    val text = if (statusCode != null)
        getStatusTitle(statusCode, message)
    else
        message
    // The text goes into both the custom layout and the Toast itself.
    val view = LayoutInflater.from(this).inflate(R.layout.lay_toast, null)
    view.findViewById<AppCompatTextView>(R.id.txtToast).text = text
    Toast.makeText(this, text, Toast.LENGTH_SHORT).apply {
        setView(view)
        show()
    }
}


/** This Will Call [tellPhone].
 * @param phoneNumber [String].*/
fun Activity.tellPhone(phoneNumber: String) {
    val intent = Intent(Intent.ACTION_DIAL).apply {
        data = Uri.parse("tel:$phoneNumber")
    }
    // ACTION_DIAL only opens the dialer, so no call permission is needed. Checking resolution
    // avoids a crash when no dialer exists.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}

/**
 * Takes seconds and gives minutes:seconds, dropping whole hours: 3725 gives "02:05". Locale.UK
 * keeps the digits ASCII.
 */
fun Long.tickToTime(): String {
    return String.format(
        Locale.UK,
        "%02d:%02d",
        (this / 60).toInt() % 60,
        this.toInt() % 60
    )
}

/** get and number and return it with grouping separators.
 * @param context [Context]
 * @return [String]
 * */
fun Int.toPrice(context: Context): String {
    // Grouping follows the device's default locale: 1234567 gives "1,234,567" where comma is the
    // separator. context is not read.
    return String.format("%,d", this)
}

/** This Will Play Technique On View For Shake.
Shows the error first, if one is given. */
fun TextInputLayout.playShake(
    effect: Techniques = Techniques.Shake,
    time: Long = 500L,
    message: String? = null,
) {
    // A null message leaves any error already shown in place.
    message?.let {
        this.error = it
    }
    YoYo.with(effect)
        .duration(time)
        .playOn(this)
}
