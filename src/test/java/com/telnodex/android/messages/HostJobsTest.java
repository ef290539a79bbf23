/*
 * Checks the host-mode screens reached from the drawer: invoices with their details dialog and PDF
 * link, the package catalogue and buying a package, and invoice and booking paging with a
 * load-more footer. It also covers a refused booking cancel and adding, editing and deleting
 * calendar entries. Each test signs in through hostLaunch, reads the expected data straight from
 * the server with api, and compares it with what the screen binds. Tests that change server state
 * either restore it in a finally block or assert against a count taken first. pageWith, pickDays
 * and day find views that a normal layout pass would not reach.
 */
package com.telnodex.android.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.timepicker.CalendarDay;
import app.timepicker.DateRangePickerDialog;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnodex.android.R;
import com.telnodex.android.common.enums.AppModel;
import com.telnodex.android.module.origin.OriginView;
import com.telnodex.android.module.timing.TimingView;

import java.time.LocalDate;
import java.time.ZoneId;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Issue 9: the host's invoices, packages and calendar. */
public class HostJobsTest extends MessagesTestBase {

  /** Signs the user in, starts the launcher and switches the menu to host mode. */
  static OriginView hostLaunch(String phone) {
    signIn(phone, PASSWORD);
    OriginView origin = launch().get();
    // The mode is read from saved settings, and the switch is clicked only when it is not already
    // host mode.
    if (settings().getMode() != AppModel.HOST.getIndex()) click(origin, R.id.txt_men_switch);
    return origin;
  }

  static String str(int id) {
    // Resolves resource strings through the application, so expectations match the texts the app
    // itself shows.
    return RuntimeEnvironment.getApplication().getString(id);
  }

  @Test
  public void invoicesAreListedAndTheDialogShowsLinesAndOpensThePdf() {
    installBrowser();
    OriginView origin = hostLaunch(HOST);
    String token = settings().getToken();
    Activity second = drawer(origin, R.id.txt_men_invoice);
    JsonArray invoices = api("invoices/getOwnerInvoices?offset=0&limit=20", token).getAsJsonArray();
    RecyclerView list = list(second, R.id.rcy_inv);
    assertEquals(2, ((ViewFlipper) second.findViewById(R.id.flp_inv)).getDisplayedChild());
    // The footer row appears only after a full page: 20 invoices give 21 items, while 7 give 7.
    assertEquals(invoices.size() + (invoices.size() % 20 == 0 ? 1 : 0), list.getAdapter().getItemCount());
    JsonObject inv = invoices.get(0).getAsJsonObject();
    View row = list.findViewHolderForAdapterPosition(0).itemView;
    assertEquals(inv.get("subject").getAsString(), textOf(row, R.id.txt_inv_subject));
    assertEquals(inv.get("price").getAsString(), textOf(row, R.id.txt_inv_price));
    assertEquals(inv.get("invoice_type").getAsString(), textOf(row, R.id.txt_inv_type));

    tap(row);
    // The details dialog is a DialogFragment found by its tag; requireView throws if it has no
    // view.
    Fragment f = ((AppCompatActivity) second).getSupportFragmentManager().findFragmentByTag("InvoiceDetailsView");
    View d = ((DialogFragment) f).requireView();
    JsonObject owner = api("invoices/getOwnerInvoice?invoice_id=" + inv.get("id").getAsInt(), token).getAsJsonObject();
    // Child 2 of the details flipper is the loaded state, compared with the single-invoice reply.
    assertEquals(2, ((ViewFlipper) d.findViewById(R.id.flp_ind)).getDisplayedChild());
    assertEquals(owner.get("resorts_name").getAsString(), textOf(d, R.id.txt_ind_title));
    assertEquals(owner.get("buyer_name").getAsString(), textOf(d, R.id.txt_ind_full_name));
    tap(d.findViewById(R.id.btn_ind_owner_get_invoice));
    Intent pdf = shadowOf(second).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, pdf.getAction());
    // The PDF link is the reply's pdf path appended to the saved API base.
    assertEquals(settings().getApi() + owner.get("pdf").getAsString(), pdf.getDataString());
  }

  @Test
  public void packagesShowAndBuyingOneReloadsMyPackage() {
    installBrowser();
    OriginView origin = hostLaunch(HOST);
    String token = settings().getToken();
    // Read before buying, so the finally block can buy back the same package.
    JsonObject mine = api("pkg/mypackage", token).getAsJsonObject();
    try {
      Activity second = drawer(origin, R.id.txt_men_package);
      assertEquals(View.VISIBLE, second.findViewById(R.id.crd_pac_my_package).getVisibility());
      assertEquals(mine.get("package_name").getAsString(), textOf(second, R.id.txt_pac_name));
      int allowed = mine.get("allowed_normal").getAsInt();
      // An allowed_normal of -1 shows as the ultimate label, and any other value shows as its
      // number.
      assertEquals(allowed == -1 ? str(R.string.str_ultimate) : "" + allowed, textOf(second, R.id.txt_pac_allowed));

      JsonArray catalogue = api("pkg/list?offset=0&limit=20", token).getAsJsonArray();
      RecyclerView list = list(second, R.id.rcy_pac);
      assertEquals(catalogue.size(), list.getAdapter().getItemCount());
      View silver = row(list, "Silver");
      assertEquals("500000", textOf(silver, R.id.txt_pac_price));
      assertEquals("3 " + str(R.string.str_month), textOf(silver, R.id.txt_pac_priod));
      assertEquals(str(R.string.str_lim), textOf(silver, R.id.txt_pac_limit));

      tap(silver.findViewById(R.id.img_pac_menu));
      // Buying opens the purchase URL for a result instead of paying inside the screen.
      tap(dialog().findViewById(R.id.txt_pac_buy));
      ShadowActivity.IntentForResult buy = shadowOf(second).getNextStartedActivityForResult();
      assertEquals(1200, buy.requestCode);
      // The URL carries the package id and the access token as query parameters.
      assertEquals(settings().getApi() + "payment/purchasePackage?package_id=2&access_token=" + token,
          buy.intent.getDataString());

      browse(buy.intent.getDataString());
      // Handing RESULT_OK back to the screen starts the reload of my package.
      shadowOf(second).receiveResult(buy.intent, Activity.RESULT_OK, null);
      list.requestLayout(); // a layout pass while the reload runs keeps the rows shown
      assertEquals(catalogue.size(), list(second, R.id.rcy_pac).getChildCount());
      settle();
      // After settle the card shows the bought package and its allowance of 10.
      assertEquals("Silver", textOf(second, R.id.txt_pac_name));
      assertEquals("10", textOf(second, R.id.txt_pac_allowed));
    } finally {
      // Buys back the package held before the test, even when an assertion above failed, so later
      // tests see the same allowance.
      browse(settings().getApi() + "payment/purchasePackage?package_id=" + mine.get("current_pack").getAsInt() + "&access_token=" + token);
    }
  }

  /** Exactly a page of invoices: an offline or refused load-more gives the arrow back; an empty next page keeps the list. */
  @Test
  public void aFullPageOfInvoicesLoadsMoreAndTheFooterComesBackAfterAFailedTry() {
    OriginView origin = hostLaunch(HOST);
    String token = settings().getToken();
    // Makes one purchase of package 3 for each invoice missing below 20, so the first page is
    // full.
    for (int i = api("invoices/getOwnerInvoices?offset=0&limit=100", token).getAsJsonArray().size(); i < 20; i++)
      browse(settings().getApi() + "payment/purchasePackage?package_id=3&access_token=" + token);
    Activity second = drawer(origin, R.id.txt_men_invoice);
    assertEquals(21, list(second, R.id.rcy_inv).getAdapter().getItemCount());

    // Goes offline and keeps the returned network info to restore afterwards.
    NetworkInfo online = network(null);
    tap(invoiceFooter(second));
    // After the failed offline load the footer comes back visible.
    assertEquals(View.VISIBLE, invoiceFooter(second).getVisibility());
    network(online);
    // With a rejected token the load fails on the server side instead.
    settings().setToken("expired-token");
    tap(invoiceFooter(second));
    assertEquals(View.VISIBLE, invoiceFooter(second).getVisibility());
    settings().setToken(token);
    // With the real token the next page is empty, so the list keeps its 20 rows plus the footer
    // and stays loaded.
    tap(invoiceFooter(second));
    assertEquals(2, ((ViewFlipper) second.findViewById(R.id.flp_inv)).getDisplayedChild());
    assertEquals(21, list(second, R.id.rcy_inv).getAdapter().getItemCount());
  }

  static View invoiceFooter(Activity second) {
    // Looked up again on each call from position 20 of the current adapter.
    return list(second, R.id.rcy_inv).findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.imgMore);
  }

  /** Host bookings: a full page shows the footer, which loads the next page once; a refused cancel leaves the dialog and says why. */
  @Test
  public void hostBookingsLoadMoreFromTheFooterAndARefusedCancelIsShown() {
    // The guest's token, used to make and later withdraw the bookings the host sees.
    String ali = post("user/signin", "phone", GUEST, "password", PASSWORD).get("token").getAsString();
    ZoneId tehran = ZoneId.of("Asia/Tehran");
    for (int i = 0; i < 21; i++) {
      // Noon Tehran time on day 600+2i from today: i=0 gives 600 days ahead and i=20 gives 640.
      // Each stay is one night of 86400 s, so two-day steps never overlap.
      long in = LocalDate.now(tehran).plusDays(600 + 2 * i).atStartOfDay(tehran).toEpochSecond() + 12 * 3600;
      api("POST", "resorts/reserve", ali, "resort_id", "4", "guests", "2", "check_in", "" + in, "check_out", "" + (in + 86400));
    }
    // The first entry of the guest's list is taken as the newest booking.
    String newest = api("reservations/list", ali).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
    Activity second = drawer(hostLaunch(HOST), R.id.txt_men_booking);
    RecyclerView active = pageWith(second, newest);
    assertEquals(21, active.getAdapter().getItemCount()); // the 20 newest and the load-more row
    tap(active.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.imgMore));
    active = pageWith(second, newest);
    assertEquals(22, active.getAdapter().getItemCount()); // + the last new one and the seeded request, none twice

    api("PATCH", "reservations/cancel", ali, "h:booking_id", newest); // the guest withdraws meanwhile
    row(active, newest).performClick();
    Dialog d = dialog();
    // The host's cancel of a booking the guest already withdrew is refused; the test expects the
    // dialog closed, its flipper back at child 0 and the server's message as a toast.
    tap(d.findViewById(R.id.btnBooCancel));
    assertFalse(d.isShowing());
    assertEquals(0, ((ViewFlipper) d.findViewById(R.id.flpBooDetails)).getDisplayedChild());
    assertEquals("This booking is already cancelled", lastToast());
  }

  /** The laid-out list of the bookings tab that shows this booking. */
  static RecyclerView pageWith(Activity second, String booking) {
    View root = second.getWindow().getDecorView();
    // 20000 pixels tall, so a long bookings list binds every row, including the one sought.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 20000);
    // The parent of the found row is the list of the tab that shows it.
    return (RecyclerView) row(root, booking).getParent();
  }

  /** Taps the start and end day (of the month the picker shows) in the range picker. */
  static void pickDays(int from, int to) {
    // The latest dialog must be the range picker; anything else throws ClassCastException.
    DateRangePickerDialog picker = (DateRangePickerDialog) dialog();
    tap(day(picker.getWindow().getDecorView(), from));
    tap(day(picker.getWindow().getDecorView(), to));
  }

  static View day(View v, int day) {
    // Depth-first search on the CalendarDay tag: returns the first view in tree order whose day
    // matches, or null if none does.
    if (v.getTag() instanceof CalendarDay && ((CalendarDay) v.getTag()).getDay() == day) return v;
    if (v instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
        View found = day(((ViewGroup) v).getChildAt(i), day);
        if (found != null) return found;
      }
    return null;
  }

  static JsonArray calendar(String token, int home) {
    // Reads up to 100 calendar entries of the home.
    return api("resorts/calendar/get?resort_id=" + home + "&offset=0&limit=100", token).getAsJsonArray();
  }

  /** Opens the calendar of the host's home with this title: my homes → the home's dialog → calendar. */
  static Activity openCalendar(OriginView origin, String title) {
    Activity houses = drawer(origin, R.id.txt_men_houses);
    tap(row(list(houses, R.id.rcy_hho), title));
    // The timing button opens a new activity, whose frm_sec must hold a TimingView.
    tap(dialog().findViewById(R.id.btnHhoTiming));
    Activity timing = next(houses);
    assertTrue(fragmentIn(timing, R.id.frm_sec) instanceof TimingView);
    return timing;
  }

  @Test
  public void calendarEntriesAreAddedEditedAndDeleted() {
    OriginView origin = hostLaunch(HOST);
    String token = settings().getToken();
    // The calendar is read by id 5 while the screen is found by the title Forest cottage, so both
    // must name the same home.
    int home = 5;
    Activity timing = openCalendar(origin, "Forest cottage");
    int before = calendar(token, home).size();

    // add: a date range with its own price
    click(timing, R.id.fabAddTiming);
    Dialog form = dialog();
    tap(form.findViewById(R.id.txtDate));
    // Days 10 to 12 of the month the picker opens on.
    pickDays(10, 12);
    assertFalse(textOf(form.getWindow().getDecorView(), R.id.txtDate).isEmpty());
    ((RadioButton) form.findViewById(R.id.rdoChangePrice)).setChecked(true);
    ((TextInputLayout) form.findViewById(R.id.edtPrice)).getEditText().setText("750000");
    tap(form.findViewById(R.id.btnChangeTiming));
    JsonArray entries = calendar(token, home);
    assertEquals(before + 1, entries.size());
    JsonObject added = null;
    // Type 2 is a price change; the loop keeps the last such entry in the returned order.
    for (JsonElement e : entries) if (e.getAsJsonObject().get("type").getAsInt() == 2) added = e.getAsJsonObject();
    assertEquals(750000, added.get("price").getAsInt());
    assertFalse(form.isShowing());
    RecyclerView list = list(timing, R.id.rcyTiming);
    View row = row(list, str(R.string.str_change_the_price));
    assertEquals(View.VISIBLE, row.findViewById(R.id.txtPrice).getVisibility());

    // edit: the same entry becomes closed days
    tap(row.findViewById(R.id.imgMenu));
    tap(dialog().findViewById(R.id.txtEdit));
    // Edit reuses the same form dialog, with its button relabelled.
    assertEquals(str(R.string.str_edit_timing), textOf(form.getWindow().getDecorView(), R.id.btnChangeTiming));
    tap(form.findViewById(R.id.txtDate));
    pickDays(14, 15);
    ((RadioButton) form.findViewById(R.id.rdoDisable)).setChecked(true);
    tap(form.findViewById(R.id.btnChangeTiming));
    JsonObject edited = null;
    // Matches on the added entry's uuid, so the edit must have changed that entry rather than
    // added another.
    for (JsonElement e : calendar(token, home))
      if (e.getAsJsonObject().get("uuid").getAsString().equals(added.get("uuid").getAsString())) edited = e.getAsJsonObject();
    assertEquals(1, edited.get("type").getAsInt());
    // A type 1 entry, closed days, carries no price: the field is either absent or JSON null.
    assertTrue(edited.get("price") == null || edited.get("price").isJsonNull());
    row = row(list(timing, R.id.rcyTiming), str(R.string.str_close_the_booking));
    assertEquals(View.GONE, row.findViewById(R.id.txtPrice).getVisibility());

    // delete it
    tap(row.findViewById(R.id.imgMenu));
    tap(dialog().findViewById(R.id.txtDelete));
    // Deleting brings the count back to the one taken before the test.
    assertEquals(before, calendar(token, home).size());
    assertNull(text(list(timing, R.id.rcyTiming), str(R.string.str_close_the_booking)));
  }
}
