/*
 * Shared helpers for the hosting tests: they sign the host in, reach the homes list and start the
 * add/edit wizard from the intent a screen recorded. They lay windows out so recycler rows bind,
 * fill and read the TextInputLayout fields, and call the server directly with OkHttp to seed or
 * read data. Activity taps re-lay out after the click, while dialog taps only settle. picked and
 * Gallery together serve a chosen file as a content URI whose query gives back the file's path.
 */
package com.telnodex.android.hosting;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnodex.android.AppTestBase;
import com.telnodex.android.R;
import com.telnodex.android.module.ae_home.ae.AEHomeView;

import java.io.File;
import java.nio.file.Files;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the hosting tests: the stand-in's host Sara, her homes list and the add/edit wizard. */
abstract class HostingTestBase extends AppTestBase {
  /**
   * Phone and password of the host account; both token and openMyHomes sign in with them.
   */
  static final String HOST = "09120000001", PASSWORD = "1234";
  /**
   * Authority under which picked registers Gallery.
   */
  static final String IMAGES = "com.telnodex.android.test.images";

  /** Signs Sara in, starts the launcher, switches the menu to host mode and opens "My homes". */
  static AppCompatActivity openMyHomes() {
    signIn(HOST, PASSWORD);
    Activity origin = launch().get();
    // The mode survives between launches, so the switch is tapped only when the host section is
    // not visible.
    if (origin.findViewById(R.id.lin_men_host).getVisibility() != View.VISIBLE) click(origin, R.id.txt_men_switch);
    click(origin, R.id.txt_men_houses);
    AppCompatActivity second = next(origin);
    // No next activity means the click did not open the list; the last toast goes into the failure
    // message.
    if (second == null) throw new AssertionError("My homes opened nothing: " + lastToast());
    layout(second);
    return second;
  }

  static RecyclerView list(Activity second) { return second.findViewById(R.id.rcy_hho); }

  /** Starts the wizard the given screen asked for, keeping its controller to end it later. */
  static ActivityController<AEHomeView> wizard(Activity from) {
    // getNextStartedActivity consumes the recorded intent, so calling again without a new start
    // gets null and fails here.
    Intent intent = shadowOf(from).getNextStartedActivity();
    if (intent == null) throw new AssertionError("no screen was started: " + lastToast());
    // setup runs create, start, postCreate, resume and visible before the first layout pass.
    ActivityController<AEHomeView> c = Robolectric.buildActivity(AEHomeView.class, intent).setup();
    settle();
    layout(c.get());
    return c;
  }

  /** Measures and lays out the window tall enough that every list row gets bound. */
  static void layout(Activity a) {
    View d = a.getWindow().getDecorView();
    // Exactly 480 by 4000 pixels: the height lets a RecyclerView bind rows far below a phone
    // screen, such as a 21st row.
    d.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    d.layout(0, 0, 480, 4000);
    idle();
  }

  /**
   * The tests treat flipper child 0 as the busy view and 1 onward as the wizard's steps.
   */
  static int page(Activity wizard) { return ((android.widget.ViewFlipper) wizard.findViewById(R.id.flp_aho)).getDisplayedChild(); }

  static void type(Activity a, int id, String text) {
    type(a.getWindow().getDecorView(), id, text);
  }

  /**
   * The id must name the TextInputLayout, not its EditText; any other view type throws
   * ClassCastException.
   */
  static void type(View root, int id, String text) {
    ((TextInputLayout) root.findViewById(id)).getEditText().setText(text);
  }

  static String field(View root, int id) {
    return ((TextInputLayout) root.findViewById(id)).getEditText().getText().toString();
  }

  static void tap(Activity a, int id) {
    click(a, id);
    layout(a);
  }

  static void tap(Dialog d, int id) {
    d.findViewById(id).performClick();
    settle();
  }

  static Dialog dialog() { return ShadowDialog.getLatestDialog(); }

  static String token() {
    return post("user/signin", "phone", HOST, "password", PASSWORD).get("token").getAsString();
  }

  /** A call to the stand-in beside the app: access token, JSON body (or a RequestBody, or none), header pairs. */
  static JsonElement send(String method, String path, String token, Object body, String... headers) {
    Request.Builder b = new Request.Builder().url(server.base() + path).header("access_token", token);
    // Headers come as name/value pairs; an odd count throws ArrayIndexOutOfBoundsException on the
    // last name.
    for (int i = 0; i < headers.length; i += 2) b.header(headers[i], headers[i + 1]);
    // OkHttp forbids a body on GET and requires one for POST, PUT and PATCH. So a null body
    // becomes no body for GET and an empty one otherwise; any other object is sent as its
    // toString, which is JSON for a Gson tree.
    RequestBody rb = body instanceof RequestBody ? (RequestBody) body
        : body == null ? (method.equals("GET") ? null : RequestBody.create(null, new byte[0]))
        : RequestBody.create(MediaType.parse("application/json"), body.toString());
    b.method(method, rb);
    try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
      String text = r.body().string();
      // A non-2xx reply fails the test with the path, status and body text; try-with-resources
      // closes the response either way.
      if (!r.isSuccessful()) throw new AssertionError(path + " -> " + r.code() + " " + text);
      return JsonParser.parseString(text);
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  static JsonObject home(int id) { return server.findHome(id); }

  static int addImage(String token, int home, File file) {
    RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
        .addFormDataPart("image", file.getName(), RequestBody.create(MediaType.parse("image/*"), file)).build();
    // The upload reply is an object whose id is the new image's id.
    return send("POST", "resorts/addResortImage", token, body, "resort_id", "" + home).getAsJsonObject().get("id").getAsInt();
  }

  static File picture(String name) {
    try {
      // Each call makes a fresh temp directory, so two pictures with the same name never collide.
      File f = new File(Files.createTempDirectory("pictures").toFile(), name);
      Files.write(f.toPath(), new byte[] {(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 0, 0, 0});
      return f;
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /** The gallery: answers the wizard's pick with a content URI whose DATA column names the file. */
  static Intent picked(File file) {
    Robolectric.setupContentProvider(Gallery.class, IMAGES);
    return new Intent().setData(new Uri.Builder().scheme("content").authority(IMAGES).appendPath("image")
        .appendQueryParameter("path", file.getAbsolutePath()).build());
  }

  public static class Gallery extends ContentProvider {
    @Override public boolean onCreate() { return true; }

    @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
      // Whatever the projection, selection or order, the cursor has one DATA column and one row
      // holding the path parameter.
      MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
      c.addRow(new Object[] {uri.getQueryParameter("path")});
      return c;
    }

    @Override public String getType(Uri uri) { return "image/png"; }
    /**
     * Writes are ignored: insert gives null, delete and update report zero rows.
     */
    @Override public Uri insert(Uri uri, ContentValues values) { return null; }
    @Override public int delete(Uri uri, String s, String[] a) { return 0; }
    @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
  }
}
