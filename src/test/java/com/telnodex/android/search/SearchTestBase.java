package com.telnodex.android.search;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.telnodex.android.AppTestBase;
import com.telnodex.android.R;
import com.telnodex.android.module.search.SearchView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;


/** Helpers of the search-area tests: lists, rows, dialogs and the extra homes paging needs. */
abstract class SearchTestBase extends AppTestBase {
  static final int YAZD_HOMES = 23;

  /** 23 published homes in Yazd (the seed has none), made by the host Sara through the wizard's first step. */
  static void yazdHomes() {
    String token = post("user/signin", "phone", "09120000001", "password", "1234").get("token").getAsString();
    for (int i = 1; i <= YAZD_HOMES; i++) newHome(token, "Yazd house " + i, "Yazd");
  }

  /** Runs the queued requests, then lets the main looper run layout passes and what they start. */
  static void settleAll() {
    settle();
    idleFor(200);
    settle();
  }

  /** The row view at an adapter position, scrolled into view. */
  static View row(RecyclerView list, int position) {
    list.scrollToPosition(position);
    settleAll();
    RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
    if (holder == null) throw new AssertionError("no row " + position + " of " + list.getAdapter().getItemCount());
    return holder.itemView;
  }

  static List<View> find(View root, Predicate<View> test) {
    List<View> out = new ArrayList<>();
    if (test.test(root)) out.add(root);
    if (root instanceof ViewGroup)
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(find(((ViewGroup) root).getChildAt(i), test));
    return out;
  }

  @SuppressWarnings("unchecked")
  static <T extends Fragment> T byTag(Activity activity, Class<T> type) {
    return (T) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentByTag(type.getName());
  }

  /** The intent the activity started last, without starting it. */
  static Intent started(Activity activity) {
    Intent intent = shadowOf(activity).getNextStartedActivity();
    if (intent == null) throw new AssertionError("nothing started");
    return intent;
  }

  static SearchView.SearchAdapter results(Activity second) {
    RecyclerView list = second.findViewById(R.id._rcySea);
    return (SearchView.SearchAdapter) list.getAdapter();
  }

  static List<Integer> ids(SearchView.SearchAdapter adapter) {
    List<Integer> ids = new ArrayList<>();
    for (com.telnodex.android.scheme.Home h : adapter.getHomeList()) ids.add(h.getId());
    return ids;
  }
}
