/*
 * Drives the account features end to end from the launcher against the in-process backend:
 * sign-in, password reset, sign-up with code verification, profile editing with a photo upload,
 * and the contact screen. Tests that need a user create it on the backend first, then act only
 * through the app's views and check the screen, the backend's records and the local User table.
 * pendingRequests shows that failed form checks send nothing, and the test clock drives the resend
 * countdown.
 */
package com.telnodex.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonObject;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telnodex.android.R;
import com.telnodex.android.module.origin.OriginView;
import com.telnodex.android.module.user.login.LoginView;
import com.telnodex.android.module.user.profile.ProfileView;
import com.telnodex.android.module.user.register.RegisterView;
import com.telnodex.android.scheme.User;
import com.telnodex.android.scheme.User_Table;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** One test per job of the account issue, from the launcher through the drawer. */
public class AccountJobsTest extends AccountTestBase {

  @Test
  public void loginChecksLengthsRefusesWrongPasswordThenSignsIn() {
    // The account must exist on the backend before the login form can succeed; its names are
    // checked later in the drawer header.
    newUser("09350000001", "secret1", "Sara", "Karimi");
    OriginView origin = start();
    click(origin, R.id.txt_men_lg);
    LoginView login = dialog(origin, LoginView.class);
    View v = login.requireView();
    String tooShort = origin.getString(R.string.str_len_error);

    // A seven-digit phone fails the length check, and since no io work is queued the check happens
    // before any call to the backend.
    type(v, R.id.edt_log_phone, "0935000");
    type(v, R.id.edt_log_password, "secret1");
    press(v, R.id.btn_log_login);
    assertEquals(tooShort, error(v, R.id.edt_log_phone));
    assertEquals(0, pendingRequests());

    // With the phone now valid its error clears, and the three-character password gets the length
    // error instead.
    type(v, R.id.edt_log_phone, "09350000001");
    type(v, R.id.edt_log_password, "sec");
    press(v, R.id.btn_log_login);
    assertNull(error(v, R.id.edt_log_phone));
    assertEquals(tooShort, error(v, R.id.edt_log_password));

    // A password of valid length but wrong does reach the backend; page index 0 shows the form
    // stays on the login page and the login flag stays off.
    type(v, R.id.edt_log_password, "wrong1");
    press(v, R.id.btn_log_login);
    assertEquals("Wrong mobile number or password", lastToast());
    assertEquals(0, page(v, R.id.flpLog));
    assertFalse(settings().isLoginUser());

    // Correct credentials close the dialog, store the token the backend issued, and save the user
    // row locally, read back here by token through User_Table.
    type(v, R.id.edt_log_password, "secret1");
    press(v, R.id.btn_log_login);
    assertEquals(origin.getString(R.string.str_login_pop), lastToast());
    assertNull(dialog(origin, LoginView.class));
    String token = server.findUser("09350000001").get("token").getAsString();
    assertEquals(token, settings().getToken());
    assertTrue(settings().isLoginUser());
    User stored = SQLite.select().from(User.class).where(User_Table.token.eq(token)).querySingle();
    assertEquals("Karimi", stored.getLast_name());
    // The drawer header shows first and last name joined by a space, and the login entry is
    // hidden.
    assertEquals("Sara Karimi", text(origin.getWindow().getDecorView(), R.id.txt_men_full_name));
    assertEquals(View.GONE, origin.findViewById(R.id.txt_men_lg).getVisibility());
  }

  @Test
  public void passwordResetSendsPhoneThenLocksFieldAndReturns() {
    newUser("09350000002", "secret2", "Reza", "Ahmadi");
    OriginView origin = start();
    click(origin, R.id.txt_men_lg);
    View v = dialog(origin, LoginView.class).requireView();
    press(v, R.id.txt_log_forget);
    assertEquals(1, page(v, R.id.flpLog));

    // After sending, the page stays 1 while the message shows, the phone field locks and the
    // button text turns to confirm.
    type(v, R.id.edt_log_forget_phone, "09350000002");
    press(v, R.id.btn_login_forget_confirm);
    assertEquals(1, page(v, R.id.flpLog));
    assertEquals(View.VISIBLE, v.findViewById(R.id.txt_log_forget_message).getVisibility());
    assertFalse(v.findViewById(R.id.edt_log_forget_phone).isEnabled());
    assertEquals(origin.getString(R.string.str_confirm), text(v, R.id.btn_login_forget_confirm));
    // The backend's last code for this phone serves as the new password; sign-in takes the +98
    // form, 09350000002 becoming +989350000002, and post throws an AssertionError if it is
    // refused.
    String sent = server.lastCode("09350000002");
    post("user/signin", "phone", "+989350000002", "password", sent); // the new password works

    // Pressing confirm a second time returns to page 0 and undoes the locked state, so the form is
    // ready for another request.
    press(v, R.id.btn_login_forget_confirm);
    assertEquals(0, page(v, R.id.flpLog));
    assertEquals(View.GONE, v.findViewById(R.id.txt_log_forget_message).getVisibility());
    assertTrue(v.findViewById(R.id.edt_log_forget_phone).isEnabled());
    assertEquals(origin.getString(R.string.str_send_sms), text(v, R.id.btn_login_forget_confirm));
  }

  @Test
  public void signUpChecksFieldsVerifiesCodeAndCountsResend() {
    OriginView origin = start();
    click(origin, R.id.txt_men_lg);
    press(dialog(origin, LoginView.class).requireView(), R.id.btn_log_register);
    RegisterView register = dialog(origin, RegisterView.class);
    View v = register.requireView();
    String tooShort = origin.getString(R.string.str_len_error);

    // An empty form gets the length error on the first name; each later press shows the next field
    // that fails, here phone and then password.
    press(v, R.id.btn_reg_register);
    assertEquals(tooShort, error(v, R.id.edt_reg_first_name));
    type(v, R.id.edt_reg_first_name, "Nima");
    type(v, R.id.edt_reg_last_name, "Rahimi");
    type(v, R.id.edt_reg_phone, "0935");
    press(v, R.id.btn_reg_register);
    assertEquals(tooShort, error(v, R.id.edt_reg_phone));
    type(v, R.id.edt_reg_phone, "09350000003");
    press(v, R.id.btn_reg_register);
    assertEquals(tooShort, error(v, R.id.edt_reg_password));
    assertEquals(0, pendingRequests());

    type(v, R.id.edt_reg_password, "pass33");
    type(v, R.id.edt_reg_re_password, "pass34");
    press(v, R.id.btn_reg_register);
    assertEquals(v.getContext().getString(R.string.str_password_not_match), error(v, R.id.edt_reg_re_password));
    assertEquals(0, pendingRequests());
    type(v, R.id.edt_reg_re_password, "pass33");
    // Once all fields pass, the dialog moves to the code page, showing the phone as +989350000003,
    // with resend disabled while the countdown runs.
    press(v, R.id.btn_reg_register);
    assertEquals(1, page(v, R.id.flpReg));
    assertEquals("+989350000003", text(v, R.id.txt_reg_phone_label));
    assertFalse(v.findViewById(R.id.txt_reg_resend).isEnabled());

    // Time passes only when the test advances clock, the scheduler AppTestBase installs for Rx's
    // computation work; idle then runs the label updates posted to the main looper.
    clock.advanceTimeBy(5, TimeUnit.SECONDS);
    idle();
    String resend = origin.getString(R.string.str_register_resend_code);
    assertEquals(origin.getString(R.string.str_timer_tick_format, resend, "00:04"), text(v, R.id.txt_reg_resend));
    // 120 more seconds passes the end of the countdown, which re-enables resend and drops the time
    // from its label.
    clock.advanceTimeBy(120, TimeUnit.SECONDS);
    idle();
    assertTrue(v.findViewById(R.id.txt_reg_resend).isEnabled());
    assertEquals(resend, text(v, R.id.txt_reg_resend));

    // The resend is observed through standard output, which must mention the phone; the finally
    // puts the console back even if the press throws.
    PrintStream console = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setOut(new PrintStream(printed, true));
    try {
      press(v, R.id.txt_reg_resend);
    } finally {
      System.setOut(console);
    }
    assertTrue(printed.toString().contains("verification code for 09350000003"));
    assertFalse(v.findViewById(R.id.txt_reg_resend).isEnabled());
    assertEquals(origin.getString(R.string.str_sented_code), text(v, R.id.txt_reg_resend));

    // The latest code from the backend verifies the account, closing the dialog, logging in with
    // the backend's token and filling the drawer name.
    type(v, R.id.edt_reg_code, server.lastCode("09350000003"));
    press(v, R.id.btn_reg_verify);
    assertNull(dialog(origin, RegisterView.class));
    assertTrue(settings().isLoginUser());
    assertEquals(server.findUser("09350000003").get("token").getAsString(), settings().getToken());
    assertEquals("Nima Rahimi", text(origin.getWindow().getDecorView(), R.id.txt_men_full_name));
  }

  @Test
  public void profileEditsUserAndUploadsPickedPhoto() throws Exception {
    // signIn stores the token and login flag directly, so the launcher opens already logged in and
    // the avatar leads to the profile.
    newUser("09350000004", "secret4", "Ali", "Rezaei");
    signIn("+989350000004", "secret4");
    OriginView origin = start();
    click(origin, R.id.img_men_avatar);
    Activity second = next(origin);
    assertEquals(origin.getString(R.string.str_edit_profile), text(second.getWindow().getDecorView(), R.id.txt_sec_back));
    ProfileView profile = fragmentIn(second, R.id.frm_sec);
    View v = profile.requireView();
    // The profile fragment starts on page 1 of its flipper, filled from the signed-in user, with
    // the phone in its 0935 form.
    assertEquals(1, page(v, R.id.flp_pro));
    assertEquals("Ali", text(v, R.id.edt_pro_first_name));
    assertEquals("09350000004", text(v, R.id.edt_pro_phone));

    // The picked image is a six-byte file; its length is checked again after download from the
    // backend.
    File photo = File.createTempFile("photo", ".jpg");
    Files.write(photo.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, 2, 3, 4});
    // The content URI handed back below points at the Gallery provider registered here under
    // account.gallery, with its path set to the temp file; storage permission is granted before
    // the avatar press.
    Gallery.path = photo.getAbsolutePath();
    Robolectric.setupContentProvider(Gallery.class, "account.gallery");
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    press(v, R.id.img_pro_avatar);
    ShadowActivity.IntentForResult pick = shadowOf(second).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    // Answers the pick with the URI of image 7; settle then runs any io work that queued and what
    // it posts.
    shadowOf(second).receiveResult(pick.intent, Activity.RESULT_OK,
        new Intent().setData(Uri.parse("content://account.gallery/images/7")));
    settle();

    type(v, R.id.edt_pro_first_name, "Alireza");
    type(v, R.id.edt_pro_email, "alireza@example.com");
    type(v, R.id.edt_pro_national_ode, "0012345678");
    type(v, R.id.edt_pro_payment_info, "6037990000000004");
    type(v, R.id.edt_pro_payment_address, "IR120000000000000000000004");
    // Submitting sends the edited fields; the result is checked three ways: the toast, the
    // backend's stored user and the local User row.
    press(v, R.id.btn_pro_submit);

    assertEquals(1, page(v, R.id.flp_pro));
    assertEquals(origin.getString(R.string.str_edit_user_images_done), lastToast());
    JsonObject onServer = server.findUser("09350000004");
    assertEquals("Alireza", onServer.get("first_name").getAsString());
    assertEquals("alireza@example.com", onServer.get("email").getAsString());
    assertEquals("0012345678", onServer.get("national_code").getAsString());
    assertEquals("6037990000000004", onServer.get("payment_info").getAsString());
    assertEquals("IR120000000000000000000004", onServer.get("payment_address").getAsString());
    String avatar = onServer.get("avatar").getAsString();
    assertFalse(avatar.isEmpty());
    // The avatar value is a path relative to the web base URL; fetching it returns the six bytes
    // written above.
    try (Response r = new OkHttpClient().newCall(new Request.Builder().url(settings().getWeb() + avatar).build()).execute()) {
      assertEquals(200, r.code());
      assertEquals(6, r.body().bytes().length);
    }
    User stored = SQLite.select().from(User.class).where(User_Table.token.eq(settings().getToken())).querySingle();
    assertEquals("Alireza", stored.getFirst_name());
    assertEquals("0012345678", stored.getNational_code());
    assertEquals(avatar, stored.getAvatar());
  }

  @Test
  public void contactShowsVersionAndReachesSupportFromSettings() {
    // Registers apps for tel: dialing and mailto: sending so the screen's resolveActivity checks
    // pass and its intents are started.
    handler(Intent.ACTION_DIAL, "tel");
    handler(Intent.ACTION_SENDTO, "mailto");
    OriginView origin = start();
    click(origin, R.id.txt_men_contact);
    Activity second = next(origin);
    View root = second.getWindow().getDecorView();
    assertEquals(origin.getString(R.string.str_contact), text(root, R.id.txt_sec_back));
    assertEquals("2.0.10", text(root, R.id.txt_con_version));

    // The expected phone and email are read from the backend's support info.
    JsonObject support = get("common/supportInfo");
    click(second, R.id.txt_con_number);
    Intent dial = shadowOf(second).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:" + support.get("telephone").getAsString(), dial.getDataString());

    click(second, R.id.txt_con_email);
    Intent mail = shadowOf(second).getNextStartedActivity();
    assertEquals(Intent.ACTION_SENDTO, mail.getAction());
    // The address goes in the EXTRA_EMAIL array, whose first entry must be the support email.
    assertEquals(support.get("email").getAsString(), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    click(second, R.id.txt_con_report);
    assertNotNull(shadowOf(second).getNextStartedActivity());
  }

}
