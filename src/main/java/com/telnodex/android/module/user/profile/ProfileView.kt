/*
 * Shows and edits the user's profile in a fragment, driving a ProfilePresenter and reacting to its
 * callbacks. Saving is a chain: editUser, then on editUserDone an image upload if any image was
 * picked, then on editImagesDone a new login if both password fields were filled. The user object
 * and the two image parts are shared by the submit handler, the bus subscriber and these
 * callbacks. The view flipper flp_pro shows child 0 while a request runs and child 1 when a step
 * ends.
 */
package com.telnodex.android.module.user.profile

import android.Manifest
import app.ui.ensurePermissions
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.telnodex.android.R
import com.telnodex.android.common.bus.BusAuth
import com.telnodex.android.common.bus.ImageURI
import com.telnodex.android.common.extention.getPathString
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.playShake
import com.telnodex.android.common.extention.registerBus
import com.telnodex.android.common.extention.sayBus
import com.telnodex.android.common.extention.setImagePicasso
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.common.extention.unRegisterBus
import com.telnodex.android.scheme.User
import kotlinx.android.synthetic.main.profile_view.*
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.UUID

class ProfileView : Fragment(), ProfileContract.View {

    override val presenter: ProfilePresenter = ProfilePresenter(this)

    /**
     * Replaced by the fetched user in receivedUser, so fields the form never sets keep their
     * received values when the object is sent back.
     */
    private var user: User = User()
    /**
     * Set by sayBus when a picked image arrives and cleared in editImagesDone, so a non-null part
     * means an upload is still pending.
     */
    private var avatarPart: MultipartBody.Part? = null
    private var idCardPart: MultipartBody.Part? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.profile_view, container, false)
    }

    override fun onDestroy() {
        // Ends the bus subscription started in onViewCreated, so sayBus stops receiving ImageURI
        // events.
        unRegisterBus()
        presenter.destroy()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerBus()

        // 1110 picks the avatar, 1111 picks the id card
        img_pro_avatar.setOnClickListener { chooseImage(1110) }
        img_pro_avatar_edit.setOnClickListener { chooseImage(1110) }
        img_pro_id_card.setOnClickListener { chooseImage(1111) }
        im_pro_id_card_edit.setOnClickListener { chooseImage(1111) }
        btn_pro_submit.setOnClickListener {

            // Required fields keep empty strings when blank, and isValidation rejects them.
            user.first_name = edt_pro_first_name.editText?.text.toString()
            user.last_name = edt_pro_last_name.editText?.text.toString()
            user.phone = edt_pro_phone.editText?.text.toString()

            // Optional fields turn blank input into null, so an empty email field sends email =
            // null rather than "".
            val email = edt_pro_email.editText?.text.toString()
            if (email.isNotEmpty()) user.email = email else user.email = null
            val paymentInfo = edt_pro_payment_info.editText?.text.toString()
            if (paymentInfo.isNotEmpty()) user.payment_info = paymentInfo else user.payment_info = null
            val paymentAddress = edt_pro_payment_address.editText?.text.toString()
            if (paymentAddress.isNotEmpty()) user.payment_address = paymentAddress else user.payment_address = null
            val nationalCode = edt_pro_national_ode.editText?.text.toString()
            if (nationalCode.isNotEmpty()) user.national_code = nationalCode else user.national_code = null

            // Blank password fields become null, so editUser gets no password change unless text
            // was typed.
            var oldPass: String? = edt_pro_old_password.editText?.text.toString()
            var newPass: String? = edt_pro_new_password.editText?.text.toString()
            if (oldPass?.isEmpty()!!) oldPass = null
            if (newPass?.isEmpty()!!) newPass = null

            if (isValidation(user)) {
                // When offline the click does nothing and no message is shown.
                if (activity!!.isInternet()) {
                    flp_pro.displayedChild = 0
                    presenter.editUser(user, oldPass, newPass)
                }
            }
        }

        if (activity!!.isInternet()) presenter.start()
    }

    /**
     * Any failing step returns the flipper to the content view and shows the code and message.
     */
    override fun receivedError(code: Int, message: String?) {
        flp_pro.displayedChild = 1
        context?.showMessage(code, message)
    }

    override fun receivedUser(user: User) {
        flp_pro.displayedChild = 1
        this.user = user
        // Images load only for non-empty URLs, and the id card switches to CENTER_CROP only when
        // it has one.
        if (user.avatar.isNotEmpty()) {
            img_pro_avatar.setImagePicasso(user.avatar)
        }
        edt_pro_first_name.editText?.setText(user.first_name)
        edt_pro_last_name.editText?.setText(user.last_name)
        edt_pro_phone.editText?.setText(user.phone)
        edt_pro_email.editText?.setText(user.email)
        edt_pro_payment_info.editText?.setText(user.payment_info)
        edt_pro_payment_address.editText?.setText(user.payment_address)
        edt_pro_national_ode.editText?.setText(user.national_code)
        if (user.id_card_image.isNotEmpty()) {
            img_pro_id_card.scaleType = ImageView.ScaleType.CENTER_CROP
            img_pro_id_card.setImagePicasso(user.id_card_image)
        }
    }

    override fun editUserDone() {
        // With a pending image the flipper stays on child 0 until the upload finishes; otherwise
        // saving ends here.
        if (avatarPart != null || idCardPart != null) {
            if (!activity!!.isInternet()) return
            presenter.editImages(user, avatarPart, idCardPart)
        } else {
            flp_pro.displayedChild = 1
        }
        context?.showMessage(message = getString(R.string.str_edit_user_done))
    }

    override fun editImagesDone() {
        avatarPart = null
        idCardPart = null
        // A re-login with the new password runs only when both fields hold text, matching the
        // non-null passwords given to editUser.
        if (edt_pro_old_password.editText?.text?.length!! > 0)
            if (edt_pro_new_password.editText?.text?.length!! > 0) {
                if (!activity!!.isInternet()) return
                presenter.loginUser(user.phone, edt_pro_new_password.editText?.text.toString())
            } else flp_pro.displayedChild = 1
        else flp_pro.displayedChild = 1
        context?.showMessage(message = getString(R.string.str_edit_user_images_done))
    }

    /**
     * Ends the chain after a password change: clears both password fields and posts BusAuth.Logged
     * on the bus.
     */
    override fun logged() {
        edt_pro_old_password.editText?.text?.clear()
        edt_pro_new_password.editText?.text?.clear()
        flp_pro.displayedChild = 1
        BusAuth.Logged.sayBus()
        context?.showMessage(message = getString(R.string.str_changed_password))
    }

    /**
     * The picker starts from the activity, so its result reaches the activity; sayBus then checks
     * ImageURI.resultCode against 1110. Nothing opens unless ensurePermissions returns true.
     */
    private fun chooseImage(requestCode: Int) {
        val permissions = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (activity!!.ensurePermissions(permissions)) {
            val photoPickerIntent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
            activity!!.startActivityForResult(photoPickerIntent, requestCode)
        }
    }

    /**
     * Checks first name, last name and phone in that order, and shakes only the first empty field.
     */
    private fun isValidation(user: User): Boolean {
        when {
            user.first_name.isEmpty() -> { edt_pro_first_name.playShake(message = getString(R.string.str_len_error)); return false }
            user.last_name.isEmpty() -> { edt_pro_last_name.playShake(message = getString(R.string.str_len_error)); return false }
            user.phone.isEmpty() -> { edt_pro_phone.playShake(message = getString(R.string.str_len_error)); return false }
            else -> return true
        }
    }

    //bus
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun sayBus(uri: ImageURI) {
        val imagePath: String = uri.uriAddress.getPathString(activity!!)
        val file = File(imagePath)
        val reqFile = RequestBody.create(MediaType.parse("image/*"), file)

        // Any result code other than 1110 is treated as the id card and sent under the form field
        // "id".
        if (uri.resultCode == 1110) {
            img_pro_avatar.setImageURI(uri.uriAddress)
            // The upload name is a random UUID plus the last four characters of the original name,
            // so "photo.jpg" becomes "<uuid>.jpg".
            avatarPart = MultipartBody.Part.createFormData("avatar", UUID.randomUUID().toString() + file.name.substring(file.name.length - 4, file.name.length), reqFile)

        } else {
            img_pro_id_card.setImageURI(uri.uriAddress)
            idCardPart = MultipartBody.Part.createFormData("id", UUID.randomUUID().toString() + file.name.substring(file.name.length - 4, file.name.length), reqFile)
        }
    }
}
