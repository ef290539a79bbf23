/*
 * Covers the failure and validation paths behind the messages, calendar and invoice screens. These
 * are a refused session, an empty or refused reply, a calendar form with missing or rejected
 * input, paging of the invoice list, and a data message without a sender. A refusal is produced by
 * swapping the stored token for an unknown one around a single action and restoring it right
 * after, so later steps run with a valid session. Checking that pendingRequests() is zero proves
 * that local validation sent nothing.
 */
package com.telnodex.android.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.telnodex.android.R;
import com.telnodex.android.common.services.FCMService;
import com.telnodex.android.module.origin.OriginView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules and error paths the messages, invoices and calendar jobs rest on. */
public class MessagesRulesTest extends MessagesTestBase {

  @Test
  public void refusedRequestsShowTheServersMessageAndKeepWhatIsShown() {
    signIn(GUEST, PASSWORD);
    OriginView origin = launch().get();
    // The valid token is kept so it can be restored after each refused step.
    String token = settings().getToken();

    // an unknown session: the list shows its empty page and the server's message
    settings().setToken("expired-session");
    Activity messages = drawer(origin, R.id.txt_men_message);
    // Child 1 is the empty page. The toast is saved as the server's refusal text and compared
    // again after the refused reply.
    assertEquals(1, ((ViewFlipper) messages.findViewById(R.id.flp_mes)).getDisplayedChild());
    String refused = lastToast();
    assertTrue(refused, refused != null && !refused.isEmpty());

    settings().setToken(token);
    Activity list = drawer(origin, R.id.txt_men_message);
    tap(list(list, R.id.rcy_mes).findViewHolderForAdapterPosition(0).itemView);
    Activity thread = next(list);
    RecyclerView posts = list(thread, R.id.rcy_mde);
    int shown = posts.getAdapter().getItemCount();

    // an empty reply is not sent
    thread.findViewById(R.id.fab_mde_submit).performClick();
    assertEquals(0, pendingRequests());

    // a refused reply keeps the thread on screen and the text in the field
    ((EditText) thread.findViewById(R.id.edt_mde_text)).setText("Hello?");
    settings().setToken("expired-session");
    // Only the submit runs with the bad token; the valid one is back before the assertions.
    click(thread, R.id.fab_mde_submit);
    settings().setToken(token);
    assertEquals(refused, lastToast());
    // The thread stays on its list page with the same rows, and the typed text is kept for a
    // retry.
    assertEquals(2, ((ViewFlipper) thread.findViewById(R.id.flp_mde)).getDisplayedChild());
    assertEquals(shown, posts.getAdapter().getItemCount());
    assertEquals("Hello?", ((EditText) thread.findViewById(R.id.edt_mde_text)).getText().toString());
  }

  @Test
  public void calendarFormChecksDatesAndPriceBeforeSendingAndShowsARefusal() {
    // Uses HostJobsTest's helpers to open the calendar of the named home. before records the
    // server's entry count, so the last check proves nothing was saved.
    OriginView origin = HostJobsTest.hostLaunch(HOST);
    String token = settings().getToken();
    Activity timing = HostJobsTest.openCalendar(origin, "Sea view suite");
    int before = HostJobsTest.calendar(token, 4).size();
    click(timing, R.id.fabAddTiming);
    Dialog form = dialog();
    ((RadioButton) form.findViewById(R.id.rdoChangePrice)).setChecked(true);
    ((TextInputLayout) form.findViewById(R.id.edtPrice)).getEditText().setText("500");

    // no dates picked
    form.findViewById(R.id.btnChangeTiming).performClick();
    assertEquals(0, pendingRequests());

    // dates but no price for a price change
    tap(form.findViewById(R.id.txtDate));
    HostJobsTest.pickDays(3, 4);
    ((TextInputLayout) form.findViewById(R.id.edtPrice)).getEditText().setText("");
    form.findViewById(R.id.btnChangeTiming).performClick();
    // A price change with dates but an empty price is stopped locally, like the missing dates
    // above.
    assertEquals(0, pendingRequests());

    // the server refuses a zero price: its message shows and the form is back for a correction
    ((TextInputLayout) form.findViewById(R.id.edtPrice)).getEditText().setText("0");
    tap(form.findViewById(R.id.btnChangeTiming));
    // This time the request goes out. The server's message shows, the dialog stays open on flipper
    // child 0, and the calendar count is unchanged.
    assertEquals("Enter the price for these days", lastToast());
    assertTrue(form.isShowing());
    assertEquals(0, ((ViewFlipper) form.findViewById(R.id.flpHandler)).getDisplayedChild());
    assertEquals(before, HostJobsTest.calendar(token, 4).size());
  }

  @Test
  public void invoiceListLoadsTheNextPageFromItsFooter() {
    signIn(GUEST, PASSWORD);
    String token = settings().getToken();
    // buying the free package writes one invoice each time: make a count between 21 and 39
    int total = api("invoices/getOwnerInvoices?offset=0&limit=1000", token).getAsJsonArray().size();
    // Tops up until the count is above 20 and not a multiple of 20; for example 20 becomes 21 and
    // 40 becomes 41. The first page is then full and the second is short.
    while (total < 21 || total % 20 == 0) {
      browse(server.base() + "payment/purchasePackage?package_id=1&access_token=" + token);
      total++;
    }
    // Skips the test, rather than failing it, when the account already holds 40 or more invoices,
    // because one footer tap would not reach them all.
    org.junit.Assume.assumeTrue(total < 40);
    OriginView origin = launch().get();
    Activity second = drawer(origin, R.id.txt_men_invoice);
    RecyclerView list = list(second, R.id.rcy_inv);
    // 20 invoices plus the footer row at index 20, whose more icon loads the rest.
    assertEquals(21, list.getAdapter().getItemCount());
    tap(list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.imgMore));
    assertEquals(total, list(second, R.id.rcy_inv).getAdapter().getItemCount());
  }

  @Test
  public void dataMessagesWithoutASenderPostNothing() {
    FCMService service = Robolectric.buildService(FCMService.class).create().get();
    // Without a from extra nothing is posted, so deliver returns null.
    assertNull(MessagesJobsTest.deliver(service, "type", "new_message", "name", "Sara", "message", "Hi"));
  }
}
