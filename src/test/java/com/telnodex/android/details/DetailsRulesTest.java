/*
 * Checks the edge cases the details page and the favourites list must handle: missing fields,
 * unknown or malformed ids, share links, rejected tokens, no network, and removals already made
 * elsewhere. Each test prepares server state directly with post or api, then drives the app from
 * launch() or by building DetailsView with an intent. It then reads the flipper child, toasts,
 * icons and row counts. For the details flipper, 0 is the loading view and 1 the content. For the
 * favourites flipper, 1 is the empty view and 2 the list, as the assertions below use them.
 */
package com.telnodex.android.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.telnodex.android.R;
import com.telnodex.android.module.details.DetailsView;
import com.telnodex.android.module.origin.OriginView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The rules and error paths the home page and the favourites list rest on. */
public class DetailsRulesTest extends DetailsTestBase {

  static int shown(Activity a, int flipper) {
    return ((ViewFlipper) a.findViewById(flipper)).getDisplayedChild();
  }

  /**
   * A home fresh from the wizard's first step has no offer, comments, rating or coordinates, so
   * the page hides those views, leaves the rating at 0 and centres the map on 0,0.
   */
  @Test
  public void aHomeWithoutOfferCommentsOrLocationHidesThemAndCentresTheMapOnZero() {
    String host = post("user/signin", "phone", "09120000001", "password", "1234").get("token").getAsString();
    launch();
    DetailsView d = details(newHome(host, "Bare flat"));
    assertEquals(1, shown(d, R.id.flp_det));
    assertEquals("Bare flat", text(d, R.id.txt_det_title));
    assertEquals(View.GONE, d.findViewById(R.id.txt_det_offer).getVisibility()); // allowance 0
    assertEquals(View.GONE, d.findViewById(R.id.txt_det_comment_handler).getVisibility());
    assertEquals(View.GONE, d.findViewById(R.id.rte_det).getVisibility());
    assertEquals(0, ((android.widget.RatingBar) d.findViewById(R.id.rte_det)).getRating(), 0);
    assertEquals(new LatLng(0, 0), map(d).getCameraPosition().target);
  }

  @Test
  public void anUnknownHomeShowsTheServersMessageAndKeepsLoading() {
    launch();
    // Id 999 is not a seeded home: the server's message is toasted and the flipper stays on the
    // loading child 0.
    DetailsView d = details(999);
    assertEquals(0, shown(d, R.id.flp_det));
    assertTrue(lastToast().contains("home not found"));
  }

  @Test
  public void aShareLinkOpensTheHomeItNames() {
    launch();
    // The link carries the home id as the id query parameter, the same URL form the share action
    // produces.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.base() + "resorts/share?id=2"));
    DetailsView d = Robolectric.buildActivity(DetailsView.class, link).setup().get();
    settle();
    assertEquals("City apartment near Vanak", text(d, R.id.txt_det_title));
  }

  @Test
  public void aShareLinkWhoseIdIsNoNumberOpensNoHome() {
    launch();
    // An id that is not a number ends on the same not-found toast and loading child as an unknown
    // id, without a crash.
    Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(server.base() + "resorts/share?id=x2"));
    DetailsView d = Robolectric.buildActivity(DetailsView.class, link).setup().get();
    settle();
    assertEquals(0, shown(d, R.id.flp_det));
    assertTrue(lastToast().contains("home not found"));
  }

  /**
   * Makes the next-page load fail twice, once with a rejected token and once with no network, and
   * checks the footer stays usable both times before a third click succeeds.
   */
  @Test
  public void aFailedOrOfflineLoadMoreOfFavouritesLeavesTheFooterReady() {
    String host = post("user/signin", "phone", "09120000001", "password", "1234").get("token").getAsString();
    int[] homes = new int[22];
    for (int i = 0; i < 22; i++) homes[i] = newHome(host, "Kish villa " + i);
    String token = aliWithFavourites(homes);
    OriginView origin = launch().get();
    click(origin, R.id.txtMenFavorite);
    RecyclerView list = next(origin).findViewById(R.id._rcyFav);
    // The first page is already shown, so only the next-page request meets the rejected token.
    settings().setToken("expired"); // the next page fails
    row(list, 20).findViewById(R.id.imgMore).performClick();
    settle();
    assertEquals(View.VISIBLE, row(list, 20).findViewById(R.id.imgMore).getVisibility());
    settings().setToken(token);
    // network(null) removes the active network and returns the previous one, which is restored
    // further down.
    android.net.NetworkInfo net = network(null);
    row(list, 20).findViewById(R.id.imgMore).performClick();
    // Offline, the click must not queue any request at all.
    assertEquals(0, pendingRequests());
    assertEquals(View.VISIBLE, row(list, 20).findViewById(R.id.imgMore).getVisibility());
    network(net);
    row(list, 20).findViewById(R.id.imgMore).performClick();
    settle();
    // With the token and network back, the same footer loads the second page: 20 + 2 = 22 rows.
    assertEquals(22, list.getAdapter().getItemCount());
  }

  @Test
  public void offlineTheHomeIsNotRequested() {
    launch();
    Context app = org.robolectric.RuntimeEnvironment.getApplication();
    // With no active network set before the page is built, the home request is never queued.
    shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    DetailsView d = Robolectric.buildActivity(DetailsView.class, new Intent().putExtra("id", 1)).setup().get();
    assertEquals(0, pendingRequests());
    assertEquals(d.getString(R.string.str_internet_not_availiable), lastToast());
    assertEquals(0, shown(d, R.id.flp_det));
  }

  @Test
  public void loggedOutTheBookmarkAsksForLoginAndChangesNothing() {
    // Favourites hold only home 1, and home 2 is opened signed out, so its icon is the unfilled
    // one and a tap must not add it.
    String token = aliWithFavourites(1);
    settings().setLoginUser(false);
    launch();
    DetailsView d = details(2);
    assertEquals(R.drawable.ico_bookmark, icon(d.findViewById(R.id.fabDetBookmark)));
    click(d, R.id.fabDetBookmark);
    assertEquals(d.getString(R.string.str__please_lg), lastToast());
    assertEquals(R.drawable.ico_bookmark, icon(d.findViewById(R.id.fabDetBookmark)));
    assertEquals(Arrays.asList(1), favourites(token));
  }

  @Test
  public void anEmptyListOrAnExpiredSessionShowsTheEmptyView() {
    // Covers both an empty favourites list and a failed load with a rejected token. Both show the
    // empty child 1, and the second also toasts the server's expiry message.
    aliWithFavourites();
    OriginView origin = launch().get();
    click(origin, R.id.txtMenFavorite);
    Activity second = next(origin);
    assertEquals(1, shown(second, R.id.flpFav));

    settings().setToken("expired");
    click(origin, R.id.txtMenFavorite);
    second = next(origin);
    assertEquals(1, shown(second, R.id.flpFav));
    assertTrue(lastToast().contains("session has expired"));
  }

  @Test
  public void removingAHomeAlreadyRemovedElsewhereKeepsTheRowAndSaysWhy() {
    // Home 2 is removed on the server outside the app, so the app's later remove fails and the
    // list keeps both rows, with the list child 2 still shown.
    String token = aliWithFavourites(1, 2);
    OriginView origin = launch().get();
    click(origin, R.id.txtMenFavorite);
    Activity second = next(origin);
    RecyclerView list = second.findViewById(R.id._rcyFav);
    assertEquals(2, list.getAdapter().getItemCount()); // a short page: no load-more row
    api("DELETE", "resorts/favorites/remove", token, "h:resort_id", "2");
    // Row 0 is home 2 because it was added last and the list is newest first.
    row(list, 0).findViewById(R.id.imgFavBookmark).performClick();
    settle();
    assertTrue(lastToast().contains("not in your favourites"));
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals(2, shown(second, R.id.flpFav));
  }
}
