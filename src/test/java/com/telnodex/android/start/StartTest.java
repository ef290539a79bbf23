/*
 * Checks app start-up against the test server. OriginView starts a splash, and the splash's
 * version notice depends on the version the server reports. After the queued requests run, the
 * lookup tables must hold rows and the support phone and email must match the server's answer.
 * Settings must outlive a new SettingsHelper without the token appearing as plain text in any app
 * file. With no network, start-up shows a toast and queues no request.
 */
package com.telnodex.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import org.robolectric.RuntimeEnvironment;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.telnodex.android.AppTestBase;
import com.telnodex.android.R;
import com.telnodex.android.common.helper.SettingsHelper;
import com.telnodex.android.module.origin.OriginView;
import com.telnodex.android.module.splash.SplashView;
import com.telnodex.android.scheme.Areas;
import com.telnodex.android.scheme.PropertyFeature;
import com.telnodex.android.scheme.PropertyMeterage;
import com.telnodex.android.scheme.PropertyType;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

public class StartTest extends AppTestBase {

  /** Starts OriginView as the host does, then the splash it asked for, then lets the requests finish. */
  private SplashView startWithSplash(OriginView[] origin) {
    // setup() takes OriginView through create, start and resume. The one-element array hands the
    // activity back to the caller next to the returned splash.
    origin[0] = Robolectric.buildActivity(OriginView.class).setup().get();
    SplashView splash = next(origin[0]);
    // Runs the queued start-up requests, so the splash state, the database tables and the settings
    // are filled before the assertions.
    settle();
    return splash;
  }

  @Test
  public void startShowsDrawerLookupsSupportAndUpdateNotice() {
    // With the server at 2.0.50 the splash shows flipper child 1 with that version in its label
    // and stays open until skip is tapped. With 2.0.10 (next test) it finishes by itself.
    server.setAppVersion("2.0.50");
    OriginView[] origin = new OriginView[1];
    SplashView splash = startWithSplash(origin);

    assertNotNull(origin[0].findViewById(R.id.drw_ori));
    assertEquals(View.VISIBLE, origin[0].findViewById(R.id.txt_men_lg).getVisibility());
    assertEquals(1, ((ViewFlipper) splash.findViewById(R.id.flp_spl)).getDisplayedChild());
    assertTrue(((TextView) splash.findViewById(R.id.txt_spl_version_lable)).getText().toString().contains("2.0.50"));
    splash.findViewById(R.id.btn_spl_skip).performClick();
    assertTrue(splash.isFinishing());

    assertFalse(SQLite.select().from(PropertyType.class).queryList().isEmpty());
    assertFalse(SQLite.select().from(PropertyMeterage.class).queryList().isEmpty());
    assertFalse(SQLite.select().from(PropertyFeature.class).queryList().isEmpty());
    assertFalse(SQLite.select().from(Areas.class).queryList().isEmpty());
    // Compares against the server's own support answer rather than fixed strings, so the test
    // follows whatever the server is seeded with.
    com.google.gson.JsonObject support = get("common/supportInfo");
    assertEquals(support.get("telephone").getAsString(), settings().getSupportTelephone());
    assertEquals(support.get("email").getAsString(), settings().getSupportEmail());
  }

  @Test
  public void splashClosesWhenNoNewerVersion() {
    server.setAppVersion("2.0.10");
    OriginView[] origin = new OriginView[1];
    SplashView splash = startWithSplash(origin);
    assertTrue(splash.isFinishing());
  }

  @Test
  public void settingsSurviveRestartAndAreNotPlainOnDisk() throws Exception {
    launch();
    // A second SettingsHelper must read what the first one wrote, which shows the values go
    // through shared storage and not only through instance fields.
    SettingsHelper first = new SettingsHelper();
    first.setToken("secret-token-4711");
    first.setLoginUser(true);

    SettingsHelper again = new SettingsHelper();
    assertEquals("secret-token-4711", again.getToken());
    assertTrue(again.isLoginUser());
    Context context = RuntimeEnvironment.getApplication();
    // Walks every file under the app's files directory and requires that none contains the token
    // text, reading its bytes with the default charset.
    for (File file : Files.walk(context.getFilesDir().toPath()).map(java.nio.file.Path::toFile).toArray(File[]::new)) {
      if (file.isFile()) assertFalse(new String(Files.readAllBytes(file.toPath())).contains("secret-token-4711"));
    }
  }

  @Test
  public void offlineStartSaysSoAndSendsNothing() {
    Context context = RuntimeEnvironment.getApplication();
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Reports the active network as disconnected Wi-Fi, so start-up sees no connection.
    shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
        NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

    Robolectric.buildActivity(OriginView.class).setup();
    assertEquals(context.getString(R.string.str_internet_not_availiable), lastToast());
    // Zero pending requests shows that the offline start queued nothing for the server.
    assertEquals(0, pendingRequests());
  }
}
