/*
 * Checks the booking rules at their edges: the guest counter, when a quote or a submit is allowed,
 * server refusals shown as toasts, an answer that arrives after the form was left, and links that
 * open the reservations list. bookView() opens BookView straight in SecondView with the BOOK view
 * id, a home id and a title, so these tests skip the details page. Server refusals are checked by
 * their toast text and by which ViewFlipper child stays shown. Several tests set up state through
 * the API with the host's token before the app opens.
 */
package com.telnodex.android.booking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.viewpager.widget.ViewPager;

import com.telnodex.android.R;
import com.telnodex.android.common.enums.AppModel;
import com.telnodex.android.common.enums.ViewID;
import com.telnodex.android.module.book.BookView;
import com.telnodex.android.module.reserved.ReservedView;
import com.telnodex.android.module.second.SecondView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.Robolectric;

public class BookingRulesTest extends BookingTestBase {

  /**
   * launch() runs first; SecondView is then built with the intent that selects BookView for the
   * given home.
   */
  static Activity bookView(int home) {
    launch();
    Intent i = new Intent().putExtra("viewID", ViewID.BOOK.ordinal()).putExtra("id", home).putExtra("title", "home " + home);
    Activity second = Robolectric.buildActivity(SecondView.class, i).setup().get();
    settle();
    return second;
  }

  static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  /** Guests never go below 0; no quote without guests; a quote the server refuses shows its reason; clear disables submit. */
  @Test
  public void guestCountAndQuoteRules() throws Exception {
    signIn(GUEST, PASSWORD);
    Activity a = bookView(3); // the Shiraz house: 2 nights at least
    // Minus on an empty count leaves it empty rather than going below zero.
    click(a, R.id.fab_are_guest_negative);
    assertEquals("", text(a, R.id.txt_are_guest_count));
    LocalDate in = LocalDate.now(TEHRAN).plusDays(500);
    click(a, R.id.txtAddReaDate);
    // A one-night range with no guests yet: submit stays disabled and no total is shown.
    BookingJobsTest.pickRange(in, in.plusDays(1));
    assertFalse(a.findViewById(R.id.btn_are_submit).isEnabled());
    assertEquals("", text(a, R.id.txt_are_total));

    // The first guest brings a refusal for a stay shorter than the house's minimum; it is toasted
    // and the fee flipper stays on child 0.
    click(a, R.id.fab_are_guest_plus);
    assertEquals("The minimum stay is 2 nights", lastToast());
    assertEquals(0, ((ViewFlipper) a.findViewById(R.id.flp_are_fee)).getDisplayedChild());
    assertEquals("", text(a, R.id.txt_are_total));

    click(a, R.id.txtAddReaDate);
    // Two nights meet the minimum, so a total is shown and submit is enabled.
    BookingJobsTest.pickRange(in, in.plusDays(2));
    assertFalse(text(a, R.id.txt_are_total).isEmpty());
    assertTrue(a.findViewById(R.id.btn_are_submit).isEnabled());
    // Two minus taps starting from 1 stop at 0, and zero guests disable submit again.
    click(a, R.id.fab_are_guest_negative);
    click(a, R.id.fab_are_guest_negative);
    assertEquals("0", text(a, R.id.txt_are_guest_count));
    assertFalse(a.findViewById(R.id.btn_are_submit).isEnabled());
    click(a, R.id.fab_are_guest_plus);
    // Clear after a plus also leaves submit disabled.
    click(a, R.id.fab_are_guest_clear);
    assertFalse(a.findViewById(R.id.btn_are_submit).isEnabled());
  }

  /** A quote refused after the form sent its request and left for my reservations finds no view: it is dropped. */
  @Test
  public void lateAnswerAfterTheFormLeftIsDropped() throws Exception {
    signIn(GUEST, PASSWORD);
    Activity a = bookView(4); // the Kish suite: 2 guests at most
    LocalDate in = LocalDate.now(TEHRAN).plusDays(540);
    click(a, R.id.txtAddReaDate);
    // One night with 2 guests stays within the suite's limits.
    BookingJobsTest.pickRange(in, in.plusDays(1));
    click(a, R.id.fab_are_guest_plus);
    click(a, R.id.fab_are_guest_plus);
    catchCrashes();
    // Clicking without settling queues the submit, and then a third guest queues a quote over the
    // 2-guest limit. answer() delivers the first response, which moves the activity to
    // ReservedView.
    a.findViewById(R.id.btn_are_submit).performClick();
    a.findViewById(R.id.fab_are_guest_plus).performClick();
    answer();
    assertTrue(fragmentIn(a, R.id.frm_sec) instanceof ReservedView);
    // The remaining answers, the refused quote among them, are drained with no BookView left to
    // show them, and the list still ends on flipper child 1.
    while (answer()) { }
    assertEquals(1, ((ViewFlipper) a.findViewById(R.id.flp_res)).getDisplayedChild());
  }

  /** A cancel the server refuses (the host cancelled first) shows its reason and gives the dialog back. */
  @Test
  public void refusedCancelIsShown() {
    String ali = signIn(GUEST, PASSWORD);
    int id = reserve(ali, 2, 620, 1).get("id").getAsInt();
    Activity second = drawer(launch().get(), R.id.txt_men_reserved);
    // The host cancels through the API after the list has loaded, so the row is still on tab 0
    // when the guest tries to cancel.
    api("PATCH", "bookings/cancel", token(HOST), "h:booking_id", "" + id);
    row(page((ViewPager) second.findViewById(R.id.vpgRes), 0), "" + id).performClick();
    settle();
    Dialog d = dialog();
    tap(d, R.id.btn_res_det_cancel);
    assertEquals("This reservation cannot be cancelled", lastToast());
    // After the refusal the dialog's flipper is back on child 0.
    assertEquals(0, ((ViewFlipper) d.findViewById(R.id.flp_res_det)).getDisplayedChild());
  }

  /** A host cannot reserve a home of their own: the server's refusal is shown and the form stays. */
  @Test
  public void reservingOwnHomeIsRefused() throws Exception {
    signIn(HOST, PASSWORD);
    // Home 1 belongs to the signed-in host, so the server refuses the reservation.
    Activity a = bookView(1);
    LocalDate in = LocalDate.now(TEHRAN).plusDays(510);
    click(a, R.id.txtAddReaDate);
    BookingJobsTest.pickRange(in, in.plusDays(2));
    click(a, R.id.fab_are_guest_plus);
    click(a, R.id.btn_are_submit);
    assertEquals("You cannot reserve your own home", lastToast());
    assertTrue(fragmentIn(a, R.id.frm_sec) instanceof BookView);
    assertEquals(0, ((ViewFlipper) a.findViewById(R.id.flp_are)).getDisplayedChild());
  }

  /** The booking dialog is shared: a cancelled booking must not leave Cancel disabled for the next one. */
  @Test
  public void cancelIsOfferedAgainAfterACancelledBooking() {
    String ali = token(GUEST), sara = token(HOST);
    int cancelled = reserve(ali, 2, 520, 1).get("id").getAsInt();
    // The first reservation is cancelled by the host before the app opens, so it lists on tab 2;
    // the second stays waiting on tab 0.
    api("PATCH", "bookings/cancel", sara, "h:booking_id", "" + cancelled);
    int waiting = reserve(ali, 2, 530, 1).get("id").getAsInt();
    signIn(HOST, PASSWORD);
    settings().setMode(AppModel.HOST.getIndex());
    Activity second = drawer(launch().get(), R.id.txt_men_booking);
    ViewPager pager = second.findViewById(R.id.vpgBoo);

    row(page(pager, 2), "" + cancelled).performClick();
    settle();
    Dialog d = dialog();
    // Cancel is disabled for the cancelled booking. After dismissing, the dialog opened for the
    // waiting one must enable Cancel again and keep invoice details disabled.
    assertFalse(d.findViewById(R.id.btnBooCancel).isEnabled());
    d.dismiss();
    row(page(pager, 0), "" + waiting).performClick();
    settle();
    assertTrue(dialog().findViewById(R.id.btnBooCancel).isEnabled());
    assertFalse(dialog().findViewById(R.id.btnBooInvoiceDetails).isEnabled());
  }

  /** The links notifications carry for a reservation or a guest's payment open my reservations. */
  @Test
  public void reserveAndPaymentLinksOpenMyReservations() {
    signIn(GUEST, PASSWORD);
    launch();
    for (String link : new String[] {"application/reserve", "application/payment_user"}) {
      // Each link is the server base plus a path, opened in SecondView as ACTION_VIEW; the link is
      // passed as the assert message, so a failure names it.
      Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(server.base() + link));
      Activity second = Robolectric.buildActivity(SecondView.class, i).setup().get();
      settle();
      assertTrue(link, fragmentIn(second, R.id.frm_sec) instanceof ReservedView);
      assertEquals(1, ((ViewFlipper) second.findViewById(R.id.flp_res)).getDisplayedChild());
    }
  }
}
