package com.telnodex.android.hosting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;

import com.telnodex.android.R;
import com.telnodex.android.module.ae_home.ae.AEHomeView;

import org.junit.Test;

/** The rules the wizard's first step rests on, and what a refused save leaves on screen. */
public class WizardRulesTest extends HostingTestBase {

  private AEHomeView openWizard() {
    AppCompatActivity second = openMyHomes();
    click(second, R.id.fab_hho_new);
    return wizard(second).get();
  }

  @Test
  public void stepOneSendsNothingUntilEveryRequiredFieldIsFilled() {
    AEHomeView w = openWizard();
    // a new home can only be saved: prev and next wait for its id
    assertFalse(w.findViewById(R.id.fab_aho_prev).isEnabled());
    assertFalse(w.findViewById(R.id.fab_aho_next).isEnabled());
    // the image step of a new home shows its empty state, not a spinner
    assertEquals(1, ((ViewFlipper) w.findViewById(R.id.flp_ahs3)).getDisplayedChild());

    w.findViewById(R.id.fab_aho_save).performClick();
    assertEquals(0, pendingRequests());

    type(w, R.id.edt_ahs1_title, "Rules test home");
    type(w, R.id.edt_ahs1_city, "Qom");
    type(w, R.id.edt_ahs1_description, "Quiet");
    // the guest counter: minus on empty does nothing, plus starts at 1, clear empties it
    TextView guests = w.findViewById(R.id.txt_ahs1_guests);
    w.findViewById(R.id.fab_ahs1_guest_negative).performClick();
    assertEquals("", guests.getText().toString());
    w.findViewById(R.id.fab_ahs1_guest_plus).performClick();
    assertEquals("1", guests.getText().toString());
    w.findViewById(R.id.fab_ahs1_guest_clear).performClick();
    w.findViewById(R.id.fab_aho_save).performClick();
    assertEquals(0, pendingRequests()); // no guests
    assertEquals(1, page(w));

    w.findViewById(R.id.fab_ahs1_guest_plus).performClick();
    w.findViewById(R.id.fab_aho_save).performClick();
    assertEquals(0, page(w)); // busy while the home is created
    settle();
    assertEquals(2, page(w));
    assertTrue(w.findViewById(R.id.fab_aho_prev).isEnabled());
    AddHomeTest.idOf("Rules test home");
  }

  @Test
  public void aRefusedSaveReturnsToTheStepWithTheServerMessage() {
    AEHomeView w = openWizard();
    type(w, R.id.edt_ahs1_title, "Refused home");
    type(w, R.id.edt_ahs1_city, "Qom");
    type(w, R.id.edt_ahs1_description, "Quiet");
    w.findViewById(R.id.fab_ahs1_guest_plus).performClick();
    settings().setToken("expired-token");
    tap(w, R.id.fab_aho_save);
    assertEquals(1, page(w));
    assertTrue(w.findViewById(R.id.fab_aho_save).isEnabled());
    assertTrue(lastToast() != null && !lastToast().isEmpty() && !"Saved".equals(lastToast()));
  }
}
