/*
 * Drives the host's homes list against the server: paging with the load-more footer, and reloads
 * on the UpdateHHome event, including while the list waits in the back stack. It checks each
 * action of a home's dialog on both the server record and the list row, and shows the empty state
 * after a refused load. Homes are created and changed through send before or during a test, and
 * state is read back with home(id).
 */
package com.telnodex.android.hosting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.telnodex.android.R;
import com.telnodex.android.common.bus.UpdateHHome;
import com.telnodex.android.module.host_houses.HHousesView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

/** My homes (J17–J22): the host's list pages from the stand-in; the actions dialog acts on a home. */
public class MyHomesTest extends HostingTestBase {

  @Test
  public void theListPagesAndLoadsMoreFromTheFooter() {
    String token = token();
    // Counts the current homes, up to 100, so the loop knows where to start.
    int have = send("GET", "resorts/myResorts?offset=0&limit=100", token, null).getAsJsonArray().size();
    List<Integer> made = new ArrayList<>();
    // stopped homes, so the other tests' searches don't see them
    for (int i = have; i < 21 || i % 20 == 0; i++) {
      int id = newHome(token, "Paging home " + i, "Paging");
      // The resort_id and disabled=true header pairs stop each home right after creating it.
      send("PATCH", "resorts/resortStatus", token, null, "resort_id", "" + id, "disabled", "true");
      made.add(id);
    }
    int total = have + made.size();

    AppCompatActivity second = openMyHomes();
    RecyclerView list = list(second);
    // Child 2 is the loaded list; the refused-load test shows child 1 is the empty state.
    assertEquals(2, ((ViewFlipper) second.findViewById(R.id.flp_hho)).getDisplayedChild());
    assertEquals(21, list.getAdapter().getItemCount()); // one page and the load-more row
    // Position 20 is the footer after twenty homes, and its imgMore asks for the next page.
    list.findViewHolderForAdapterPosition(20).itemView.findViewById(R.id.imgMore).performClick();
    settle();
    layout(second);
    assertEquals(total, list.getAdapter().getItemCount()); // a short page ends the list

    // Deletes the paging homes so later tests see the earlier count.
    for (int id : made) send("DELETE", "resorts/deleteResort", token, null, "resort_id", "" + id);
  }

  /** An update reloads a full first page with its footer; while the list waits in the back stack without a view, the update waits too. */
  @Test
  public void anUpdateReloadsTheFooterAndSparesTheListInTheBackStack() {
    String token = token();
    AppCompatActivity second = openMyHomes();
    // Tops the list up to 21 items, counted from what the adapter shows when the screen opens.
    for (int i = list(second).getAdapter().getItemCount(); i < 21; i++) newHome(token, "Update home " + i, "Update");
    // Posts the event the list reloads on, through the default EventBus.
    EventBus.getDefault().post(UpdateHHome.INSTANCE);
    settle();
    layout(second);
    assertEquals(21, list(second).getAdapter().getItemCount()); // a full first page and the load-more row

    // Replacing the container with a bare fragment on the back stack destroys the list fragment's
    // view but keeps the fragment.
    second.getSupportFragmentManager().beginTransaction().replace(R.id.frm_sec, new androidx.fragment.app.Fragment())
        .addToBackStack(null).commit();
    second.getSupportFragmentManager().executePendingTransactions();
    // This update arrives while the list has no view; after the pop the list must still show a
    // full page and its footer.
    EventBus.getDefault().post(UpdateHHome.INSTANCE);
    settle();
    second.getSupportFragmentManager().popBackStackImmediate();
    settle();
    layout(second);
    assertEquals(21, list(second).getAdapter().getItemCount());
  }

  @Test
  public void theActionsDialogPublishesStopsFeaturesEditsThePriceAndDeletes() {
    String token = token();
    int id = newHome(token, "Actions test home", "Sari");
    AppCompatActivity second = openMyHomes();
    RecyclerView list = list(second);

    Dialog d = details(list);
    assertEquals("Published", ((TextView) d.findViewById(R.id.txtHhoStatus)).getText().toString());
    assertTrue(d.findViewById(R.id.btnHhoDetails).isEnabled());
    assertEquals("Stop publishing", ((Button) d.findViewById(R.id.btnHhoPause)).getText().toString());
    // Pause sends the status change, closes the dialog and refreshes the row.
    tap(d, R.id.btnHhoPause);
    assertEquals("Home updated", lastToast());
    assertFalse(d.isShowing());
    // In the server record 0 marks a stopped home, 1 a published one and -1 a deleted one.
    assertEquals(0, home(id).get("status").getAsInt());
    layout(second);
    assertTrue(text(row(list, "Actions test home"), "Stopped") != null);

    d = details(list);
    // For a stopped home the details button is disabled and the pause button offers to publish.
    assertFalse(d.findViewById(R.id.btnHhoDetails).isEnabled());
    assertEquals("Publish", ((Button) d.findViewById(R.id.btnHhoPause)).getText().toString());
    tap(d, R.id.btnHhoPause);
    assertEquals(1, home(id).get("status").getAsInt());

    d = details(list);
    assertTrue(d.findViewById(R.id.btnHhoFeatured).isEnabled());
    tap(d, R.id.btnHhoFeatured);
    assertEquals("Home is now featured", lastToast());
    assertTrue(home(id).get("featured").getAsBoolean());
    layout(second);
    assertTrue(text(row(list, "Actions test home"), "Featured / Published") != null);
    // Once the home is featured, the feature button stays disabled.
    assertFalse(details(list).findViewById(R.id.btnHhoFeatured).isEnabled());

    // quick price edit: loads the prices, an empty field sends nothing, then saves
    tap(dialog(), R.id.btnHhoQuickEdit);
    Dialog q = dialog();
    // Child 1 of the quick-edit flipper is the loaded form; a newly created home's nightly price
    // loads as 0.
    assertEquals(1, ((ViewFlipper) q.findViewById(R.id.flpHhoQuick)).getDisplayedChild());
    assertEquals("0", field(q.getWindow().getDecorView(), R.id.edt_ahs1_price_per_night));
    View form = q.getWindow().getDecorView();
    for (int f : new int[] {R.id.edt_ahs1_price_per_night, R.id.edt_ahs2_price_weekend, R.id.edt_ahs2_price_per_guest, R.id.edt_ahs2_offer})
      type(form, f, "700000");
    type(form, R.id.edt_ahs2_min_day_for_offer, "");
    // Clicked without settle, so pendingRequests sees whatever the click queued: nothing while the
    // minimum-days field is empty.
    q.findViewById(R.id.btnHHoQuickEdit).performClick();
    assertEquals(0, pendingRequests());
    type(form, R.id.edt_ahs2_min_day_for_offer, "3");
    tap(q, R.id.btnHHoQuickEdit);
    assertEquals("Saved", lastToast());
    assertEquals("700000", home(id).getAsJsonObject("two").get("price").getAsString());
    assertEquals("3", home(id).getAsJsonObject("two").get("allowance_days").getAsString());

    // delete: the presenter's call (no button offers it)
    ((HHousesView) fragmentIn(second, R.id.frm_sec)).getPresenter().removeUserHome(id);
    settle();
    assertEquals("Home deleted", lastToast());
    assertEquals(-1, home(id).get("status").getAsInt());
    layout(second);
    assertNull(text(list, "Actions test home"));
  }

  @Test
  public void aRefusedListShowsTheEmptyStateAndTheServerMessage() {
    signIn(HOST, PASSWORD);
    android.app.Activity origin = launch().get();
    if (origin.findViewById(R.id.lin_men_host).getVisibility() != View.VISIBLE) click(origin, R.id.txt_men_switch);
    // Replaced after sign-in and launch, so only the list load is refused.
    settings().setToken("expired-token");
    click(origin, R.id.txt_men_houses);
    AppCompatActivity second = next(origin);
    // Child 1 is the empty state, and the server's message shows as a non-empty toast.
    assertEquals(1, ((ViewFlipper) second.findViewById(R.id.flp_hho)).getDisplayedChild());
    assertTrue(lastToast() != null && !lastToast().isEmpty());
  }

  /**
   * Clicks this test's home row, idles until the dialog shows, and returns the latest dialog.
   */
  private static Dialog details(RecyclerView list) {
    row(list, "Actions test home").performClick();
    idle();
    return dialog();
  }
}
