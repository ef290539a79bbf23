/*
 * Drives OriginView's drawer menu through AppTestBase helpers such as launch, click, next, signIn,
 * settings and lastToast. The tests check which screen and viewID each entry starts, and that
 * login-gated entries only toast while signed out. They also check that the guest/host switch is
 * kept in settings and changes which entry group shows. Logout must clear the token, the login
 * flag and the stored User row. A token set before start that the app does not accept signs the
 * user out.
 */
package com.telnodex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telnodex.android.AppTestBase;
import com.telnodex.android.R;
import com.telnodex.android.common.enums.AppModel;
import com.telnodex.android.common.enums.ViewID;
import com.telnodex.android.module.ae_home.ae.AEHomeView;
import com.telnodex.android.module.origin.OriginView;
import com.telnodex.android.module.reserved.ReservedView;
import com.telnodex.android.module.second.SecondView;
import com.telnodex.android.scheme.User;

import org.junit.Test;

/** The drawer menu of OriginView: its entries, the host/guest switch, logout and token expiry. */
public class MenuTest extends AppTestBase {

  private OriginView start() {
    OriginView origin = launch().get();
    // Drops the intents queued during launch, so that open() only sees the intent its own click
    // started.
    shadowOf(origin).clearNextStartedActivities();
    return origin;
  }

  /** Clicks a drawer entry and returns the intent it started, or null. */
  private static Intent open(OriginView origin, int entry) {
    click(origin, entry);
    // getNextStartedActivity takes the next queued intent off the queue, so each call sees a
    // single intent, and null when the click started nothing.
    return shadowOf(origin).getNextStartedActivity();
  }

  @Test
  public void entriesOpenTheirScreensAndLoginGatedOnesAskForLogin() {
    OriginView origin = start();
    // While signed out, the reserved entry starts nothing and shows the login prompt toast, but
    // contact still opens with the CONTACT ordinal.
    assertNull(open(origin, R.id.txt_men_reserved));
    assertEquals(origin.getString(R.string.str__please_lg), lastToast());
    assertEquals(ViewID.CONTACT.ordinal(), open(origin, R.id.txt_men_contact).getIntExtra("viewID", -1));

    signIn("09120000002", "1234");
    // Each pair maps an entry id to the viewID ordinal its SecondView intent must carry. The -1
    // default makes a missing extra fail the comparison.
    int[][] entries = {{R.id.txt_men_reserved, ViewID.RESERVED.ordinal()}, {R.id.txtMenFavorite, ViewID.FAVORITE.ordinal()},
        {R.id.txt_men_message, ViewID.MESSAGES.ordinal()}, {R.id.txt_men_houses, ViewID.H_HOUSES.ordinal()},
        {R.id.txt_men_booking, ViewID.BOOKING.ordinal()}, {R.id.txt_men_invoice, ViewID.INVOICE.ordinal()},
        {R.id.txt_men_package, ViewID.PACKAGE.ordinal()}};
    for (int[] entry : entries) {
      Intent intent = open(origin, entry[0]);
      assertEquals(SecondView.class.getName(), intent.getComponent().getClassName());
      assertEquals(entry[1], intent.getIntExtra("viewID", -1));
    }
    // The ae_home entry opens AEHomeView rather than SecondView.
    assertEquals(AEHomeView.class.getName(), open(origin, R.id.txt_men_ae_home).getComponent().getClassName());

    // Clicks again and lets next() build the started SecondView, so its fragment and its back-bar
    // title can be checked.
    click(origin, R.id.txt_men_reserved);
    SecondView second = next(origin);
    assertTrue(fragmentIn(second, R.id.frm_sec) instanceof ReservedView);
    assertEquals(origin.getString(R.string.str_reserved), ((TextView) second.findViewById(R.id.txt_sec_back)).getText().toString());
  }

  @Test
  public void switchChangesTheKeptModeAndTheEntriesShown() {
    OriginView origin = start();
    // Start-up is in passenger mode. Each switch click flips the stored mode index and swaps which
    // of the host and user entry groups is visible.
    assertEquals(AppModel.PASSENGER.getIndex(), settings().getMode());
    click(origin, R.id.txt_men_switch);
    assertEquals(AppModel.HOST.getIndex(), settings().getMode());
    assertEquals(View.VISIBLE, origin.findViewById(R.id.lin_men_host).getVisibility());
    assertEquals(View.GONE, origin.findViewById(R.id.lin_men_user).getVisibility());

    click(origin, R.id.txt_men_switch);
    assertEquals(AppModel.PASSENGER.getIndex(), settings().getMode());
    assertEquals(View.GONE, origin.findViewById(R.id.lin_men_host).getVisibility());
  }

  @Test
  public void logoutClearsUserAndToken() {
    signIn("09120000002", "1234");
    OriginView origin = start();
    assertEquals(View.VISIBLE, origin.findViewById(R.id.cns_men_profile).getVisibility());
    assertTrue(((TextView) origin.findViewById(R.id.txt_men_full_name)).getText().toString().startsWith("Ali"));
    assertNotNull(SQLite.select().from(User.class).querySingle());

    click(origin, R.id.img_men_exit);
    // Logout leaves the token as an empty string, not null.
    assertEquals("", settings().getToken());
    assertEquals(false, settings().isLoginUser());
    assertNull(SQLite.select().from(User.class).querySingle());
    assertEquals(View.VISIBLE, origin.findViewById(R.id.txt_men_lg).getVisibility());
  }

  @Test
  public void unknownTokenLogsTheUserOut() {
    // The token and login flag are set before start; start-up checks them, clears both and hides
    // the profile block.
    settings().setToken("no-such-token");
    settings().setLoginUser(true);
    OriginView origin = start();
    assertEquals("", settings().getToken());
    assertEquals(false, settings().isLoginUser());
    assertEquals(View.GONE, origin.findViewById(R.id.cns_men_profile).getVisibility());
  }
}
