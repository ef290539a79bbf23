package com.telnodex.android.messages;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telnodex.android.AppTestBase;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the messages, invoices, packages and calendar tests (stand-in users Ali and Sara). */
abstract class MessagesTestBase extends AppTestBase {
  static final String GUEST = "09120000002", HOST = "09120000001", PASSWORD = "1234";

  /** A GET of the stand-in with the access token; its JSON. */
  static JsonElement api(String path, String token) {
    Request r = new Request.Builder().url(server.base() + path).header("access_token", token).build();
    try (Response res = new OkHttpClient().newCall(r).execute()) {
      String text = res.body().string();
      if (!res.isSuccessful()) throw new AssertionError(path + " -> " + res.code() + " " + text);
      return JsonParser.parseString(text);
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /** Opens a URL as the browser would. */
  static void browse(String url) {
    try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
      if (!r.isSuccessful()) throw new AssertionError(url + " -> " + r.code());
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /** A browser, so the app's resolveActivity checks find a handler for http links. */
  static void installBrowser() {
    handler(Intent.ACTION_VIEW, "http");
  }

  /** The list with this id, laid out so its rows exist. */
  static RecyclerView list(Activity activity, int id) {
    View root = activity.getWindow().getDecorView();
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 20000);
    return activity.findViewById(id);
  }

  static String textOf(View root, int id) {
    return ((TextView) root.findViewById(id)).getText().toString();
  }

  static String textOf(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  static Dialog dialog() {
    return ShadowDialog.getLatestDialog();
  }

  /** Taps a view and lets the requests it sent finish. */
  static void tap(View v) {
    v.performClick();
    settle();
  }
}
