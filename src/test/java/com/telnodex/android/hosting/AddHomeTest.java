/*
 * Drives the add-home wizard end to end from the host's home list. Each of the six steps is filled
 * and saved, and after each step the stored home is read back from the server to check the fields
 * the app sent. Steps move only through the save, prev and next buttons, and the stepper's index
 * stays one behind the page number. Helpers below pick spinner entries by label, find the new
 * home's id by title, answer the image-pick request and synthesise a tap on the map. The test ends
 * by closing the wizard and checking that both the host list and a city search contain the new
 * home.
 */
package com.telnodex.android.hosting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.shuhart.stepview.StepView;
import com.telnodex.android.R;
import com.telnodex.android.module.ae_home.ae.AEHomeView;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Add a home: "My homes" → add → the wizard's six steps, each saved on the stand-in. */
public class AddHomeTest extends HostingTestBase {

  @Test
  public void addsAHomeThroughTheSixStepsAndTheListReloadsWithIt() {
    AppCompatActivity second = openMyHomes();
    click(second, R.id.fab_hho_new);
    ActivityController<AEHomeView> c = wizard(second);
    AEHomeView w = c.get();
    StepView stepper = w.findViewById(R.id.stpAeHome);
    // page is 1-based and StepView.getCurrentStep is 0-based, so page 2 pairs with step 1.
    assertEquals(1, page(w));
    assertEquals(6, stepper.getStepCount());

    // 1: basic info, the pickers filled from the local lookup tables
    type(w, R.id.edt_ahs1_title, "Sea view cottage");
    type(w, R.id.edt_ahs1_city, "Ramsar");
    // select matches adapter items by equals on the label, so these spinners must hold entries
    // equal to these exact strings.
    select(w.findViewById(R.id.spn_ahs1_type), "Cottage");
    select(w.findViewById(R.id.spn_ahs1_metric), "Over 200 m2");
    // Three plus taps and one minus tap leave the guest counter two above where it started.
    for (int i = 0; i < 3; i++) w.findViewById(R.id.fab_ahs1_guest_plus).performClick();
    w.findViewById(R.id.fab_ahs1_guest_negative).performClick();
    type(w, R.id.edt_ahs1_description, "Two floors by the sea");
    ((CheckBox) w.findViewById(R.id.chk_ahs1_force)).setChecked(true);
    tap(w, R.id.fab_aho_save);
    assertEquals(2, page(w));
    assertEquals(1, stepper.getCurrentStep());
    assertEquals("Saved", lastToast());
    // The id is found by title among the host's homes, so the title must not already be in use.
    int id = idOf("Sea view cottage");
    JsonObject one = home(id).getAsJsonObject("one");
    assertEquals("Ramsar", one.get("city").getAsString());
    // The picker choices are stored as numeric codes, and both choices made here save as 3.
    assertEquals(3, one.get("type").getAsInt());
    assertEquals(3, one.get("meterage").getAsInt());
    assertEquals(1, one.get("instant_reservation").getAsInt());

    // 2: prices; empty fields go as "0"
    type(w, R.id.edt_ahs1_price_per_night, "1500000");
    // Price fields come back as strings, while the spinner position 1 comes back as the int
    // cleaning_type.
    type(w, R.id.edt_ahs2_price_weekend, "1800000");
    ((Spinner) w.findViewById(R.id.spn_cleaning_cost_by)).setSelection(1);
    ((CheckBox) w.findViewById(R.id.chk_ahs2_more)).setChecked(true);
    tap(w, R.id.fab_aho_save);
    assertEquals(3, page(w));
    JsonObject two = home(id).getAsJsonObject("two");
    assertEquals("1500000", two.get("price").getAsString());
    assertEquals("1800000", two.get("weekend_price").getAsString());
    assertEquals(1, two.get("cleaning_type").getAsInt());
    assertEquals("1", two.get("guest_overload").getAsString());

    // 3: images: upload two from the picker, make the second the featured one, delete the first
    shadowOf(w.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    // The first uploaded image is stored as featured, as the check after both uploads shows.
    upload(w, "garden.jpg");
    upload(w, "bedroom.png");
    RecyclerView images = w.findViewById(R.id.rcy_ahs3);
    assertEquals(2, images.getAdapter().getItemCount());
    JsonArray stored = home(id).getAsJsonArray("images");
    assertTrue(stored.get(0).getAsJsonObject().get("featured").getAsBoolean());
    // Tapping an image row makes it the featured one on the server. settle, layout and a 1000 ms
    // idle let the request finish and the list rebind before the stars are checked.
    images.findViewHolderForAdapterPosition(1).itemView.performClick();
    settle();
    layout(w);
    idleFor(1000);
    stored = home(id).getAsJsonArray("images");
    assertTrue(stored.get(1).getAsJsonObject().get("featured").getAsBoolean());
    assertTrue(images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_ahs3_star).getVisibility() != View.VISIBLE);
    // Removing image 0 leaves only the second image, which stays featured.
    images.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.fab_ahs3_remove).performClick();
    settle();
    layout(w);
    assertEquals(1, images.getAdapter().getItemCount());
    stored = home(id).getAsJsonArray("images");
    assertEquals(1, stored.size());
    assertTrue(stored.get(0).getAsJsonObject().get("featured").getAsBoolean());
    tap(w, R.id.fab_aho_save);
    assertEquals(4, page(w));

    // prev and next move between the steps
    tap(w, R.id.fab_aho_prev);
    // prev goes back one page and next returns to it, and the stepper follows both moves.
    assertEquals(3, page(w));
    assertEquals(2, stepper.getCurrentStep());
    tap(w, R.id.fab_aho_next);
    assertEquals(4, page(w));
    assertEquals(3, stepper.getCurrentStep());

    // 4: details, with the counters
    type(w, R.id.edt_ahs4_foundation, "180");
    // Three room taps, two bedroom taps and a bathroom set then cleared save as "3", "2" and "0".
    for (int i = 0; i < 3; i++) w.findViewById(R.id.fab_ahs4_room_plus).performClick();
    for (int i = 0; i < 2; i++) w.findViewById(R.id.fab_ahs4_bedroom_plus).performClick();
    w.findViewById(R.id.fab_ahs4_bathroom_plus).performClick();
    w.findViewById(R.id.fab_ahs4_bathroom_clear).performClick();
    type(w, R.id.edt_ahs4_from_time, "14:00");
    type(w, R.id.edt_ahs4_can_be_canceled, "Free until two days before");
    tap(w, R.id.fab_aho_save);
    assertEquals(5, page(w));
    JsonObject four = home(id).getAsJsonObject("four");
    assertEquals("3", four.get("rooms").getAsString());
    assertEquals("2", four.get("bedrooms").getAsString());
    assertEquals("0", four.get("bathrooms").getAsString());
    assertEquals("14:00", four.get("check_in").getAsString());

    // 5: location: a tap on the map sets the point
    type(w, R.id.edt_ahs5_state, "Mazandaran");
    type(w, R.id.edt_ahs5_address, "Beach road 5");
    View map = ((SupportMapFragment) w.getSupportFragmentManager().findFragmentById(R.id.map_ahs5)).getView();
    // A synthetic tap at the map's centre sets the point, and the saved coordinates are checked
    // only to within 1.0 of 35.69 and 51.38.
    tapAt(map, map.getWidth() / 2f, map.getHeight() / 2f);
    tap(w, R.id.fab_aho_save);
    assertEquals(6, page(w));
    JsonObject five = home(id).getAsJsonObject("five");
    assertEquals("Mazandaran", five.get("state").getAsString());
    assertEquals(35.69, Double.parseDouble(five.get("lat").getAsString()), 1.0);
    assertEquals(51.38, Double.parseDouble(five.get("long").getAsString()), 1.0);

    // 6: features: the ticked ones are saved as ids; the last step ends the wizard
    View features = w.findViewById(R.id.rcy_ahs6);
    // Ticking these two features saves them as ids "2" and "3" in that order.
    row(features, "Wi-Fi").performClick();
    row(features, "Pool").performClick();
    tap(w, R.id.fab_aho_save);
    assertEquals("Saved", lastToast());
    // On the last step save keeps page 6, and the wizard finishes on its own afterwards, so the
    // test idles 1000 ms before checking isFinishing.
    assertEquals(6, page(w));
    JsonArray saved = home(id).getAsJsonArray("features");
    assertEquals("[\"2\",\"3\"]", saved.toString());
    idleFor(1000);
    assertTrue(w.isFinishing());
    // Taking the controller through pause, stop and destroy hands control back to the host list,
    // whose reload is what the next check reads.
    c.pause().stop().destroy();
    settle();

    // UpdateHHome reloads "My homes" with the new home, and the home is searchable by its city
    layout(second);
    assertNotNull(row(list(second), "Sea view cottage"));
    boolean found = false;
    // The city typed in step 1 must find the new id among the first 20 search results.
    for (JsonElement e : send("GET", "common/search?query=Ramsar&offset=0&limit=20", token(), null).getAsJsonArray())
      found |= e.getAsJsonObject().get("id").getAsInt() == id;
    assertTrue(found);
  }

  /**
   * Selects the first adapter entry equal to the label, and fails the test if no entry matches.
   */
  static void select(Spinner s, String name) {
    for (int i = 0; i < s.getAdapter().getCount(); i++)
      if (name.equals(s.getAdapter().getItem(i))) {
        s.setSelection(i);
        return;
      }
    throw new AssertionError("no " + name + " in the picker");
  }

  /**
   * Scans up to 100 of the host's homes through the API and returns the id of the first one with
   * that title.
   */
  static int idOf(String title) {
    for (JsonElement e : send("GET", "resorts/myResorts?offset=0&limit=100", token(), null).getAsJsonArray())
      if (title.equals(e.getAsJsonObject().get("title").getAsString())) return e.getAsJsonObject().get("id").getAsInt();
    throw new AssertionError("no home " + title);
  }

  /**
   * Taps add, takes the ACTION_PICK intent the wizard started for a result, and answers it with
   * RESULT_OK and the picked picture, as a gallery would.
   */
  static void upload(Activity w, String name) {
    w.findViewById(R.id.fab_ahs3_add).performClick();
    ShadowActivity.IntentForResult pick = shadowOf(w).getNextStartedActivityForResult();
    assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    shadowOf(w).receiveResult(pick.intent, Activity.RESULT_OK, picked(picture(name)));
    settle();
    layout(w);
  }

  /**
   * Sends a down event and, 50 ms later, an up event at the same point, then idles so the map's
   * tap listener runs.
   */
  static void tapAt(View v, float x, float y) {
    long t = SystemClock.uptimeMillis();
    v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
    v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    idle();
  }
}
