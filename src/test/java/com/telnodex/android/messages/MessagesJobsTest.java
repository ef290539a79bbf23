/*
 * Drives the messages screens, the push-token upload and Firebase data-message notifications under
 * Robolectric, checking each screen against what the server's JSON endpoints return for the same
 * signed-in user. The static helpers deliver, title, body and tapIntent turn a list of key/value
 * strings into one delivered message and read back the notification it posts; MessagesRulesTest
 * reuses deliver. The thread test depends on its order of steps. It reads the thread list from the
 * API first. The own and other row indexes it finds there stay valid through the reply, because
 * nothing is removed until the final delete.
 */
package com.telnodex.android.messages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ViewFlipper;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.telnodex.android.R;
import com.telnodex.android.common.services.FCMService;
import com.telnodex.android.module.booking.BookingView;
import com.telnodex.android.module.message.MessageView;
import com.telnodex.android.module.origin.OriginView;
import com.telnodex.android.module.reserved.ReservedView;
import com.telnodex.android.module.second.SecondView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Issue 7: the messages screens, the push token and the notifications. */
public class MessagesJobsTest extends MessagesTestBase {

  /** Delivers a data message the way Firebase hands it to the service. */
  static Notification deliver(FCMService service, String... pairs) {
    NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    // All notifications are cleared first, so the list read back afterwards holds only what this
    // one message produced, and get(0) is its notification.
    nm.cancelAll();
    // The intent carries the action Firebase uses for message events, and the test expects the
    // service to read the extras as the message data.
    Intent intent = new Intent("com.google.firebase.MESSAGING_EVENT");
    // Arguments are alternating key and value: ("type", "text", "title", "News") puts two extras.
    // An odd count throws ArrayIndexOutOfBoundsException when the last key looks for its value.
    for (int i = 0; i < pairs.length; i += 2) intent.putExtra(pairs[i], pairs[i + 1]);
    service.onStartCommand(intent, 0, 1);
    java.util.List<Notification> all = shadowOf(nm).getAllNotifications();
    // Returns null when nothing was posted. Callers rely on this to assert that a message type, or
    // a message without a sender, is ignored.
    return all.isEmpty() ? null : all.get(0);
  }

  static String title(Notification n) {
    // A notification built without a title makes getCharSequence return null, and toString then
    // throws NullPointerException.
    return n.extras.getCharSequence(Notification.EXTRA_TITLE).toString();
  }

  static String body(Notification n) {
    return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
  }

  static Intent tapIntent(Notification n) {
    // Unwraps the content PendingIntent through its shadow, giving the intent a tap would launch.
    return shadowOf(n.contentIntent).getSavedIntent();
  }

  @Test
  public void threadsAreListedOpenedRepliedToAndOwnOnesDeleted() {
    String token = signIn(GUEST, PASSWORD);
    OriginView origin = launch().get();
    Activity messages = drawer(origin, R.id.txt_men_message);
    assertTrue(fragmentIn(messages, R.id.frm_sec) instanceof MessageView);
    // The server's own list for this token is the expected data. The adapter must match its count
    // and, row by row, its name and date.
    JsonArray threads = api("messages/get?offset=0&limit=20", token).getAsJsonArray();
    RecyclerView list = list(messages, R.id.rcy_mes);
    // Child 2 of the flipper is the page with the list; MessagesRulesTest checks child 1 for the
    // refused, empty case.
    assertEquals(2, ((ViewFlipper) messages.findViewById(R.id.flp_mes)).getDisplayedChild());
    assertEquals(threads.size(), list.getAdapter().getItemCount());
    // Both stay -1 unless the server returns at least one thread sent by this user and one by the
    // other party; otherwise threads.get(-1) below throws.
    int own = -1, other = -1;
    for (int i = 0; i < threads.size(); i++) {
      JsonObject t = threads.get(i).getAsJsonObject();
      View row = list.findViewHolderForAdapterPosition(i).itemView;
      assertEquals(t.get("name").getAsString(), textOf(row, R.id.txt_mes_title));
      assertEquals(t.get("date").getAsString(), textOf(row, R.id.txt_mes_date));
      boolean mine = t.get("sender").getAsBoolean();
      // The row menu shows only where the sender flag is true, which is the only kind of thread
      // the test later deletes.
      assertEquals(mine ? View.VISIBLE : View.GONE, row.findViewById(R.id.img_mes_menu).getVisibility());
      if (mine) own = i; else other = i;
    }
    int ownId = threads.get(own).getAsJsonObject().get("id").getAsInt();
    int otherId = threads.get(other).getAsJsonObject().get("id").getAsInt();

    // open the other party's thread, then reply in it
    tap(list.findViewHolderForAdapterPosition(other).itemView);
    Activity thread = next(messages);
    JsonArray posts = api("messages/getMessage?message_id=" + otherId, token).getAsJsonArray();
    RecyclerView postList = list(thread, R.id.rcy_mde);
    assertEquals(posts.size(), postList.getAdapter().getItemCount());
    View first = postList.findViewHolderForAdapterPosition(0).itemView;
    JsonObject p0 = posts.get(0).getAsJsonObject();
    assertEquals(p0.get("text").getAsString(), textOf(first, R.id.txt_mde_text));
    // The caption joins the post's name and date with " - ".
    assertEquals(p0.get("name").getAsString() + " - " + p0.get("date").getAsString(), textOf(first, R.id.txt_mde_date));

    ((EditText) thread.findViewById(R.id.edt_mde_text)).setText("Thanks, see you soon");
    click(thread, R.id.fab_mde_submit);
    postList = list(thread, R.id.rcy_mde);
    // The reply is appended in place. There is one more row, the text is listed, the field is
    // emptied, and the server's last post in the thread carries the same text.
    assertEquals(posts.size() + 1, postList.getAdapter().getItemCount());
    assertNotNull(text(postList, "Thanks, see you soon"));
    assertEquals("", ((EditText) thread.findViewById(R.id.edt_mde_text)).getText().toString());
    JsonArray after = api("messages/getMessage?message_id=" + otherId, token).getAsJsonArray();
    assertEquals("Thanks, see you soon", after.get(after.size() - 1).getAsJsonObject().get("text").getAsString());

    // delete the thread the user started
    tap(list(messages, R.id.rcy_mes).findViewHolderForAdapterPosition(own).itemView.findViewById(R.id.img_mes_menu));
    tap(dialog().findViewById(R.id.txt_mes_remove));
    // Deleting shrinks the list by one and shows str_removed. No thread the server still returns
    // has the deleted id.
    assertEquals(threads.size() - 1, list(messages, R.id.rcy_mes).getAdapter().getItemCount());
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.str_removed), lastToast());
    for (JsonElement e : api("messages/get", token).getAsJsonArray())
      assertTrue(e.getAsJsonObject().get("id").getAsInt() != ownId);
  }

  @Test
  public void pushTokenIsSentAtStartAndWhenRenewed() throws Exception {
    signIn(HOST, PASSWORD);
    launch();
    // The token the instance id reports must already be stored on the server for the host user
    // once the app has launched.
    String instanceToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
    assertEquals(instanceToken, server.findUser(HOST).get("fcm_token").getAsString());

    FCMService service = Robolectric.buildService(FCMService.class).create().get();
    service.onNewToken("renewed-token-42");
    // OriginView takes NewFCM on EventBus's background thread; wait for the request it queues
    for (int i = 0; i < 300 && pendingRequests() == 0; i++) Thread.sleep(10);
    settle();
    assertEquals("renewed-token-42", server.findUser(HOST).get("fcm_token").getAsString());
  }

  @Test
  public void knownDataMessagesBecomeNotificationsThatOpenTheirScreens() {
    signIn(HOST, PASSWORD);
    launch();
    Context ctx = RuntimeEnvironment.getApplication();
    FCMService service = Robolectric.buildService(FCMService.class).create().get();
    String app = settings().getApi() + "application/";
    // Each row holds the type, the title resource, and the body format filled with resort_title.
    // It also holds the link's last segment under the application/ prefix and the fragment class
    // SecondView must show.
    Object[][] cases = {
        {"reserve_canceled_user", R.string.str_reserve_canceled, R.string.str_reserve_canceled_format, "reserve", ReservedView.class},
        {"reserve_canceled_owner", R.string.str_booking_canceled, R.string.str_booking_canceled_format, "booking", BookingView.class},
        {"invoice_payed_owner", R.string.str_payment_is_done, R.string.str_payment_is_done_format, "payment_owner", BookingView.class},
        {"invoice_payed_user", R.string.str_payment_is_done_user, R.string.str_payment_is_done_user_format, "payment_user", ReservedView.class},
        {"new_reserve_owner", R.string.str_new_booking_owner, R.string.str_new_booking_owner_format, "booking", BookingView.class},
        {"reserve_confirmed", R.string.str_reserve_confirmed, R.string.str_reserve_confirmed_format, "reserve", ReservedView.class},
    };
    for (Object[] c : cases) {
      // Every case gets the same extras, so each type picks out only the fields it uses.
      Notification n = deliver(service, "from", "861234", "type", (String) c[0], "resort_id", "1",
          "resort_title", "Garden villa", "booking_id", "5", "invoice_id", "7");
      // The type is the assertion message, so a failure names the case.
      assertNotNull((String) c[0], n);
      assertEquals(ctx.getString((Integer) c[1]), title(n));
      assertEquals(String.format(ctx.getString((Integer) c[2]), "Garden villa"), body(n));
      Intent tap = tapIntent(n);
      assertEquals(Intent.ACTION_VIEW, tap.getAction());
      assertEquals(app + c[3], tap.getDataString());
      // the link names the screen SecondView shows
      Activity shown = Robolectric.buildActivity(SecondView.class, new Intent(tap).setClass(ctx, SecondView.class)).setup().get();
      settle();
      assertTrue((String) c[0], ((Class<?>) c[4]).isInstance(fragmentIn(shown, R.id.frm_sec)));
    }

    // A chat message uses its name and message extras as title and body, and links to the messages
    // screen.
    Notification chat = deliver(service, "from", "861234", "type", "new_message", "chat_id", "3",
        "name", "Sara Host", "message", "Is the pool heated?", "avatar", "");
    assertEquals("Sara Host", title(chat));
    assertEquals("Is the pool heated?", body(chat));
    Intent tap = tapIntent(chat);
    assertEquals(app + "message", tap.getDataString());
    Activity shown = Robolectric.buildActivity(SecondView.class, new Intent(tap).setClass(ctx, SecondView.class)).setup().get();
    settle();
    assertTrue(fragmentIn(shown, R.id.frm_sec) instanceof MessageView);

    Notification news = deliver(service, "from", "/topics/all", "type", "text", "title", "News", "text", "Spring offers", "sound", "true");
    assertEquals("News", title(news));
    assertEquals("Spring offers", body(news));
    // A text message from the all topic opens OriginView by explicit component, not through a
    // link.
    assertEquals(OriginView.class.getName(), tapIntent(news).getComponent().getClassName());

    Notification link = deliver(service, "from", "/topics/all", "type", "link", "title", "Offer", "text", "See it",
        "link", "https://rentals.example/offer");
    assertEquals("Offer", title(link));
    // A link message opens its own link with ACTION_VIEW.
    assertEquals(Intent.ACTION_VIEW, tapIntent(link).getAction());
    assertEquals("https://rentals.example/offer", tapIntent(link).getDataString());

    // A type outside the handled set posts nothing, so deliver returns null.
    assertEquals(null, deliver(service, "from", "861234", "type", "promo_code", "resort_title", "Garden villa"));
  }
}
