/*
 * Checks the rules the search flow enforces. These are the dialog's required city and ordered date
 * range, paging restarting after a filter change, the price-range bar, a failed or offline next
 * page, and a request to an unreachable server. Each test starts from OriginView against the test
 * server and reads results through results() and ids(). A test that breaks the token or the
 * network restores it before its final step. The unreachable-server test puts the api system
 * property back in a finally block, so later tests see the original value.
 */
package com.telnodex.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import app.timepicker.CalendarDay;

import com.adroitandroid.chipcloud.ChipCloud;
import com.google.android.material.textfield.TextInputLayout;
import com.telnodex.android.R;
import com.telnodex.android.module.origin.OriginView;
import com.telnodex.android.module.search.SearchFilterFirst;
import com.telnodex.android.module.search.SearchSecondFilter;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The rules and error paths the search jobs rest on. */
public class SearchRulesTest extends SearchTestBase {

  @Test
  public void searchDialogNeedsACityAndARangeWithTheStartBeforeTheEnd() {
    OriginView origin = launch().get();
    click(origin, R.id.txtFirSearch);
    View form = byTag(origin, SearchFilterFirst.class).requireView();
    TextInputLayout city = form.findViewById(R.id._edtSeaCity);
    // Drains the started-activity queue so the assertNull below sees only what the Apply click
    // starts.
    while (shadowOf(origin).getNextStartedActivity() != null) { } // the splash the launcher started
    form.findViewById(R.id.btnSeaApply).performClick();
    // With the city empty, Apply sets str_len_error on the city field.
    assertEquals(origin.getString(R.string.str_len_error), String.valueOf(city.getError()));
    city.getEditText().setText("Shiraz");
    form.findViewById(R.id.btnSeaApply).performClick(); // no dates picked yet
    // With a city but no dates, nothing is started.
    assertNull(shadowOf(origin).getNextStartedActivity());

    form.findViewById(R.id.txtSeaDate).performClick();
    settleAll();
    View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    find(picker, v -> v instanceof TextView && "Next".contentEquals(((TextView) v).getText())).get(0).performClick();
    SearchJobsTest.tapDay(picker, 12);
    // Tapping 12 and then the earlier day 10 makes 10 the new start instead of closing the picker,
    // so the picker stays open until 14 ends the range.
    CalendarDay start = SearchJobsTest.tapDay(picker, 10); // before the start: starts over from here
    assertTrue(ShadowDialog.getLatestDialog().isShowing());
    CalendarDay end = SearchJobsTest.tapDay(picker, 14);
    assertTrue(start.compareTo(end) < 0);
    assertEquals(origin.getString(R.string.str_from_to_format, "10/" + start.getMonth() + "/" + start.getYear(),
        "14/" + end.getMonth() + "/" + end.getYear()), ((TextView) form.findViewById(R.id.txtSeaDate)).getText().toString());
    form.findViewById(R.id.btnSeaApply).performClick();
    Activity second = next(origin);
    // Only home 3 matches Shiraz for that range.
    assertEquals(Arrays.asList(3), ids(results(second)));
  }

  @Test
  public void aNewSearchStartsFromTheFirstPageAndPagesAgainAfterAShortOne() {
    yazdHomes();
    OriginView origin = launch().get();
    click(origin, R.id.txtFirLastAll);
    Activity second = next(origin);
    assertEquals(21, results(second).getItemCount()); // 20 homes and the load-more row

    click(second, R.id.img_sec_filter);
    ChipCloud types = byTag(second, SearchSecondFilter.class).requireView().findViewById(R.id.chp_sea_type);
    types.getChildAt(3).performClick(); // Suite: one home
    byTag(second, SearchSecondFilter.class).requireView().findViewById(R.id.btnSeaApply).performClick();
    settleAll();
    assertEquals(Arrays.asList(4), ids(results(second)));
    // A short page of one home gets no footer row.
    assertEquals(1, results(second).getItemCount());

    click(second, R.id.img_sec_filter);
    types = byTag(second, SearchSecondFilter.class).requireView().findViewById(R.id.chp_sea_type);
    types.getChildAt(3).performClick(); // every type again
    byTag(second, SearchSecondFilter.class).requireView().findViewById(R.id.btnSeaApply).performClick();
    settleAll();
    // Clearing the type starts again from the first page, so the result is 20 homes and the
    // footer, not the one home with more appended.
    assertEquals(20, results(second).getHomeList().size());
    assertEquals(21, results(second).getItemCount());
  }

  @Test
  public void priceRangeDraggedOnTheBarSetsTheLowestPrice() {
    OriginView origin = launch().get();
    click(origin, R.id.txtFirLastAll);
    Activity second = next(origin);
    click(second, R.id.img_sec_filter);
    View filter = byTag(second, SearchSecondFilter.class).requireView();
    View bar = filter.findViewById(R.id.sek_sea_price_range);
    settleAll();
    // r is 10 dp in pixels. The track is taken as the width inside the padding, less r at each
    // end, and x lies 2.2/50 of that span from its left.
    float r = 10 * bar.getResources().getDisplayMetrics().density;
    float x = bar.getPaddingLeft() + r + (2.2f / 50f) * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight() - 2 * r);
    long t = SystemClock.uptimeMillis();
    // The press at x = r grabs the lower thumb at its start. The move and release at x drag it
    // there along the vertical centre, over 100 ms.
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r, bar.getHeight() / 2f, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f, 0));
    bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
    assertTrue(((TextView) filter.findViewById(R.id.txt_sea_price_range)).getText().length() > 0);
    filter.findViewById(R.id.btnSeaApply).performClick();
    settleAll();
    // The raised lowest price leaves homes 4 and 1.
    assertEquals(Arrays.asList(4, 1), ids(results(second))); // 2 500 000 and 3 000 000
  }

  @Test
  public void aFailedOrOfflineNextPageLeavesTheFooterReadyAndPagingGoesOn() {
    yazdHomes();
    OriginView origin = launch().get();
    click(origin, R.id.txtFirLastAll);
    Activity second = next(origin);
    RecyclerView list = second.findViewById(R.id._rcySea);
    settings().setToken("expired"); // the next page fails, asked by scrolling and by the footer
    row(list, 20).findViewById(R.id.imgMore).performClick();
    settleAll();
    // After the failed page the footer's more icon stays visible for a retry.
    assertEquals(View.VISIBLE, row(list, 20).findViewById(R.id.imgMore).getVisibility());
    settings().setToken("");
    // network(null) takes the device offline; its returned value is kept and passed back later to
    // restore the connection.
    android.net.NetworkInfo net = network(null);
    row(list, 20).findViewById(R.id.imgMore).performClick();
    // Offline, the footer tap sends nothing and the footer stays ready.
    assertEquals(0, pendingRequests());
    assertEquals(View.VISIBLE, row(list, 20).findViewById(R.id.imgMore).getVisibility());
    network(net);
    // Scrolling to the top and back to the footer asks for the page again once the network is
    // back. The list then holds YAZD_HOMES + 5 homes.
    row(list, 0);
    row(list, 20); // scrolling to the bottom asks again
    assertEquals(YAZD_HOMES + 5, results(second).getHomeList().size());
  }

  @Test
  public void failedRequestsShowTheErrorAndTheEmptyState() {
    // The current api property is read so the finally block can put it back.
    String api = System.getProperty("api");
    System.setProperty("api", "http://127.0.0.1:9/"); // nothing listens there
    try {
      OriginView origin = launch().get();
      click(origin, R.id.txtFirLastAll);
      Activity second = next(origin);
      // The results screen falls back to its empty page (child 1), and the toast carries the
      // failure's host and port.
      assertEquals(1, second.<ViewFlipper>findViewById(R.id.flpSea).getDisplayedChild());
      assertTrue(lastToast(), lastToast().contains("127.0.0.1:9")); // the failure's own message
    } finally {
      System.setProperty("api", api);
    }
  }
}
