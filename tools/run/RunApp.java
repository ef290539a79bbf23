package run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.ApiServer;

import com.telnodex.android.module.origin.OriginView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start used by ./run: the backend stand-in on 127.0.0.1, the app's base-URL settings pointed
 * at it, the launcher activity started in Robolectric as the host starts it; prints the texts on
 * screen and writes target/screen.png. Not a test: ./run names it with -Dtest.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

  @Test
  public void start() throws Exception {
    ApiServer server = ApiServer.start(Integer.getInteger("api.port", 0));
    System.setProperty("api", server.base());
    System.setProperty("web", server.base());
    System.out.println("backend stand-in at " + server.base());

    OriginView origin = Robolectric.buildActivity(OriginView.class).setup().get();
    // the splash closes itself (update check or its timer)
    ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
    Thread.sleep(1500);
    shadowOf(Looper.getMainLooper()).idle();

    show(origin, "screen");
    server.stop();
  }

  private static void show(Activity activity, String name) throws Exception {
    View root = activity.getWindow().getDecorView();
    System.out.println("== " + activity.getClass().getSimpleName() + " ==");
    print(root);
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("wrote target/" + name + ".png");
  }

  private static void print(View view) {
    if (!view.isShown()) return;
    if (view instanceof TextView) {
      CharSequence text = ((TextView) view).getText();
      if (text != null && text.length() > 0) System.out.println("  " + text);
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i));
    }
  }
}
