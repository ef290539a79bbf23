/*
 * Exercises the search flow that starts from the home screen. It covers the four home lists, the
 * search dialog with its date-range picker, sorted and re-laid-out results, the filter sheet with
 * its lookups, the city list and the time picker dialog. Each test launches OriginView against the
 * test server and checks list contents, started intents and the results adapter's state.
 * yazdHomes() is called first where more than one page of results is needed. tapDay finds a
 * calendar cell by its CalendarDay tag, and SearchRulesTest reuses it.
 */
package com.telnodex.android.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.timepicker.CalendarDay;
import app.timepicker.TimePickerDialog;

import com.adroitandroid.chipcloud.ChipCloud;
import com.google.android.material.textfield.TextInputLayout;
import com.telnodex.android.R;
import com.telnodex.android.module.cities.CitiesView;
import com.telnodex.android.module.details.DetailsView;
import com.telnodex.android.module.origin.OriginView;
import com.telnodex.android.module.search.SearchFilterFirst;
import com.telnodex.android.module.search.SearchSecondFilter;
import com.telnodex.android.module.second.SecondView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** One test per job of issue 4, each from the launcher against the backend stand-in. */
public class SearchJobsTest extends SearchTestBase {

  @Test
  public void homeScreenFillsItsFourListsAndOpensWhatIsTapped() {
    OriginView origin = launch().get();
    settleAll();
    assertEquals(4, ((RecyclerView) origin.findViewById(R.id._rcyFirCities)).getAdapter().getItemCount()); // featured cities
    assertEquals(2, ((RecyclerView) origin.findViewById(R.id._rcyFirDiscount)).getAdapter().getItemCount()); // featured, with a discount
    assertEquals(3, ((ViewPager) origin.findViewById(R.id.vpgFir)).getAdapter().getCount()); // every home with a discount
    RecyclerView latest = origin.findViewById(R.id._rcyFirLast);
    // Only a lower bound of five is checked for the latest list.
    assertTrue(latest.getAdapter().getItemCount() >= 5);

    row(latest, 0).performClick();
    Intent details = started(origin);
    assertEquals(DetailsView.class.getName(), details.getComponent().getClassName());
    // The DetailsView intent carries the row's adapter item id as its int "id" extra.
    assertEquals(latest.getAdapter().getItemId(0), details.getIntExtra("id", 0));

    TextView city = row(origin.findViewById(R.id._rcyFirCities), 0).findViewById(R.id.txt_fir_city);
    assertEquals("Tehran", city.getText().toString());
    ((View) city.getParent()).performClick();
    Intent search = started(origin);
    assertEquals(SecondView.class.getName(), search.getComponent().getClassName());
    assertEquals("Tehran", search.getStringExtra("city"));
    assertEquals(0, search.getIntExtra("viewID", -1));
  }

  @Test
  public void searchDialogTakesCityAndRangeThenPagesResultsToTheEnd() {
    yazdHomes();
    OriginView origin = launch().get();
    click(origin, R.id.txtFirSearch);
    SearchFilterFirst dialog = byTag(origin, SearchFilterFirst.class);
    View form = dialog.requireView();
    // Apply is disabled at first and is enabled only once a range has been picked.
    assertFalse(form.findViewById(R.id.btnSeaApply).isEnabled());
    ((TextInputLayout) form.findViewById(R.id._edtSeaCity)).getEditText().setText("Yazd");

    form.findViewById(R.id.txtSeaDate).performClick();
    settleAll();
    View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
    // The picker is moved one month ahead with its Next button, and the days are tapped in that
    // month.
    find(picker, v -> v instanceof TextView && "Next".contentEquals(((TextView) v).getText())).get(0).performClick();
    CalendarDay start = tapDay(picker, 10);
    CalendarDay end = tapDay(picker, 12);
    // Tapping the end day closes the picker by itself. The date field shows both days as
    // day/month/year through str_from_to_format.
    assertFalse(ShadowDialog.getLatestDialog().isShowing());
    assertTrue(form.findViewById(R.id.btnSeaApply).isEnabled());
    assertEquals(origin.getString(R.string.str_from_to_format, "10/" + start.getMonth() + "/" + start.getYear(),
        "12/" + end.getMonth() + "/" + end.getYear()), ((TextView) form.findViewById(R.id.txtSeaDate)).getText().toString());

    form.findViewById(R.id.btnSeaApply).performClick();
    Activity second = next(origin);
    // The range reaches SecondView as epoch seconds, each CalendarDay's millisecond time divided
    // by 1000.
    assertEquals(start.getTime().getTime() / 1000, second.getIntent().getLongExtra("from", 0));
    assertEquals(end.getTime().getTime() / 1000, second.getIntent().getLongExtra("to", 0));
    assertEquals(20, results(second).getHomeList().size());
    // The item count is 20 homes plus the load-more row.
    assertEquals(21, results(second).getItemCount()); // the load-more row

    // Bringing the footer at position 20 into view is enough to ask for the next page. Afterwards
    // every Yazd home is listed, getEndList is true and no footer row remains.
    row(second.findViewById(R.id._rcySea), 20); // scrolling to the bottom asks for the next page
    assertEquals(YAZD_HOMES, results(second).getHomeList().size());
    assertTrue(results(second).getEndList());
    assertEquals(YAZD_HOMES, results(second).getItemCount());
  }

  /** Taps the day of the shown month and returns it. */
  static CalendarDay tapDay(View picker, int day) {
    // Only the first cell tagged with that day is used; if none matches, get(0) throws
    // IndexOutOfBoundsException.
    View cell = find(picker, v -> v.getTag() instanceof CalendarDay && ((CalendarDay) v.getTag()).getDay() == day).get(0);
    cell.performClick();
    return (CalendarDay) cell.getTag();
  }

  @Test
  public void sortReordersResultsAndViewTypeSwitchesTheLayout() {
    OriginView origin = launch().get();
    click(origin, R.id.txtFirDiscountAll);
    Activity second = next(origin);
    assertEquals(3, results(second).getHomeList().size()); // the homes with a discount

    click(second, R.id.img_sec_sort);
    ShadowDialog.getLatestDialog().findViewById(R.id.txt_sea_cheapest).performClick();
    settleAll();
    assertEquals(Arrays.asList(3, 4, 1), ids(results(second))); // 1 800 000, 2 500 000, 3 000 000
    click(second, R.id.img_sec_sort);
    ShadowDialog.getLatestDialog().findViewById(R.id.txt_sea_expensive).performClick();
    settleAll();
    // The most expensive sort gives exactly the reverse of the cheapest order.
    assertEquals(Arrays.asList(1, 4, 3), ids(results(second)));

    RecyclerView list = second.findViewById(R.id._rcySea);
    assertNotNull(row(list, 0).findViewById(R.id.txt_sea_title));
    click(second, R.id.img_sec_view_type);
    settleAll();
    // After the toggle the first item has view type 3, and its row holds txt_sea_list_title in
    // place of txt_sea_title.
    assertEquals(3, results(second).getItemViewType(0));
    assertNotNull(row(list, 0).findViewById(R.id.txt_sea_list_title));
  }

  @Test
  public void filterOffersTheLocalLookupsAndResultsFollowIt() {
    OriginView origin = launch().get();
    row(origin.findViewById(R.id._rcyFirCities), 0).performClick(); // Tehran
    Activity second = next(origin);
    // The Tehran search returns home 2 before home 1.
    assertEquals(Arrays.asList(2, 1), ids(results(second)));

    click(second, R.id.img_sec_filter);
    View filter = byTag(second, SearchSecondFilter.class).requireView();
    // The chip counts are the number of type, metric and feature lookups the sheet offers.
    assertEquals(4, ((ChipCloud) filter.findViewById(R.id.chp_sea_type)).getChildCount());
    assertEquals(3, ((ChipCloud) filter.findViewById(R.id.chp_sea_metric)).getChildCount());
    assertEquals(6, ((ChipCloud) filter.findViewById(R.id.chp_sea_features)).getChildCount());
    assertEquals(View.VISIBLE, filter.findViewById(R.id.crd_sea_area).getVisibility()); // Tehran has areas
    ((Spinner) filter.findViewById(R.id.spn_sea_area)).setSelection(1); // Centre
    settleAll();
    ((ChipCloud) filter.findViewById(R.id.chp_sea_type)).getChildAt(1).performClick(); // Apartment
    filter.findViewById(R.id.fab_sea_room_plus).performClick();
    filter.findViewById(R.id.fab_sea_room_plus).performClick();
    // Two taps of plus show 2, so the room count starts at 0.
    assertEquals("2", ((TextView) filter.findViewById(R.id.txt_sea_room_count)).getText().toString());
    filter.findViewById(R.id.btnSeaApply).performClick();
    settleAll();
    // Centre, Apartment and two rooms leave only home 2.
    assertEquals(Arrays.asList(2), ids(results(second)));

    click(second, R.id.img_sec_filter);
    filter = byTag(second, SearchSecondFilter.class).requireView();
    filter.findViewById(R.id.fab_sea_room_clear).performClick();
    for (int i = 0; i < 4; i++) filter.findViewById(R.id.fab_sea_bedroom_plus).performClick(); // home 2 has 1 bedroom
    filter.findViewById(R.id.btnSeaApply).performClick();
    settleAll();
    // Clearing rooms and asking for four bedrooms matches nothing, so flipper child 1, the empty
    // page, shows.
    assertEquals(1, second.<android.widget.ViewFlipper>findViewById(R.id.flpSea).getDisplayedChild()); // nothing found
  }

  @Test
  public void citiesListOpensTheSearchOfACity() {
    OriginView origin = launch().get();
    click(origin, R.id.txtFirCitiesAll);
    Activity second = next(origin);
    assertTrue(fragmentIn(second, R.id.frm_sec) instanceof CitiesView);
    RecyclerView list = second.findViewById(R.id.rcy_cit);
    assertEquals(8, list.getAdapter().getItemCount()); // every city, and no load-more row after a short page
    View yazd = row(list, 7);
    assertEquals("Yazd", ((TextView) yazd.findViewById(R.id.txt_cit_full_name)).getText().toString());
    yazd.performClick();
    Intent search = started(second);
    assertEquals("Yazd", search.getStringExtra("city"));
    // The name extra is built from str_houses_format with the city.
    assertEquals(origin.getString(R.string.str_houses_format, "Yazd"), search.getStringExtra("name"));
  }

  @Test
  public void timePickerHandsTheTimeOnDoneAndReportsCancel() {
    OriginView origin = launch().get();
    final List<Object> got = new java.util.ArrayList<>();
    TimePickerDialog.TimeSelectedListener listener = new TimePickerDialog.TimeSelectedListener() {
      @Override public void onTimeSet(int hourOfDay, int minute) { got.add(hourOfDay + ":" + minute); }
      @Override public void onCancelled() { got.add("cancelled"); }
    };
    TimePickerDialog dialog = new TimePickerDialog(origin, "Check-in", listener);
    // The listener is reached only through the header buttons, so showCurrentTime is followed by a
    // direct setHour and setMinute.
    dialog.showCurrentTime();
    assertEquals("Check-in", ((TextView) dialog.findViewById(R.id.tvHeaderTitle)).getText().toString());
    TimePicker picker = dialog.findViewById(R.id.timePicker);
    picker.setHour(9);
    picker.setMinute(30);
    dialog.findViewById(R.id.tvHeaderDone).performClick();
    assertFalse(dialog.isShowing());

    TimePickerDialog second = new TimePickerDialog(origin, "Check-out", listener);
    second.show();
    second.findViewById(R.id.tvHeaderCancel).performClick();
    // Both dialogs share one listener, so the list records the first dialog's time, then the
    // second's cancel. The time is plain int concatenation, so 9 and 30 give "9:30".
    assertEquals(Arrays.asList("9:30", "cancelled"), got);
    assertFalse(second.isShowing());
  }
}
