package com.telnodex.android.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.textfield.TextInputLayout;
import com.telnodex.android.AppTestBase;
import com.telnodex.android.module.origin.OriginView;

/** Helpers of the account tests: users made through the stand-in, the login dialogs, form fields. */
abstract class AccountTestBase extends AppTestBase {

  /** Signs a user up and verifies it with the code the stand-in sent. */
  static void newUser(String phone, String password, String first, String last) {
    post("user/signup", "first_name", first, "last_name", last, "phone", phone, "password", password);
    post("user/verify", "phone", phone, "code", server.lastCode(phone));
  }

  /** The launcher (launch() leaves its splash screen unstarted). */
  static OriginView start() {
    return launch().get();
  }

  /** The dialog fragment shown under its class name (as the app shows them). */
  @SuppressWarnings("unchecked")
  static <T extends DialogFragment> T dialog(Activity activity, Class<T> type) {
    idle();
    return (T) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getName());
  }

  static void type(View root, int id, String text) {
    ((TextInputLayout) root.findViewById(id)).getEditText().setText(text);
  }

  static void press(View root, int id) {
    root.findViewById(id).performClick();
    settle();
  }

  /** The error a TextInputLayout shows, or null. */
  static String error(View root, int id) {
    CharSequence e = ((TextInputLayout) root.findViewById(id)).getError();
    return e == null ? null : e.toString();
  }

  static String text(View root, int id) {
    View v = root.findViewById(id);
    return v instanceof TextInputLayout ? ((TextInputLayout) v).getEditText().getText().toString()
        : ((TextView) v).getText().toString();
  }

  static int page(View root, int id) {
    return ((ViewFlipper) root.findViewById(id)).getDisplayedChild();
  }

  /** A gallery stand-in: answers the MediaStore DATA column of every content URI with one file's path (no row if null). */
  public static class Gallery extends ContentProvider {
    static String path;

    @Override public boolean onCreate() { return true; }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
      if (path != null) c.addRow(new Object[] {path});
      return c;
    }

    @Override public String getType(Uri uri) { return "image/jpeg"; }
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }
}
