/*
 * Runs a two-step sign-up dialog: a form collects name, phone, optional email and password, and a
 * code screen then confirms the phone. Input is checked locally before anything reaches
 * RegisterPresenter. A ViewFlipper switches between the form, a pending state and the code screen.
 * The presenter answers through receivedError, registered, resent and verified, which flip the
 * screen, start or stop a resend countdown held in one shared Disposable, and end by posting to
 * the auth bus. The countdown and the presenter are both released in onDestroy.
 */
package com.telnodex.android.module.user.register

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ViewFlipper

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.DialogFragment

import app.rx.subscribeIoObserveMain

import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputLayout
import com.telnodex.android.R
import com.telnodex.android.common.bus.BusAuth
import com.telnodex.android.common.extention.getStatusTitle
import com.telnodex.android.common.extention.isInternet
import com.telnodex.android.common.extention.playShake
import com.telnodex.android.common.extention.sayBus
import com.telnodex.android.common.extention.showMessage
import com.telnodex.android.common.extention.tickToTime
import com.telnodex.android.module.user.login.LoginView

import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

class RegisterView : AppCompatDialogFragment(), RegisterContract.View {

    /**
     * Holds the single countdown subscription; startTimer overwrites it, and resent, verified, the
     * tick handler and onDestroy each dispose whatever it holds at the time.
     */
    private var disposable: Disposable? = null
    /**
     * Built during construction with this fragment as its view, so it exists before onCreate runs;
     * onDestroy calls destroy on it.
     */
    override val presenter = RegisterPresenter(this)
    /**
     * Interval emits 0, 1, 2 and so on, one value per second, and each new subscription starts its
     * own count from 0, so every startTimer call restarts the countdown.
     */
    private val flowTimer: io.reactivex.Observable<Long> = io.reactivex.Observable.interval(1L, TimeUnit.SECONDS).subscribeIoObserveMain()

    private fun startTimer() {
        disposable = flowTimer.subscribe(object : io.reactivex.functions.Consumer<Long> {
            override fun accept(timer: Long) {
                // Each tick rewrites the resend label from the format string, the resend text and
                // the tick passed through tickToTime.
                requireView().findViewById<AppCompatTextView>(R.id.txt_reg_resend).text = String.format(getString(R.string.str_timer_tick_format), getString(R.string.str_register_resend_code), timer.tickToTime())
                // Resending becomes available again after 120 ticks
                if (timer >= 120) {
                    // Disposing stops further ticks, so the label set below is not overwritten;
                    // interval first emits 0 after one second, so the value 120 arrives about 121
                    // seconds after subscribing.
                    disposable?.dispose()
                    requireView().findViewById<AppCompatTextView>(R.id.txt_reg_resend).isEnabled = true
                    requireView().findViewById<AppCompatTextView>(R.id.txt_reg_resend).text = getString(R.string.str_register_resend_code)
                }
            }
        })
    }

    /**
     * Returns true only when every field passes; checks run in this order and only the first
     * failing field shakes, e.g. an empty last name together with a 10-character phone reports
     * only the last name.
     */
    private fun isValidation(firstName: String, lastName: String, phone: String, password: String, rePassword: String): Boolean {
        // Error display is switched off on all five layouts first, so only the field found below
        // shows a message.
        requireView().findViewById<TextInputLayout>(R.id.edt_reg_first_name).isErrorEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.edt_reg_last_name).isErrorEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.edt_reg_phone).isErrorEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.edt_reg_password).isErrorEnabled = false
        requireView().findViewById<TextInputLayout>(R.id.edt_reg_re_password).isErrorEnabled = false
        if (firstName.isEmpty()) {
            requireView().findViewById<TextInputLayout>(R.id.edt_reg_first_name).playShake(message = getString(R.string.str_len_error))
        } else if (lastName.isEmpty()) {
            requireView().findViewById<TextInputLayout>(R.id.edt_reg_last_name).playShake(message = getString(R.string.str_len_error))
        } else if (phone.length < 11) {
            requireView().findViewById<TextInputLayout>(R.id.edt_reg_phone).playShake(message = getString(R.string.str_len_error))
        } else if (password.isEmpty()) {
            requireView().findViewById<TextInputLayout>(R.id.edt_reg_password).playShake(message = getString(R.string.str_len_error))
        } else if (rePassword.isEmpty()) {
            requireView().findViewById<TextInputLayout>(R.id.edt_reg_re_password).playShake(message = getString(R.string.str_len_error))
        } else if (password != rePassword) {
            // A mismatch marks both password fields, the only case where two layouts shake.
            requireView().findViewById<TextInputLayout>(R.id.edt_reg_password).playShake(message = getString(R.string.str_password_not_match))
            requireView().findViewById<TextInputLayout>(R.id.edt_reg_re_password).playShake(message = getString(R.string.str_password_not_match))
        } else {
            return true
        }
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog style must be set here, before the dialog is built, for the theme to apply.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.app_theme_dialog)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.register_view, container, false)
    }

    override fun onDestroy() {
        presenter.destroy()
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<MaterialButton>(R.id.btn_reg_register).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val firstName: String = (requireView().findViewById<TextInputLayout>(R.id.edt_reg_first_name).editText?.text).toString()
                val lastName: String = (requireView().findViewById<TextInputLayout>(R.id.edt_reg_last_name).editText?.text).toString()
                val phone: String = (requireView().findViewById<TextInputLayout>(R.id.edt_reg_phone).editText?.text).toString()
                // Email is nullable because an empty entry is sent to the presenter as null.
                var email: String? = (requireView().findViewById<TextInputLayout>(R.id.edt_reg_email).editText?.text).toString()
                val password: String = (requireView().findViewById<TextInputLayout>(R.id.edt_reg_password).editText?.text).toString()
                val rePassword: String = (requireView().findViewById<TextInputLayout>(R.id.edt_reg_re_password).editText?.text).toString()

                // Email is checked only after the other fields pass, so its errors never appear
                // together with theirs.
                if (isValidation(firstName, lastName, phone, password, rePassword)) {

                    if (email!!.isEmpty()) {
                        email = null
                    } else {
                        if (!email.contains("@")) {
                            requireView().findViewById<TextInputLayout>(R.id.edt_reg_email).playShake(message = getString(R.string.str_email_error))
                            return
                        } else if (email.length < 10) {
                            requireView().findViewById<TextInputLayout>(R.id.edt_reg_email).playShake(message = getString(R.string.str_len_error))
                            return
                        }
                    }

                    // With no connection the click ends here and the form stays as it is.
                    if (!activity?.isInternet()!!) {
                        return
                    }

                    // Child 2 is shown while the request is pending; registered moves on to child
                    // 1 and receivedError returns to child 0.
                    requireView().findViewById<ViewFlipper>(R.id.flpReg).displayedChild = 2
                    presenter.registerUser(firstName, lastName, phone, email, password)
                }
            }
        })

        requireView().findViewById<MaterialButton>(R.id.btn_reg_login).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val loginView: DialogFragment = LoginView()
                // The login dialog is shown on the activity's fragment manager before this one is
                // dismissed, so the user moves straight from one to the other.
                loginView.show(activity?.supportFragmentManager!!, LoginView::class.java.name)
                this@RegisterView.dismiss()
            }
        })

        requireView().findViewById<MaterialButton>(R.id.btn_reg_verify).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                requireView().findViewById<TextInputLayout>(R.id.edt_reg_code).isErrorEnabled = false
                // Phone is read again from the form field, so verify and resend use whatever that
                // field holds now.
                val phone: String = (requireView().findViewById<TextInputLayout>(R.id.edt_reg_phone).editText?.text).toString()
                val code: String = (requireView().findViewById<TextInputLayout>(R.id.edt_reg_code).editText?.text).toString()
                if (code.isEmpty()) {
                    requireView().findViewById<TextInputLayout>(R.id.edt_reg_code).playShake(message = getString(R.string.str_len_code_error))
                    return
                }

                if (!activity?.isInternet()!!) {
                    return
                }

                // The outcome comes back through verified or receivedError.
                presenter.verifyPhone(phone, code)
            }
        })

        requireView().findViewById<AppCompatTextView>(R.id.txt_reg_resend).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (!activity?.isInternet()!!) {
                    return
                }
                val phone: String = (requireView().findViewById<TextInputLayout>(R.id.edt_reg_phone).editText?.text).toString()
                // On success the presenter calls resent, which stops the countdown.
                presenter.resendCode(phone)
            }
        })

        requireView().findViewById<AppCompatImageView>(R.id.img_reg_verify_back).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Going back to the form leaves the countdown running.
                requireView().findViewById<ViewFlipper>(R.id.flpReg).displayedChild = 0
            }
        })

        // All listeners are attached before this check, so the buttons are wired even when start
        // is skipped for lack of a connection.
        if (!activity?.isInternet()!!) {
            return
        }
        presenter.start()
    }

    override fun receivedError(statusCode: Int, message: String?) {
        requireView().findViewById<ViewFlipper>(R.id.flpReg).displayedChild = 0
        // Status 409 gets its own repeat-registration title; any other status takes its title from
        // getStatusTitle with the server message.
        val title: String = if (statusCode == 409) {
            getString(R.string.str_register_repetitive)
        } else {
            context?.getStatusTitle(statusCode, message)!!
        }
        context?.showMessage(statusCode, title)
    }

    @SuppressLint("CheckResult")
    override fun registered() {
        val phone: String = (requireView().findViewById<TextInputLayout>(R.id.edt_reg_phone).editText?.text).toString()
        // The phone's first character is replaced by the fixed prefix, e.g. "09121234567" becomes
        // the prefix followed by "9121234567"; validation has already required 11 characters, so
        // removeRange always has a character to drop.
        requireView().findViewById<AppCompatTextView>(R.id.txt_reg_phone_label).text = "+98" + phone.removeRange(0, 1)
        requireView().findViewById<ViewFlipper>(R.id.flpReg).displayedChild = 1
        // The countdown starts as soon as the code screen appears.
        startTimer()
    }

    /**
     * Stops the countdown, disables resending and shows the sent-code text. Nothing
     * shown here re-enables the resend link after this.
     */
    override fun resent() {
        disposable?.dispose()
        requireView().findViewById<AppCompatTextView>(R.id.txt_reg_resend).isEnabled = false
        requireView().findViewById<AppCompatTextView>(R.id.txt_reg_resend).text = getString(R.string.str_sented_code)
    }

    override fun verified() {
        disposable?.dispose()
        // Other screens learn of the finished registration through this bus event before the
        // dialog closes.
        BusAuth.Registered.sayBus()
        this.dismiss()
    }
}
