package com.telnodex.android.module.user.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.telnodex.android.R
import com.telnodex.android.common.bus.BusAuth
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.playShake
import com.telnodex.android.common.extention.sayBus
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.module.user.register.RegisterView

/**
 * Login dialog. The presenter is created with the fragment and gets this view as its callback
 * target.
 */
class LoginView : AppCompatDialogFragment(), LoginContract.View {

    /**
     *  holds [presenter] of view-component
     */
    override val presenter: LoginPresenter = LoginPresenter(this)


    /**
     *  sets the style of the dialog
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set in onCreate so the style is in place before onCreateView inflates the layout.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.app_theme_dialog)
    }


    /**
     *  called to get view object
     */
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {

        // attachToRoot is false because the container adds the view itself. Attaching here would
        // add it twice.
        return inflater.inflate(R.layout.login_view, container, false)
    }


    /**
     *  called after [onCreateView] if return type is nonnull
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //
        // attach listener on login-button
        requireView().findViewById<MaterialButton>(R.id.btn_log_login).let {
            it.setOnClickListener {
                // If the EditText is absent, toString() on the null text yields the string "null",
                // so isValidation never gets null here.
                val phone = requireView()
                        .findViewById<TextInputLayout>(R.id.edt_log_phone)
                        .editText?.text.toString()
                val password = requireView()
                        .findViewById<TextInputLayout>(R.id.edt_log_password)
                        .editText?.text.toString()
                //
                // test conditions of fields
                if (isValidation(phone, password)
                        && activity!!.isInternet()) {
                    //
                    // show progressbar
                    requireView().findViewById<ViewFlipper>(R.id.flpLog)
                            .displayedChild = 2
                    //
                    // login into account
                    presenter.loginUser(phone, password)
                }
            }
        }
        //
        // attach listener on register-button
        requireView().findViewById<MaterialButton>(R.id.btn_log_register).let {
            it.setOnClickListener {
                // Dismisses first so only one dialog is on screen. The register dialog is shown
                // through the activity's manager, not this dismissed fragment.
                dismiss()
                //
                // create register account dialog
                val dialog: DialogFragment = RegisterView()
                dialog.show(activity!!.supportFragmentManager,
                        RegisterView::class.java.name)
            }
        }
        //
        // attach tap for forget password
        requireView().findViewById<AppCompatTextView>(R.id.txt_log_forget).let {
            it.setOnClickListener {
                //
                // show forget password layout
                requireView().findViewById<ViewFlipper>(R.id.flpLog)
                        .displayedChild = 1
            }
        }
        //
        // attach listener on confirm submit
        requireView().findViewById<MaterialButton>(R.id.btn_login_forget_confirm).let {
            it.setOnClickListener {
                val phone = requireView()
                        .findViewById<TextInputLayout>(R.id.edt_log_forget_phone)
                        .editText?.text.toString()
                //
                // test the fields
                if (isValidation(phone, phone, R.id.edt_log_forget_phone) && activity!!.isInternet()) {
                    //
                    // show loading
                    requireView().findViewById<ViewFlipper>(R.id.flpLog)
                            .displayedChild = 2
                    //
                    // reset password through the presenter
                    presenter.forgetPassword(phone)
                }
            }
        }
        //
        // start the presenter when internet is available
        if (activity!!.isInternet()) {
            // Without connectivity the presenter is never started while this view exists.
            presenter.start()
        }
    }


    /**
     *  called when the view is being destroyed
     */
    override fun onDestroyView() {
        // Drops the presenter's hold on this view, so a late answer reaches no detached dialog.
        presenter.destroy()
        super.onDestroyView()
    }



    /**
     * called when logged-in is completed successfully
     */
    override fun logged() {
        // Returns to the login page so the form is in its default state when the dialog closes.
        requireView().findViewById<ViewFlipper>(R.id.flpLog)
                .displayedChild = 0
        //
        // send event and show message
        BusAuth.Logged.sayBus()
        context?.showMessage(message = getString(R.string.str_login_pop))
        //
        // close login dialog
        dismiss()
    }


    /**
     * called when forget-password is completed successfully
     */
    override fun resetPasswordDone() {
        //
        // update ui elements
        requireView().findViewById<ViewFlipper>(R.id.flpLog)
                .displayedChild = 1
        // After a reset request, page 1 shows the confirmation text and locks the phone field.
        requireView().findViewById<AppCompatTextView>(R.id.txt_log_forget_message)
                .visibility = View.VISIBLE
        requireView().findViewById<TextInputLayout>(R.id.edt_log_forget_phone)
                .isEnabled = false
        //
        // update text-content of update-button
        requireView().findViewById<MaterialButton>(R.id.btn_login_forget_confirm).let {
            it.text = getString(R.string.str_confirm)
        }
        //
        // test next forget action
        requireView().findViewById<MaterialButton>(R.id.btn_login_forget_confirm).let {
            // Replaces the send listener set in onViewCreated. This button now returns to the
            // login page and restores the texts and field state.
            it.setOnClickListener {
                //
                // show login layout
                requireView().findViewById<ViewFlipper>(R.id.flpLog)
                        .displayedChild = 0
                //
                // update text-content of update-button
                requireView().findViewById<MaterialButton>(R.id.btn_login_forget_confirm).let {
                    it.text = getString(R.string.str_send_sms)
                }
                //
                // return elements of ui to default
                requireView().findViewById<AppCompatTextView>(R.id.txt_log_forget_message)
                        .visibility = View.GONE
                requireView().findViewById<TextInputLayout>(R.id.edt_log_forget_phone)
                        .isEnabled = true
            }
        }
    }

    /**
     * called when login-request got error of any reasons
     */
    override fun receivedError(code: Int, message: String?) {
        // Leaves the progress page so the form is usable again. Every error path lands here.
        requireView().findViewById<ViewFlipper>(R.id.flpLog)
                .displayedChild = 0
        context?.showMessage(code, message)
    }

    /**
     *  test the validation of inserted-data
     */
    private fun isValidation(phone: String?, password: String?, phoneField: Int = R.id.edt_log_phone): Boolean {
        // Clears errors from the previous attempt so only the current failure is shown.
        requireView().findViewById<TextInputLayout>(phoneField)
                .isErrorEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.edt_log_password)
                .isErrorEnabled = false
        //
        // phone should have at least 11 characters
        if (phone?.length!! < 11) {
            requireView().findViewById<TextInputLayout>(phoneField)
                    .playShake(message = getString(R.string.str_len_error))
            // Stops at the first failing field, so only one field shakes per attempt.
            return false
        }
        //
        // password should have at least 4 characters
        if (password?.length!! < 4) {
            requireView().findViewById<TextInputLayout>(R.id.edt_log_password)
                    .playShake(message = getString(R.string.str_len_error))
            return false
        }
        return true
    }
}
