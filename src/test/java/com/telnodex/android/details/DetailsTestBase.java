package com.telnodex.android.details;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.telnodex.android.AppTestBase;
import com.telnodex.android.R;
import com.telnodex.android.module.details.DetailsView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Helpers of the details/favourites tests: the stand-in's guest Ali, calls made beside the app. */
abstract class DetailsTestBase extends AppTestBase {
  static final String ALI = "09120000002";

  /** The home ids in the user's favourites on the stand-in, newest first. */
  static List<Integer> favourites(String token) {
    List<Integer> ids = new ArrayList<>();
    for (JsonElement e : api("GET", "resorts/favorites/list?offset=0&limit=100", token).getAsJsonArray())
      ids.add(e.getAsJsonObject().get("id").getAsInt());
    return ids;
  }

  /** Signs Ali in (as the app stores it) with an empty favourites list, then the given homes added in order. */
  static String aliWithFavourites(int... homes) {
    String token = signIn(ALI, "1234");
    for (int id : favourites(token)) api("DELETE", "resorts/favorites/remove", token, "h:resort_id", "" + id);
    for (int id : homes) api("POST", "resorts/favorites/add", token, "resort_id", "" + id);
    return token;
  }

  /** A published home made by the host through the wizard's first step; returns its id. */
  static int newHome(String hostToken, String title) {
    return newHome(hostToken, title, "Kish");
  }

  /** The home page for an id, opened as the lists open it. */
  static DetailsView details(int id) {
    DetailsView d = Robolectric.buildActivity(DetailsView.class, new Intent().putExtra("id", id)).setup().get();
    settle();
    return d;
  }

  static GoogleMap map(DetailsView d) {
    GoogleMap[] map = new GoogleMap[1];
    ((SupportMapFragment) d.getSupportFragmentManager().findFragmentById(R.id.map_det)).getMapAsync(m -> map[0] = m);
    idle();
    return map[0];
  }

  static String text(Activity a, int id) {
    return ((TextView) a.findViewById(id)).getText().toString();
  }

  static String text(View v, int id) {
    return ((TextView) v.findViewById(id)).getText().toString();
  }

  /** The drawable resource an image view shows. */
  static int icon(View v) {
    return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
  }

  /** The row view at an adapter position, laid out. */
  static View row(RecyclerView list, int position) {
    list.scrollToPosition(position);
    idleFor(100);
    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
    if (holder == null) throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
    return holder.itemView;
  }
}
