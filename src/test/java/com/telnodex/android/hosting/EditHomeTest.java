/*
 * Seeds one home through the server's edit endpoints, one request per wizard step plus one image,
 * then opens it from the host's list through the actions dialog into the wizard. The test checks
 * that every step loads its saved values, then edits steps one, two, five and six. It reads the
 * record back from the server and, once the wizard is destroyed, expects the list to show the new
 * title.
 */
package com.telnodex.android.hosting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnodex.android.R;
import com.telnodex.android.module.ae_home.ae.AEHomeView;

import okhttp3.FormBody;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Edit a home: the actions dialog's edit opens the wizard with every step's saved values. */
public class EditHomeTest extends HostingTestBase {

  @Test
  public void editLoadsTheSavedValuesAndSavesChanges() {
    String token = token();
    int id = newHome(token, "Edit test flat", "Rasht");
    // Gson's lenient parser accepts these unquoted keys and single quotes; send turns the tree
    // back into standard JSON, and the resort_id header names the home.
    send("POST", "resorts/editResort", token, JsonParser.parseString(
        "{title:'Edit test flat',city:'Rasht',type:2,meterage:2,guests:3,description:'Near the bazaar',instant_reservation:1}"), "resort_id", "" + id);
    send("POST", "resorts/editResortPrice", token, JsonParser.parseString(
        "{price:'900000',weekend_price:'950000',cleaning_type:1,guest_overload:'1',price_per_guest_from_one:'0'}"), "resort_id", "" + id);
    send("POST", "resorts/editResortDetails", token, JsonParser.parseString("{rooms:'4',check_in:'15:00'}"), "resort_id", "" + id);
    send("POST", "resorts/editResortLocation", token, JsonParser.parseString(
        "{state:'Gilan',address:'Forest lane 2',lat:'37.28',long:'49.58'}"), "resort_id", "" + id);
    // Features go as a form body: a RequestBody passes through send unchanged.
    send("POST", "resorts/editResortFeatures", token, new FormBody.Builder().add("features", "1,4").build(), "resort_id", "" + id);
    addImage(token, id, picture("front.jpg"));

    AppCompatActivity second = openMyHomes();
    row(list(second), "Edit test flat").performClick();
    tap(dialog(), R.id.btnHhoEdit);
    // The edit button only records a start request; wizard builds the activity from that intent.
    ActivityController<AEHomeView> c = wizard(second);
    AEHomeView w = c.get();

    // every step shows what was saved
    assertEquals(1, page(w));
    // Every step's fields live in the one decor view, so later steps can be read before navigating
    // to them.
    View root = w.getWindow().getDecorView();
    assertEquals("Edit test flat", field(root, R.id.edt_ahs1_title));
    // The saved type 2 and meterage 2 are expected to select these spinner labels.
    assertEquals("Apartment", ((Spinner) w.findViewById(R.id.spn_ahs1_type)).getSelectedItem());
    assertEquals("100 to 200 m2", ((Spinner) w.findViewById(R.id.spn_ahs1_metric)).getSelectedItem());
    assertEquals("3", ((TextView) w.findViewById(R.id.txt_ahs1_guests)).getText().toString());
    assertTrue(((CheckBox) w.findViewById(R.id.chk_ahs1_force)).isChecked());
    assertEquals("900000", field(root, R.id.edt_ahs1_price_per_night));
    assertEquals(1, ((Spinner) w.findViewById(R.id.spn_cleaning_cost_by)).getSelectedItemPosition());
    assertTrue(((CheckBox) w.findViewById(R.id.chk_ahs2_more)).isChecked());
    assertEquals(1, ((RecyclerView) w.findViewById(R.id.rcy_ahs3)).getAdapter().getItemCount());
    assertEquals("4", ((TextView) w.findViewById(R.id.txt_ahs4_room)).getText().toString());
    assertEquals("15:00", field(root, R.id.edt_ahs4_from_time));
    assertEquals("Gilan", field(root, R.id.edt_ahs5_state));

    // changes are saved
    type(w, R.id.edt_ahs1_title, "Edit test flat renamed");
    // Each save posts the step and moves one page on: 1 to 2 here, 2 to 3 after the price, two
    // nexts reach 5, and 5 to 6 after the address.
    tap(w, R.id.fab_aho_save);
    assertEquals(2, page(w));
    type(w, R.id.edt_ahs1_price_per_night, "990000");
    tap(w, R.id.fab_aho_save);
    tap(w, R.id.fab_aho_next);
    tap(w, R.id.fab_aho_next);
    assertEquals(5, page(w));
    type(w, R.id.edt_ahs5_address, "Forest lane 3");
    tap(w, R.id.fab_aho_save);
    View features = w.findViewById(R.id.rcy_ahs6);
    // The saved features 1 and 4 show as Parking and Heating. Unticking Heating and ticking Pool
    // leaves 1 and 3 on the server, so in this data Pool is 3.
    assertTrue(((CheckBox) row(features, "Parking")).isChecked());
    assertTrue(((CheckBox) row(features, "Heating")).isChecked());
    assertFalse(((CheckBox) row(features, "Pool")).isChecked());
    row(features, "Heating").performClick();
    row(features, "Pool").performClick();
    tap(w, R.id.fab_aho_save);

    JsonObject home = home(id);
    assertEquals("Edit test flat renamed", home.getAsJsonObject("one").get("title").getAsString());
    assertEquals(2, home.getAsJsonObject("one").get("type").getAsInt());
    assertEquals("990000", home.getAsJsonObject("two").get("price").getAsString());
    // Only the nightly price was retyped, so the seeded weekend price must survive the step-two
    // save.
    assertEquals("950000", home.getAsJsonObject("two").get("weekend_price").getAsString());
    // saving the location without a tap on the map keeps the saved point
    assertEquals("Forest lane 3", home.getAsJsonObject("five").get("address").getAsString());
    assertEquals("37.28", home.getAsJsonObject("five").get("lat").getAsString());
    assertEquals("49.58", home.getAsJsonObject("five").get("long").getAsString());
    // each ticked feature once, the unticked one gone
    assertEquals("[\"1\",\"3\"]", home.getAsJsonArray("features").toString());

    // Lets pending work finish before the wizard is paused, stopped and destroyed, then lays the
    // list out again to rebind its rows.
    idleFor(1000);
    c.pause().stop().destroy();
    settle();
    layout(second);
    row(list(second), "Edit test flat renamed");
  }
}
