/*
 * Drives the home-details and favourites screens through the app's own UI and checks each visible
 * result against what the server returns for the same call made directly with api or post. Each
 * test starts from launch(), reaches a screen by clicking through the origin and the activity it
 * starts, then reads texts, visibilities, icons and list counts with the DetailsTestBase helpers.
 * aliWithFavourites first resets the guest's favourites, so the server list can be compared with
 * the icons after each tap. The extra homes used for paging are created on the first extraHome
 * call and kept in a static list for later calls.
 */
package com.telnodex.android.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnodex.android.R;
import com.telnodex.android.module.book.BookView;
import com.telnodex.android.module.comment.CommentView;
import com.telnodex.android.module.details.DetailsView;
import com.telnodex.android.module.favorite.FavoriteView;
import com.telnodex.android.module.features.FeaturesView;
import com.telnodex.android.module.origin.OriginView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** One test per job of issue 5, from the launcher against the backend stand-in. */
public class DetailsJobsTest extends DetailsTestBase {

  /** The position of a home in a list whose item ids are home ids. */
  static int positionOf(RecyclerView list, int home) {
    // Scans the adapter positions in order and returns the first whose stable item id equals the
    // home id, so it relies on that adapter returning home ids from getItemId.
    for (int i = 0; i < list.getAdapter().getItemCount(); i++) if (list.getAdapter().getItemId(i) == home) return i;
    // A home missing from the list fails the test here rather than returning -1 and tapping a
    // wrong row.
    throw new AssertionError("home " + home + " not listed");
  }

  @Test
  public void detailsShowImagesTextsRulesRatingAndMap() {
    // Fetched directly, outside the app, so the rating shown on the page can be compared with the
    // served value.
    JsonObject served = api("GET", "resorts/get?id=1", null).getAsJsonObject();
    OriginView origin = launch().get();
    click(origin, R.id.txtFirDiscountAll);
    Activity second = next(origin);
    RecyclerView results = second.findViewById(R.id._rcySea);
    row(results, positionOf(results, 1)).performClick();
    DetailsView d = next(second);

    // Child 1 of the flipper is the loaded content; child 0 is the loading view that the failed
    // loads in DetailsRulesTest stay on.
    assertEquals(1, ((android.widget.ViewFlipper) d.findViewById(R.id.flp_det)).getDisplayedChild());
    assertEquals(2, ((ViewPager) d.findViewById(R.id.vpg_det)).getAdapter().getCount());
    assertEquals("Garden villa in Shemiran", text(d, R.id.txt_det_title));
    // The price and offer expectations are built from the app's string resources, so they follow
    // the same localized wording the page uses.
    assertEquals(d.getString(R.string.str_price_title) + " 3000000 " + d.getString(R.string.str_price_label), text(d, R.id.txt_det_price));
    assertEquals(d.getString(R.string.str_offer_day_format, "10", "3"), text(d, R.id.txt_det_offer));
    assertEquals("4 اتاق", text(d, R.id.txt_det_room));

    TextView description = d.findViewById(R.id.txt_det_text);
    assertTrue(description.getText().toString().startsWith("A quiet villa"));
    // The description starts collapsed to four lines and each click toggles it, so two clicks
    // bring it back to four.
    assertEquals(4, description.getMaxLines());
    description.performClick();
    assertNotEquals(4, description.getMaxLines());
    description.performClick();
    assertEquals(4, description.getMaxLines());

    // The rules card stays hidden until its handler is clicked, so its fields are read only after
    // that click.
    assertEquals(View.GONE, d.findViewById(R.id.crd_det_spe).getVisibility());
    click(d, R.id.txt_det_spe_handler);
    assertEquals(View.VISIBLE, d.findViewById(R.id.crd_det_spe).getVisibility());
    assertEquals("14:00", text(d, R.id.txt_det_from_time));
    assertEquals("Free up to 3 days before", text(d, R.id.txt_det_can_be_canceled));
    // The payment handler reveals the mortgage line, which has the amount and price label but not
    // the title prefix used for the nightly price.
    click(d, R.id.txt_det_payment_handler);
    assertEquals("2000000 " + d.getString(R.string.str_price_label), text(d, R.id.txt_det_mortgage));

    RatingBar rating = d.findViewById(R.id.rte_det);
    assertEquals(View.VISIBLE, rating.getVisibility());
    assertEquals(served.getAsJsonObject("rating").get("rating").getAsFloat(), rating.getRating(), 0.01);

    // map(d) waits for getMapAsync, so the camera read here is the one the page set after loading:
    // home 1's coordinates at zoom 12.
    CameraPosition camera = map(d).getCameraPosition();
    assertEquals(35.81, camera.target.latitude, 1e-6);
    assertEquals(51.43, camera.target.longitude, 1e-6);
    assertEquals(12f, camera.zoom, 0f);
  }

  /**
   * Opens home 1 directly and follows each action on the page: features and comments open
   * secondary screens hosting their fragments, call and share start intents whose data is checked,
   * and reserve depends on the sign-in state.
   */
  @Test
  public void featuresCommentsCallShareAndReserveFromDetails() {
    launch();
    DetailsView d = details(1);
    JsonObject served = api("GET", "resorts/get?id=1", null).getAsJsonObject();

    click(d, R.id.txt_det_features_handler);
    Activity features = next(d);
    assertTrue(fragmentIn(features, R.id.frm_sec) instanceof FeaturesView);
    RecyclerView names = features.findViewById(R.id.rcy_fea);
    List<String> shown = new ArrayList<>(), has = new ArrayList<>();
    for (int i = 0; i < names.getAdapter().getItemCount(); i++) shown.add(text(row(names, i), R.id.txt_fea));
    // Only features flagged has are expected, in server order, and home 1 has four of them.
    for (JsonElement f : served.getAsJsonArray("features"))
      if (f.getAsJsonObject().get("has").getAsBoolean()) has.add(f.getAsJsonObject().get("name").getAsString());
    assertEquals(4, has.size());
    assertEquals(has, shown);

    int comments = served.get("comments").getAsInt();
    assertEquals(d.getString(R.string.str_comments) + " - " + comments, text(d, R.id.txt_det_comment_handler));
    click(d, R.id.txt_det_comment_handler);
    Activity list = next(d);
    assertTrue(fragmentIn(list, R.id.frm_sec) instanceof CommentView);
    RecyclerView rows = list.findViewById(R.id.rcy_com);
    // With fewer comments than a page, the list has one row per comment, so the last comment sits
    // at position comments - 1.
    assertEquals(comments, rows.getAdapter().getItemCount()); // a short page: no load-more row
    assertEquals("Ali Guest", text(row(rows, comments - 1), R.id.txt_com_full_name));

    // A dial handler is registered before the click so that the started intent can be read back
    // from the shadow.
    handler(Intent.ACTION_DIAL, "tel");
    click(d, R.id.fab_det_call_telnodex);
    Intent dial = shadowOf(d).getNextStartedActivity();
    assertEquals(Intent.ACTION_DIAL, dial.getAction());
    assertEquals("tel:" + settings().getSupportTelephone(), dial.getDataString());

    // Share starts a chooser, and the intent that carries the text is its EXTRA_INTENT: the title,
    // a newline and the share URL for id 1.
    handler(Intent.ACTION_CHOOSER, null);
    click(d, R.id.fabDetShare);
    Intent share = shadowOf(d).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals("Garden villa in Shemiran\n" + server.base() + "resorts/share?id=1", share.getStringExtra(Intent.EXTRA_TEXT));

    // Drains every queued start, so the null check after the signed-out tap sees only what that
    // tap started.
    while (shadowOf(d).getNextStartedActivity() != null) { } // the launcher's own starts
    click(d, R.id.btn_det_reserve); // logged out: the login prompt, nothing opens
    assertEquals(d.getString(R.string.str__please_lg), lastToast());
    assertNull(shadowOf(d).getNextStartedActivity());
    // After signing in, the same button opens the booking screen and passes the home id as the int
    // extra id.
    signIn(ALI, "1234");
    click(d, R.id.btn_det_reserve);
    Activity book = next(d);
    assertTrue(fragmentIn(book, R.id.frm_sec) instanceof BookView);
    assertEquals(1, book.getIntent().getIntExtra("id", 0));
  }

  /**
   * Bookmarks home 1 from a search result row, then removes and re-adds it on its details page,
   * checking the server favourites, the toast and the icon after each tap.
   */
  @Test
  public void bookmarkFromResultRowAndDetailsAddsRemovesAndTheIconFollows() {
    String token = aliWithFavourites();
    OriginView origin = launch().get();
    click(origin, R.id.txtFirDiscountAll);
    Activity second = next(origin);
    RecyclerView results = second.findViewById(R.id._rcySea);
    // Favourites start empty, so the star shows the unfilled ico_bookmark.
    View star = row(results, positionOf(results, 1)).findViewById(R.id.imgSeaGridBookmark);
    assertEquals(R.drawable.ico_bookmark, icon(star));
    star.performClick();
    settle();
    assertEquals(Arrays.asList(1), favourites(token));
    assertEquals(second.getString(R.string.str_bookmarked), lastToast());
    // The row is looked up again after the click, so the icon checked is the one the list shows
    // now.
    star = row(results, positionOf(results, 1)).findViewById(R.id.imgSeaGridBookmark);
    assertEquals(R.drawable.ico_bookmarked, icon(star));

    DetailsView d = details(1);
    // The details page opens with the filled icon without any tap on it, so it reads the bookmark
    // state when it loads.
    assertEquals(R.drawable.ico_bookmarked, icon(d.findViewById(R.id.fabDetBookmark)));
    click(d, R.id.fabDetBookmark);
    assertEquals(Arrays.asList(), favourites(token));
    assertEquals(R.drawable.ico_bookmark, icon(d.findViewById(R.id.fabDetBookmark)));
    assertEquals(d.getString(R.string.str_remove_bookmark), lastToast());
    click(d, R.id.fabDetBookmark);
    assertEquals(Arrays.asList(1), favourites(token));
    assertEquals(R.drawable.ico_bookmarked, icon(d.findViewById(R.id.fabDetBookmark)));
  }

  /**
   * Fills favourites with 22 new homes, more than a page of 20, to cover paging, removal from the
   * first row and opening details from a row.
   */
  @Test
  public void favouritesListPagesRemovesAndOpensDetails() {
    int[] homes = new int[22];
    for (int i = 0; i < 22; i++) homes[i] = extraHome(i);
    // The homes are added in order 0 to 21 and the list is newest first, so row 0 is homes[21] and
    // the final row after paging is homes[0], titled Kish villa 0.
    String token = aliWithFavourites(homes);
    OriginView origin = launch().get();
    click(origin, R.id.txtMenFavorite);
    Activity second = next(origin);
    assertTrue(fragmentIn(second, R.id.frm_sec) instanceof FavoriteView);
    RecyclerView list = second.findViewById(R.id._rcyFav);
    assertEquals(21, list.getAdapter().getItemCount()); // a page of 20 and the load-more row
    // Row 20 is the load-more footer. Its imgMore fetches the two remaining homes, giving 20 + 2 =
    // 22 rows and no footer.
    row(list, 20).findViewById(R.id.imgMore).performClick();
    settle();
    assertEquals(22, list.getAdapter().getItemCount());
    assertEquals("Kish villa 0", text(row(list, 21), R.id.txtFavTitle)); // oldest last

    // Removing row 0 deletes homes[21] on the server and drops its row, which leaves 21 rows and
    // 21 favourites.
    row(list, 0).findViewById(R.id.imgFavBookmark).performClick();
    settle();
    assertEquals(21, list.getAdapter().getItemCount());
    assertFalse(favourites(token).contains(homes[21]));
    assertEquals(21, favourites(token).size());
    assertEquals(second.getString(R.string.str_remove_bookmark), lastToast());

    // After the removal, row 0 is homes[20], and tapping it starts DetailsView with that id.
    row(list, 0).performClick();
    Intent open = shadowOf(second).getNextStartedActivity();
    assertEquals(DetailsView.class.getName(), open.getComponent().getClassName());
    assertEquals(homes[20], open.getIntExtra("id", 0));
  }

  /**
   * Ids of the homes extraHome creates. They are filled in one batch on the first call and reused
   * while this class stays loaded.
   */
  private static final List<Integer> kish = new ArrayList<>();

  /** Published homes beyond the seed's five (made once by the host Sara), for paging. */
  static int extraHome(int i) {
    // The whole batch of 22 is made on the first call, so indexes 0 to 21 are valid on any call,
    // and 22 or more throws from the list.
    if (kish.isEmpty()) {
      // The host token comes straight from the sign-in response and is used only to create the
      // homes.
      String host = post("user/signin", "phone", "09120000001", "password", "1234").get("token").getAsString();
      for (int n = 0; n < 22; n++) kish.add(newHome(host, "Kish villa " + n));
    }
    return kish.get(i);
  }
}
