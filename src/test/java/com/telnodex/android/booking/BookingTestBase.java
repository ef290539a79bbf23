package com.telnodex.android.booking;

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

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnodex.android.AppTestBase;

import java.time.LocalDate;
import java.time.ZoneId;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Helpers of the booking tests: the stand-in's guest (Ali) and host (Sara), requests made beside the app. */
abstract class BookingTestBase extends AppTestBase {
  static final String GUEST = "09120000002", HOST = "09120000001", PASSWORD = "1234";
  static final ZoneId TEHRAN = ZoneId.of("Asia/Tehran");

  static String token(String phone) {
    return post("user/signin", "phone", phone, "password", PASSWORD).get("token").getAsString();
  }

  /** Noon (Tehran) of the given day from today, in epoch seconds, as the stand-in counts days. */
  static long day(int fromToday) {
    return LocalDate.now(TEHRAN).plusDays(fromToday).atStartOfDay(TEHRAN).toEpochSecond() + 12 * 3600;
  }

  /** Ali asks for a stay; returns the new reservation (id, status, invoice_id ...). */
  static JsonObject reserve(String guestToken, int home, int fromDay, int nights) {
    api("POST", "resorts/reserve", guestToken, "resort_id", "" + home, "guests", "2",
        "check_in", "" + day(fromDay), "check_out", "" + day(fromDay + nights));
    return reservations(guestToken).get(0).getAsJsonObject();
  }

  static JsonArray reservations(String guestToken) {
    return api("GET", "reservations/list", guestToken).getAsJsonArray();
  }

  static JsonObject reservation(String guestToken, int id) {
    for (JsonElement e : reservations(guestToken)) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
    throw new AssertionError("no reservation " + id);
  }

  static void issueInvoice(String hostToken, int id) {
    api("POST", "bookings/issueInvoice", hostToken, "h:booking_id", "" + id);
  }

  /** Opens the payment page as the browser would. */
  static void payInBrowser(String url) {
    try (Response r = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
      if (!r.isSuccessful()) throw new AssertionError(url + " -> " + r.code());
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /** A browser and a dialer, so the app's resolveActivity checks find a handler. */
  static void installBrowserAndDialer() {
    handler(Intent.ACTION_VIEW, "http");
    handler(Intent.ACTION_DIAL, "tel");
  }

  /** The page view the pager shows for a tab (selecting it as a tap on the tab would). */
  static View page(ViewPager pager, int position) {
    pager.setCurrentItem(position, false);
    settle();
    for (int i = 0; i < pager.getChildCount(); i++) {
      View child = pager.getChildAt(i);
      try {
        java.lang.reflect.Field f = ViewPager.LayoutParams.class.getDeclaredField("position");
        f.setAccessible(true);
        if (!((ViewPager.LayoutParams) child.getLayoutParams()).isDecor && f.getInt(child.getLayoutParams()) == position) {
          measure(child);
          return child;
        }
      } catch (ReflectiveOperationException e) {
        throw new AssertionError(e);
      }
    }
    throw new AssertionError("no page " + position);
  }

  private static void measure(View v) {
    v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    v.layout(0, 0, 480, 2000);
  }

  static Dialog dialog() {
    return ShadowDialog.getLatestDialog();
  }

  static String textOf(Dialog d, int id) {
    return ((TextView) d.findViewById(id)).getText().toString();
  }

  static void tap(Dialog d, int id) {
    d.findViewById(id).performClick();
    settle();
  }

  private static Throwable crash;

  /** From now on an error the app's callbacks throw (which would end the app) fails answer(). */
  static void catchCrashes() {
    crash = null;
    io.reactivex.plugins.RxJavaPlugins.setErrorHandler(e -> crash = e);
  }

  /** Answers the oldest waiting request and runs what it posts; false when none waits. */
  static boolean answer() {
    boolean answered = runOneRequest();
    if (crash != null) throw new AssertionError("the app crashed", crash);
    return answered;
  }

  /** The rows of a tab's list, the load-more footer included. */
  static int rows(ViewPager pager, int tab) {
    return ((androidx.recyclerview.widget.RecyclerView) page(pager, tab)).getAdapter().getItemCount();
  }
}
