package com.telnodex.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import backend.ApiServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telnodex.android.common.extention.GlobalExtentionKt;
import com.telnodex.android.common.helper.SettingsHelper;
import com.telnodex.android.module.origin.OriginView;
import com.telnodex.android.module.splash.SplashView;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: the backend stand-in runs in-process on a free port of 127.0.0.1 and the
 * app's base-URL settings (system properties "api" and "web") point at it. Work the app sends to
 * Rx's io scheduler waits in a queue until {@link #settle()} runs it (on the test thread), so the
 * screens see requests finish after their own code returns, as on a device; results come back
 * through the real main-thread scheduler. Rx's computation scheduler (timers) is {@link #clock}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

  protected static ApiServer server;

  static {
    server = ApiServer.start(0);
    System.setProperty("api", server.base());
    System.setProperty("web", server.base());
  }

  private static final Queue<Runnable> network = new ConcurrentLinkedQueue<>();
  protected static TestScheduler clock;

  /**
   * Each test is a fresh install and start of the app against a fresh backend: the app's data
   * files are wiped (its folders stay, as the settings store made them once), the application is
   * started again, and the default EventBus is a new one, as in a new process. (Robolectric keeps
   * the app's process-wide values, such as the settings, from the first test on.)
   */
  @Before
  public void freshProcess() throws Exception {
    server.reset();
    android.app.Application app = RuntimeEnvironment.getApplication();
    deleteFiles(new File(app.getApplicationInfo().dataDir));
    // the settings the screens read were made once, with the first test's application
    java.lang.reflect.Field context = SettingsHelper.class.getDeclaredField("appContext");
    context.setAccessible(true);
    deleteFiles(((android.content.Context) context.get(settings())).getFilesDir());
    app.onCreate();
    java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
    bus.setAccessible(true);
    bus.set(null, null);
  }

  private static void deleteFiles(File file) {
    File[] children = file.listFiles();
    if (children == null) file.delete();
    else for (File child : children) deleteFiles(child);
  }

  @Before
  public void setUpSchedulers() {
    network.clear();
    clock = new TestScheduler();
    RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.from(network::add));
    RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
  }

  @After
  public void resetSchedulers() {
    RxJavaPlugins.reset();
  }

  /** How many pieces of io work (requests) wait to run. */
  protected static int pendingRequests() {
    return network.size();
  }

  /** Runs the queued io work and what it posts to the main looper, until nothing is left. */
  protected static void settle() {
    idle();
    for (int round = 0; round < 100 && !network.isEmpty(); round++) {
      while (!network.isEmpty()) network.poll().run();
      idle();
    }
  }

  /** Runs the oldest queued piece of io work and what it posts; false when none waits. */
  protected static boolean runOneRequest() {
    Runnable r = network.poll();
    if (r != null) r.run();
    idle();
    return r != null;
  }

  /** The app's settings, as the screens read them. */
  protected static SettingsHelper settings() {
    return GlobalExtentionKt.getSettingsHelper();
  }

  /**
   * Starts the launcher activity as the host does, and runs what it posted. The splash screen it
   * starts is left unstarted here (StartTest covers it), so next() gives what the test opens.
   */
  protected static ActivityController<OriginView> launch() {
    ActivityController<OriginView> controller = Robolectric.buildActivity(OriginView.class).setup();
    Intent splash = shadowOf(controller.get()).peekNextStartedActivity();
    if (splash != null && splash.getComponent() != null
        && splash.getComponent().getClassName().equals(SplashView.class.getName())) {
      shadowOf(controller.get()).getNextStartedActivity();
    }
    settle();
    return controller;
  }

  protected static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Runs what is due on the main looper within the given time. */
  protected static void idleFor(long millis) {
    ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
  }

  /** Starts the activity the given one asked for last, and returns it (null if none). */
  @SuppressWarnings("unchecked")
  protected static <T extends Activity> T next(Activity from) {
    Intent intent = shadowOf(from).getNextStartedActivity();
    if (intent == null || intent.getComponent() == null) return null;
    try {
      Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
      T activity = Robolectric.buildActivity(type, intent).setup().get();
      settle();
      return activity;
    } catch (ClassNotFoundException e) {
      throw new AssertionError(e);
    }
  }

  /** Clicks a view by id in the activity. */
  protected static void click(Activity activity, int id) {
    View view = activity.findViewById(id);
    if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceName(id));
    view.performClick();
    settle();
  }

  /** The fragment shown in SecondView's frame (or any container id). */
  @SuppressWarnings("unchecked")
  protected static <T extends Fragment> T fragmentIn(Activity activity, int containerId) {
    return (T) ((AppCompatActivity) activity).getSupportFragmentManager().findFragmentById(containerId);
  }

  /** The view with exactly this text under root, or null. */
  protected static android.widget.TextView text(View root, String text) {
    if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
      return (android.widget.TextView) root;
    }
    if (root instanceof android.view.ViewGroup) {
      for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
        android.widget.TextView t = text(((android.view.ViewGroup) root).getChildAt(i), text);
        if (t != null) return t;
      }
    }
    return null;
  }

  /** The list row (a RecyclerView child) under root that shows this text. */
  protected static View row(View root, String text) {
    View v = text(root, text);
    if (v == null) throw new AssertionError("no row shows " + text);
    while (!(v.getParent() instanceof androidx.recyclerview.widget.RecyclerView)) v = (View) v.getParent();
    return v;
  }

  /** Opens a drawer entry of the launcher and returns the screen it starts. */
  protected static <T extends Activity> T drawer(Activity origin, int entry) {
    click(origin, entry);
    T next = next(origin);
    if (next == null) throw new AssertionError("the entry opened nothing: " + lastToast());
    return next;
  }

  /** An app that handles the action (and scheme, if given), so the app's resolveActivity checks pass. */
  protected static void handler(String action, String scheme) {
    android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
    android.content.ComponentName c = new android.content.ComponentName("org.example", "org.example." + action);
    shadowOf(pm).addActivityIfNotPresent(c);
    android.content.IntentFilter f = new android.content.IntentFilter(action);
    f.addCategory(Intent.CATEGORY_DEFAULT);
    if (scheme != null) f.addDataScheme(scheme);
    shadowOf(pm).addIntentFilterForActivity(c, f);
  }

  /** The text of the last toast the app showed. */
  protected static String lastToast() {
    return ShadowToast.getTextOfLatestToast();
  }

  /**
   * Signs a user in through the backend's sign-in endpoint and stores the token and login flag as
   * the login screen does.
   */
  protected static String signIn(String phone, String password) {
    JsonObject user = post("user/signin", "phone", phone, "password", password);
    String token = user.get("token").getAsString();
    settings().setToken(token);
    settings().setLoginUser(true);
    return token;
  }

  /** A published home made by the host through the wizard's first step; returns its id. */
  protected static int newHome(String hostToken, String title, String city) {
    String json = "{\"title\":\"" + title + "\",\"city\":\"" + city + "\",\"type\":2,\"meterage\":1,\"guests\":2}";
    Request request = new Request.Builder().url(server.base() + "resorts/newResort").header("access_token", hostToken)
        .post(okhttp3.RequestBody.create(okhttp3.MediaType.get("application/json"), json)).build();
    return call(request, "resorts/newResort").get("resort_id").getAsInt();
  }

  /** A request to the stand-in with an access token, "h:"-prefixed header pairs and form pairs; its JSON, or null. */
  protected static com.google.gson.JsonElement api(String method, String path, String token, String... pairs) {
    Request.Builder b = new Request.Builder().url(server.base() + path);
    if (token != null) b.header("access_token", token);
    FormBody.Builder form = new FormBody.Builder();
    for (int i = 0; i < pairs.length; i += 2) {
      if (pairs[i].startsWith("h:")) b.header(pairs[i].substring(2), pairs[i + 1]);
      else form.add(pairs[i], pairs[i + 1]);
    }
    b.method(method, method.equals("GET") ? null : form.build());
    try (Response r = new OkHttpClient().newCall(b.build()).execute()) {
      String text = r.body().string();
      if (!r.isSuccessful()) throw new AssertionError(path + " -> " + r.code() + " " + text);
      return text.startsWith("{") || text.startsWith("[") ? JsonParser.parseString(text) : null;
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /** A GET of the backend stand-in; returns the JSON object it answers. */
  protected static JsonObject get(String path) {
    return call(new Request.Builder().url(server.base() + path).build(), path);
  }

  /** A form POST to the backend stand-in; returns the JSON object it answers. */
  protected static JsonObject post(String path, String... fields) {
    FormBody.Builder form = new FormBody.Builder();
    for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
    return call(new Request.Builder().url(server.base() + path).post(form.build()).build(), path);
  }

  private static JsonObject call(Request request, String path) {
    try (Response response = new OkHttpClient().newCall(request).execute()) {
      String body = response.body().string();
      if (!response.isSuccessful()) throw new AssertionError(path + " -> " + response.code() + " " + body);
      return JsonParser.parseString(body).getAsJsonObject();
    } catch (java.io.IOException e) {
      throw new AssertionError(e);
    }
  }

  /** Sets the active network (null: offline) and returns the one there was. */
  protected static android.net.NetworkInfo network(android.net.NetworkInfo info) {
    android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment
        .getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
    android.net.NetworkInfo was = cm.getActiveNetworkInfo();
    shadowOf(cm).setActiveNetworkInfo(info);
    return was;
  }
}
