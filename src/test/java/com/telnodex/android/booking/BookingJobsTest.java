/*
 * Runs the booking flows end to end against the test server. On the guest side it quotes and sends
 * a reservation, then pays, cancels, reviews and pages through the reservations; on the host side
 * it confirms and cancels bookings. Most reservations are made straight through the API with
 * reserve(), and invoices and payments are set up the same way. The app is then opened through the
 * drawer, rows are found by reservation id on each ViewPager tab, and tapping a row opens its
 * detail dialog. Each status change is checked twice, once in the server's record and once in the
 * tab where the row now appears.
 */
package com.telnodex.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.ViewFlipper;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.ViewPager;

import app.timepicker.CalendarDay;
import app.timepicker.DateRangePickerDialog;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.telnodex.android.R;
import com.telnodex.android.common.enums.AppModel;
import com.telnodex.android.module.book.BookView;
import com.telnodex.android.module.details.DetailsView;
import com.telnodex.android.module.reserved.ReservedView;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import saman.zamani.persiandate.PersianDate;

public class BookingJobsTest extends BookingTestBase {

  /** Picks the range in the picker BookView opened, as taps on two days would. */
  static void pickRange(LocalDate from, LocalDate to) throws Exception {
    // Takes the picker that BookView opened and reads its private listener field by reflection,
    // then hands both days straight to the listener; settle() runs whatever the selection queued.
    DateRangePickerDialog picker = (DateRangePickerDialog) dialog();
    java.lang.reflect.Field f = DateRangePickerDialog.class.getDeclaredField("listener");
    f.setAccessible(true);
    ((DateRangePickerDialog.OnRangeDateSelectedListener) f.get(picker)).onRangeDateSelected(jalali(from), jalali(to));
    settle();
  }

  /**
   * Converts a Gregorian date, taken at the start of that day in the device's zone, into the
   * Jalali year, month and day that CalendarDay holds.
   */
  static CalendarDay jalali(LocalDate d) {
    PersianDate p = new PersianDate(Date.from(d.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    return new CalendarDay(p.getShYear(), p.getShMonth(), p.getShDay());
  }

  /** Home page → reserve → dates and guests → quote → submit → my reservations lists it as waiting. */
  @Test
  public void reservationRequestIsQuotedSentAndListed() throws Exception {
    signIn(GUEST, PASSWORD);
    launch();
    // DetailsView is built directly for home 1; its reserve button opens the second activity,
    // whose frm_sec must hold BookView.
    Activity details = Robolectric.buildActivity(DetailsView.class, new Intent().putExtra("id", 1)).setup().get();
    settle();
    click(details, R.id.btn_det_reserve);
    Activity second = next(details);
    assertTrue(fragmentIn(second, R.id.frm_sec) instanceof BookView);

    // a Wednesday far ahead, 3 nights: Wed at 3,000,000, Thu and Fri at the weekend 3,500,000
    LocalDate in = LocalDate.now(TEHRAN).plusDays(400);
    while (in.getDayOfWeek() != DayOfWeek.WEDNESDAY) in = in.plusDays(1);
    // The stay runs from that Wednesday to the Saturday three days later, giving the nights of
    // Wednesday, Thursday and Friday.
    click(second, R.id.txtAddReaDate);
    pickRange(in, in.plusDays(3));
    // Eight taps on plus, starting from an empty count, give 8 guests.
    for (int i = 0; i < 8; i++) click(second, R.id.fab_are_guest_plus);
    assertEquals("8", ((android.widget.TextView) second.findViewById(R.id.txt_are_guest_count)).getText().toString());

    // 8 guests on a base of 6: 2 × 300,000 × 3 nights; 10% off from 3 nights; 9% tax; deposit apart
    assertEquals("10000000 Toman", textIn(second, R.id.txt_are_cost_nights));
    assertEquals("1800000 Toman", textIn(second, R.id.txt_are_cost_guests));
    assertEquals("500000 Toman", textIn(second, R.id.txt_are_cleaning_cost));
    // The offer is 10% of nights plus guests: 10,000,000 + 1,800,000 = 11,800,000, which gives
    // 1,180,000. Tax is 9% of 10,000,000 + 1,800,000 + 500,000 − 1,180,000 = 11,120,000, which
    // gives 1,000,800.
    assertEquals("1180000 Toman", textIn(second, R.id.txt_are_offer));
    assertEquals("1000800 Toman", textIn(second, R.id.txt_are_tax));
    assertEquals("2000000 Toman", textIn(second, R.id.txt_are_mortgage));
    // The total is 11,120,000 + 1,000,800 = 12,120,800; the 2,000,000 deposit is not part of it.
    assertEquals("12120800 Toman", textIn(second, R.id.txt_are_total));
    assertTrue(second.findViewById(R.id.btn_are_submit).isEnabled());

    // Submitting replaces BookView with ReservedView in the same activity.
    click(second, R.id.btn_are_submit);
    assertEquals("Reservation request sent", lastToast());
    assertTrue(fragmentIn(second, R.id.frm_sec) instanceof ReservedView);
    // The first reservation the server lists for the signed-in token must carry home 1, status 3
    // and the total shown on screen; its row on the first tab must read as waiting.
    JsonObject mine = reservations(settings().getToken()).get(0).getAsJsonObject();
    assertEquals(1, mine.get("resort_id").getAsInt());
    assertEquals(3, mine.get("status").getAsInt());
    assertEquals("12120800", mine.get("total_price").getAsString());
    View row = row(page((ViewPager) second.findViewById(R.id.vpgRes), 0), mine.get("id").getAsString());
    assertNotNull(text(row, "Waiting for the host"));
  }

  /** Tabs by status, the dialog, cancel, pay and the return, the invoice, call and the home button. */
  @Test
  public void myReservationsCancelPayInvoiceCallHome() {
    installBrowserAndDialer();
    String ali = signIn(GUEST, PASSWORD), sara = token(HOST);
    // Two reservations are made for the guest, and only the second is invoiced by the host, so its
    // dialog enables pay but not review.
    int waiting = reserve(ali, 2, 420, 2).get("id").getAsInt();
    int payable = reserve(ali, 5, 430, 2).get("id").getAsInt();
    issueInvoice(sara, payable);

    Activity second = drawer(launch().get(), R.id.txt_men_reserved);
    ViewPager pager = second.findViewById(R.id.vpgRes);
    assertEquals(1, ((ViewFlipper) second.findViewById(R.id.flp_res)).getDisplayedChild());
    row(page(pager, 0), "" + waiting);
    row(page(pager, 0), "" + payable).performClick();
    settle();
    Dialog d = dialog();
    assertEquals("" + payable, textOf(d, R.id.txt_res_det_billing));
    assertEquals("Invoice issued", textOf(d, R.id.txt_res_det_status));
    assertTrue(d.findViewById(R.id.btn_res_det_pay).isEnabled());
    assertFalse(d.findViewById(R.id.btn_res_det_send_review).isEnabled());

    // pay: the browser gets the payment link; back in the app the list reloads with the stay paid
    tap(d, R.id.btn_res_det_pay);
    // Pay starts the browser for a result, with request code 1300 and the server's payment URL for
    // this reservation's invoice.
    ShadowActivity.IntentForResult pay = shadowOf(second).getNextStartedActivityForResult();
    assertEquals(1300, pay.requestCode);
    String invoice = reservation(ali, payable).get("invoice_id").getAsString();
    assertEquals(server.base() + "payment/pay?invoice_id=" + invoice, pay.intent.getDataString());
    // The payment URL is visited and RESULT_OK is handed back to the activity; after settling, the
    // reloaded list shows the stay on tab 1.
    payInBrowser(pay.intent.getDataString());
    shadowOf(second).receiveResult(pay.intent, Activity.RESULT_OK, null);
    settle();
    row(page(pager, 1), "" + payable);

    // cancel the waiting one
    row(page(pager, 0), "" + waiting).performClick();
    settle();
    tap(dialog(), R.id.btn_res_det_cancel);
    assertEquals("Reservation cancelled", lastToast());
    // Cancelling sets the server status to 6 and moves the row from tab 0 to tab 2.
    assertEquals(6, reservation(ali, waiting).get("status").getAsInt());
    assertNull(text(page(pager, 0), "" + waiting));
    row(page(pager, 2), "" + waiting);

    // the paid one: invoice dialog, call the host, the home's page
    row(page(pager, 1), "" + payable).performClick();
    settle();
    d = dialog();
    tap(d, R.id.btn_res_det_invoice_details);
    // The invoice opens as its own dialog fragment, found by its tag rather than through the
    // detail dialog.
    DialogFragment invoiceView = (DialogFragment) ((androidx.appcompat.app.AppCompatActivity) second)
        .getSupportFragmentManager().findFragmentByTag("InvoiceDetailsView");
    View inv = invoiceView.requireView();
    assertEquals(1, ((ViewFlipper) inv.findViewById(R.id.flp_ind)).getDisplayedChild());
    assertEquals("Paid", ((android.widget.TextView) inv.findViewById(R.id.txt_ind_status)).getText().toString());
    invoiceView.dismiss();
    settle();

    row(page(pager, 1), "" + payable).performClick();
    settle();
    tap(dialog(), R.id.fab_res_det_call);
    Intent dial = shadowOf(second).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    // The dial intent carries the owner's mobile number as the server records it on the
    // reservation.
    assertEquals("tel:" + reservation(ali, payable).get("owner_mobile").getAsString(), dial.getDataString());

    row(page(pager, 1), "" + payable).performClick();
    settle();
    // The home button opens DetailsView with the id of the home the reservation was made on, 5.
    tap(dialog(), R.id.btn_res_det_home_details);
    Intent home = shadowOf(second).getNextStartedActivity();
    assertEquals(DetailsView.class.getName(), home.getComponent().getClassName());
    assertEquals(5, home.getIntExtra("id", 0));
  }

  /** A paid stay is reviewed with six ratings and a comment, which the home's comments then show. */
  @Test
  public void reviewReachesTheHomesComments() {
    String ali = signIn(GUEST, PASSWORD);
    // The reservation is invoiced by the host and paid before the app opens, so it already sits on
    // tab 1.
    int id = reserve(ali, 4, 440, 1).get("id").getAsInt();
    issueInvoice(token(HOST), id);
    payInBrowser(server.base() + "payment/pay?invoice_id=" + reservation(ali, id).get("invoice_id").getAsString());

    Activity second = drawer(launch().get(), R.id.txt_men_reserved);
    row(page((ViewPager) second.findViewById(R.id.vpgRes), 1), "" + id).performClick();
    settle();
    tap(dialog(), R.id.btn_res_det_send_review);
    Dialog review = dialog();
    int[] bars = {R.id.rte_res_1, R.id.rte_res_2, R.id.rte_res_3, R.id.rte_res_4, R.id.rte_res_5, R.id.rte_res_6};
    // i % 5 + 1 gives the six bars the ratings 1, 2, 3, 4, 5 and 1.
    for (int i = 0; i < 6; i++) ((RatingBar) review.findViewById(bars[i])).setRating(i % 5 + 1);
    // Adding the id makes the comment unique, so finding it among the home's comments ties it to
    // this review.
    String comment = "Sea view as promised " + id;
    ((TextInputLayout) review.findViewById(R.id.edt_res_review)).getEditText().setText(comment);
    tap(review, R.id.btn_res_submit);
    assertEquals("Your review was sent", lastToast());
    assertFalse(review.isShowing());
    // Comments are read back through the API for home 4, the home reserved above.
    assertTrue(api("GET", "resorts/getComments?id=4", null).toString().contains(comment));
  }

  /** Host: tabs by status, confirm issues the invoice, cancel, then for a paid stay call, invoice and home. */
  @Test
  public void hostBookingsConfirmCancelInvoiceCallHome() {
    installBrowserAndDialer();
    // Both reservations are made with the guest's token before the host signs in and the app is
    // switched to host mode.
    String ali = token(GUEST);
    int confirm = reserve(ali, 4, 450, 2).get("id").getAsInt();
    int cancel = reserve(ali, 4, 460, 2).get("id").getAsInt();
    signIn(HOST, PASSWORD);
    settings().setMode(AppModel.HOST.getIndex());
    Activity origin = launch().get();

    Activity second = drawer(origin, R.id.txt_men_booking);
    ViewPager pager = second.findViewById(R.id.vpgBoo);
    row(page(pager, 0), "" + confirm).performClick();
    settle();
    Dialog d = dialog();
    // A waiting booking offers the invoice button but not invoice details. Issuing the invoice
    // closes the dialog and sets status 4, while the row stays on tab 0 as Invoice issued.
    assertEquals("Waiting for the host", textOf(d, R.id.txtBooStatus));
    assertTrue(d.findViewById(R.id.btnBooInvoice).isEnabled());
    assertFalse(d.findViewById(R.id.btnBooInvoiceDetails).isEnabled());
    tap(d, R.id.btnBooInvoice);
    assertFalse(d.isShowing());
    assertEquals(4, reservation(ali, confirm).get("status").getAsInt());
    assertNotNull(text(row(page(pager, 0), "" + confirm), "Invoice issued"));

    row(page(pager, 0), "" + cancel).performClick();
    settle();
    tap(dialog(), R.id.btnBooCancel);
    // The host's cancel sets status 6 and moves the row to tab 2.
    assertEquals(6, reservation(ali, cancel).get("status").getAsInt());
    row(page(pager, 2), "" + cancel);

    payInBrowser(server.base() + "payment/pay?invoice_id=" + reservation(ali, confirm).get("invoice_id").getAsString());
    // After payment the drawer is opened again, so a fresh list shows the paid booking on tab 1.
    second = drawer(origin, R.id.txt_men_booking);
    pager = second.findViewById(R.id.vpgBoo);
    row(page(pager, 1), "" + confirm).performClick();
    settle();
    d = dialog();
    assertTrue(((FloatingActionButton) d.findViewById(R.id.fabBooCall)).isOrWillBeShown());
    tap(d, R.id.fabBooCall);
    // For the paid booking the call button is shown, and it dials GUEST, the guest's number.
    assertEquals("tel:" + GUEST, shadowOf(second).getNextStartedActivity().getDataString());

    row(page(pager, 1), "" + confirm).performClick();
    settle();
    tap(dialog(), R.id.btnBooInvoiceDetails);
    DialogFragment invoiceView = (DialogFragment) ((androidx.appcompat.app.AppCompatActivity) second)
        .getSupportFragmentManager().findFragmentByTag("InvoiceDetailsView");
    View inv = invoiceView.requireView();
    // The host's invoice view is on flipper child 2 and shows the home's title and the guest's
    // number.
    assertEquals(2, ((ViewFlipper) inv.findViewById(R.id.flp_ind)).getDisplayedChild());
    assertEquals("Sea view suite", ((android.widget.TextView) inv.findViewById(R.id.txt_ind_title)).getText().toString());
    assertEquals(GUEST, ((android.widget.TextView) inv.findViewById(R.id.txt_ind_number)).getText().toString());
    invoiceView.dismiss();
    settle();

    row(page(pager, 1), "" + confirm).performClick();
    settle();
    tap(dialog(), R.id.btnBooHome);
    Intent home = shadowOf(second).getNextStartedActivity();
    assertEquals(DetailsView.class.getName(), home.getComponent().getClassName());
    assertEquals(4, home.getIntExtra("id", 0));
  }

  /** 21 reservations: the first page holds 20 in all tabs; the footer of any tab loads the rest once. */
  @Test
  public void myReservationsLoadTheNextPage() {
    String ali = signIn(GUEST, PASSWORD);
    // Nineteen reservations are made on home 2, with the second argument stepping 600, 602 and so
    // on up to 636.
    for (int i = 0; i < 19; i++) reserve(ali, 2, 600 + 2 * i, 1);
    // The first listed reservation is cancelled through the API before the app opens.
    api("PATCH", "reservations/cancel", ali, "h:booking_id", reservations(ali).get(0).getAsJsonObject().get("id").getAsString());

    Activity second = drawer(launch().get(), R.id.txt_men_reserved);
    ViewPager pager = second.findViewById(R.id.vpgRes);
    // Before the more tap, tab 0 counts 19 + 1 and tab 2 counts 1 + 1. After tapping the footer on
    // tab 2, all three tabs reload to 19, 1 and 1, which add up to 21, and the extra one in each
    // earlier count is gone.
    assertEquals(19 + 1, rows(pager, 0));
    assertEquals(1 + 1, rows(pager, 2));
    page(pager, 2).findViewById(R.id.imgMore).performClick();
    settle();
    assertEquals(19, rows(pager, 0));
    assertEquals(1, rows(pager, 1));
    assertEquals(1, rows(pager, 2));
  }

  /**
   * Reads the text of the TextView with this id in the activity.
   */
  static String textIn(Activity a, int id) {
    return ((android.widget.TextView) a.findViewById(id)).getText().toString();
  }
}
