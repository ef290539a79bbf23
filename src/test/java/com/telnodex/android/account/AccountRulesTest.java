/*
 * Drives the sign-up, profile and login screens through their views and checks both what the forms
 * refuse on their own and how refusals and late answers from the server are handled. Each test
 * starts the launcher with start(), reaches a dialog through the menu, fills TextInputLayout
 * fields with type() and taps with press(), which settles queued work before the asserts read
 * field errors, toasts or the shown ViewFlipper child. Refusals made by the form are confirmed by
 * asserting that no request is pending and that the server stored no user. The last test calls two
 * shared helpers directly, one on error responses and one on a content URI with no row.
 */
package com.telnodex.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;

import com.telnodex.android.R;
import com.telnodex.android.common.extention.GlobalExtentionKt;
import com.telnodex.android.module.origin.OriginView;
import com.telnodex.android.module.user.login.LoginView;
import com.telnodex.android.module.user.profile.ProfileView;
import com.telnodex.android.module.user.register.RegisterView;

import io.reactivex.plugins.RxJavaPlugins;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Response;

/** The rules and error paths the account jobs rest on. */
public class AccountRulesTest extends AccountTestBase {

  /**
   * Common path into the sign-up form: the menu item opens the login dialog, its register button
   * opens the sign-up dialog, and both names and two equal passwords are filled, so only phone and
   * email vary between tests.
   */
  private static View openRegister(OriginView origin) {
    click(origin, R.id.txt_men_lg);
    press(dialog(origin, LoginView.class).requireView(), R.id.btn_log_register);
    View v = dialog(origin, RegisterView.class).requireView();
    type(v, R.id.edt_reg_first_name, "Mina");
    type(v, R.id.edt_reg_last_name, "Jafari");
    type(v, R.id.edt_reg_password, "pass55");
    type(v, R.id.edt_reg_re_password, "pass55");
    return v;
  }

  @Test
  public void signUpEmailIsOptionalButMustLookRight() {
    OriginView origin = start();
    View v = openRegister(origin);
    type(v, R.id.edt_reg_phone, "09350000011");

    // Without an at sign the format check refuses the email; the next value is well formed but
    // only 7 characters long, and the length check refuses it instead.
    type(v, R.id.edt_reg_email, "mina.example.com");
    press(v, R.id.btn_reg_register);
    assertEquals(origin.getString(R.string.str_email_error), error(v, R.id.edt_reg_email));
    type(v, R.id.edt_reg_email, "m@ex.io");
    press(v, R.id.btn_reg_register);
    assertEquals(origin.getString(R.string.str_len_error), error(v, R.id.edt_reg_email));
    // Both refusals happen before any request goes out: nothing is pending and the server holds no
    // user for this phone.
    assertEquals(0, pendingRequests());
    assertNull(server.findUser("09350000011"));

    // An empty email passes both checks, and the form reaches the verify page, child 1 of the
    // flipper.
    type(v, R.id.edt_reg_email, "");
    press(v, R.id.btn_reg_register);
    assertEquals(1, page(v, R.id.flpReg));
    assertTrue(server.findUser("09350000011").get("email").isJsonNull()); // left out, not sent empty
  }

  @Test
  public void takenPhoneAndWrongCodeAreRefusedWithTheirMessages() {
    // The phone is registered and verified beforehand, so the form's sign-up hits a number that is
    // already taken.
    newUser("09350000012", "secret12", "Omid", "Nazari");
    OriginView origin = start();
    settings().setLoginUser(false); // the settings object outlives a test
    View v = openRegister(origin);
    type(v, R.id.edt_reg_phone, "09350000012");
    press(v, R.id.btn_reg_register);
    // The server's refusal shows as a toast, and the flipper stays on the form page, child 0.
    assertEquals(origin.getString(R.string.str_register_repetitive), lastToast());
    assertEquals(0, page(v, R.id.flpReg));

    type(v, R.id.edt_reg_phone, "09350000013");
    press(v, R.id.btn_reg_register);
    assertEquals(1, page(v, R.id.flpReg));
    // Verifying with an empty code is caught by the code length check before any request.
    press(v, R.id.btn_reg_verify);
    assertEquals(origin.getString(R.string.str_len_code_error), error(v, R.id.edt_reg_code));
    String code = server.lastCode("09350000013");
    // Whatever code was sent, this picks one that differs from it: a sent 00000 gets 11111, and
    // any other code gets 00000.
    type(v, R.id.edt_reg_code, code.equals("00000") ? "11111" : "00000");
    press(v, R.id.btn_reg_verify);
    assertEquals("The verification code is wrong", lastToast());
    // A wrong code sends the flipper back to the form page and leaves the user signed out.
    assertEquals(0, page(v, R.id.flpReg));
    assertFalse(settings().isLoginUser());

    press(v, R.id.btn_reg_register); // the same number again: the stand-in sends a new code
    // The back arrow on the verify page returns to the form page.
    press(v, R.id.img_reg_verify_back);
    assertEquals(0, page(v, R.id.flpReg));
  }

  @Test
  public void closingSignUpStopsItsCountdown() {
    OriginView origin = start();
    View v = openRegister(origin);
    type(v, R.id.edt_reg_phone, "09350000014");
    press(v, R.id.btn_reg_register);
    assertEquals(1, page(v, R.id.flpReg));
    List<Throwable> crashes = new ArrayList<>();
    // The handler is set before dismissing, so any error raised by a later tick is collected in
    // the list rather than thrown; the list must stay empty.
    RxJavaPlugins.setErrorHandler(crashes::add);
    dialog(origin, RegisterView.class).dismiss();
    idle();
    clock.advanceTimeBy(3, TimeUnit.SECONDS); // a tick on the closed dialog would throw
    idle();
    assertNull(dialog(origin, RegisterView.class));
    assertEquals(0, crashes.size());
  }

  @Test
  public void profileNeedsNamesAndPhoneAndShowsServerRefusal() {
    // The user is created with the local form of the number and then signed in with the +98 form.
    newUser("09350000015", "secret15", "Leila", "Moradi");
    signIn("+989350000015", "secret15");
    OriginView origin = start();
    // Tapping the full name in the menu opens the second activity, whose frm_sec holds the profile
    // fragment.
    click(origin, R.id.txt_men_full_name);
    Activity second = next(origin);
    ProfileView profile = fragmentIn(second, R.id.frm_sec);
    View v = profile.requireView();
    String tooShort = origin.getString(R.string.str_len_error);

    // First an empty last name and then an empty phone fail the length check, each on its own
    // field, and no request goes out for either.
    type(v, R.id.edt_pro_last_name, "");
    press(v, R.id.btn_pro_submit);
    assertEquals(tooShort, error(v, R.id.edt_pro_last_name));
    type(v, R.id.edt_pro_last_name, "Moradi");
    type(v, R.id.edt_pro_phone, "");
    press(v, R.id.btn_pro_submit);
    assertEquals(tooShort, error(v, R.id.edt_pro_phone));
    assertEquals(0, pendingRequests());

    type(v, R.id.edt_pro_phone, "09350000015");
    // With the fields valid, the wrong current password reaches the server; its message is toasted
    // while the flipper stays on child 1.
    type(v, R.id.edt_pro_old_password, "not-it");
    type(v, R.id.edt_pro_new_password, "newpass");
    press(v, R.id.btn_pro_submit);
    assertEquals("The current password is wrong", lastToast());
    assertEquals(1, page(v, R.id.flp_pro));
    // Signing in with the old password still works, so the refused update changed nothing on the
    // server.
    assertNotNull(post("user/signin", "phone", "09350000015", "password", "secret15"));
  }

  @Test
  public void closingLoginWhileItsRequestRunsDropsTheAnswer() {
    newUser("09350000016", "secret16", "Hana", "Saberi");
    OriginView origin = start();
    click(origin, R.id.txt_men_lg);
    LoginView login = dialog(origin, LoginView.class);
    View v = login.requireView();
    type(v, R.id.edt_log_phone, "09350000016");
    type(v, R.id.edt_log_password, "secret16");
    // performClick is used here instead of press(), so nothing settles and the sign-in request is
    // still pending when the dialog is dismissed.
    v.findViewById(R.id.btn_log_login).performClick();
    assertEquals(1, pendingRequests());
    List<Throwable> crashes = new ArrayList<>();
    RxJavaPlugins.setErrorHandler(crashes::add);
    login.dismiss();
    settle(); // the answer arrives after the dialog is gone
    assertNull(dialog(origin, LoginView.class));
    assertEquals(0, crashes.size());
  }

  @Test
  public void sharedHelpersTakeEmptyAnswers() {
    // An empty body and a whitespace-only body both give null, while a JSON body gives its message
    // field.
    assertNull(GlobalExtentionKt.desc(Response.error(500, ResponseBody.create(null, ""))));
    assertNull(GlobalExtentionKt.desc(Response.error(502, ResponseBody.create(null, "  \n"))));
    assertEquals("Nope", GlobalExtentionKt.desc(Response.error(400, ResponseBody.create(null, "{\"message\":\"Nope\"}"))));

    Gallery.path = null; // the picked item has no row
    // Registers Gallery under the authority the picked URI uses; with no row to read, the path
    // helper returns an empty string.
    Robolectric.setupContentProvider(Gallery.class, "account.gallery");
    Uri picked = Uri.parse("content://account.gallery/images/9");
    assertEquals("", GlobalExtentionKt.getPathString(picked, RuntimeEnvironment.getApplication()));
  }
}
