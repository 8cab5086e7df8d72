/*
 * Starts the app as a launcher tap would and reports where it lands. The server is started on a
 * free port, and its address is set as AppConfig's API property before any activity runs. The
 * package manager's launch intent is built into an activity, and then each activity it starts is
 * built in turn. The main looper gets two seconds after each build so startup work can run. The
 * last activity built is printed by dump and, only under a native GraphicsMode annotation, drawn
 * by save.
 */
package alot.pro.alotpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README): boots the Application named in the manifest, starts the launcher activity as Android
 * would, follows the activities it starts, prints the resumed one with the ids and texts of its view tree, and in
 * StartAppNative (machines with Robolectric's native graphics) saves target/screenshots/start-<Activity>.png.
 * Excluded from the normal test run; run it with -Dtest=StartApp or -Dtest=StartAppNative (tools/start.sh picks).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
  @Test
  public void start() throws Exception {
    // Port 0 lets the server take any free port, which address() reports back.
    stubserver.StubServer server = stubserver.StubServer.start(0, java.nio.file.Paths.get("stubs/server/data.json"), 3600);
    System.setProperty(config.AppConfig.API_ADDRESS_PROPERTY, server.address());
    System.out.println("=== stand-in server on " + server.address());
    Application app = RuntimeEnvironment.getApplication();
    System.out.println("=== application " + app.getClass().getName() + " booted");
    Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    // A manifest without a launcher activity ends the run with a message rather than a failure.
    if (launch == null) {
      System.out.println("=== no launcher activity in the manifest yet");
      return;
    }
    Activity a = null;
    // Five hops at most, so a chain of activities that keep starting others still ends.
    for (int hop = 0; launch != null && hop < 5; hop++) {
      Class<? extends Activity> cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
      a = Robolectric.buildActivity(cls, launch).setup().get();
      shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
      System.out.println("=== started " + cls.getName() + (a.isFinishing() ? " (finished)" : ""));
      // Taking the next started activity consumes it, so each hop sees only the start made by the
      // activity just built.
      launch = shadowOf(a).getNextStartedActivity();
      // An intent with no component, such as an implicit one, cannot be turned into a class name,
      // so the chain stops there.
      if (launch != null && launch.getComponent() == null) launch = null;
    }
    // a is set here, because launch was non-null on entry and the loop ran at least once.
    System.out.println("=== resumed activity " + a.getClass().getName() + " title=\"" + a.getTitle() + "\"");
    dump(a.getWindow().getDecorView(), "");
    // Read from the runtime class, so an annotation on a subclass such as StartAppNative counts.
    GraphicsMode g = getClass().getAnnotation(GraphicsMode.class);
    if (g != null && g.value() == GraphicsMode.Mode.NATIVE) save(a.getWindow().getDecorView(), "start-" + a.getClass().getSimpleName());
  }

  private static void dump(View v, String indent) {
    StringBuilder sb = new StringBuilder(indent).append(v.getClass().getSimpleName());
    if (v.getId() != View.NO_ID) {
      // getResourceEntryName throws for ids that are not resource entries, and such views print
      // without a name.
      try { sb.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (Exception ignored) { }
    }
    if (v instanceof TextView) sb.append(" text=\"").append(((TextView) v).getText()).append('"');
    // GONE and INVISIBLE are told apart; visible views get no marker.
    if (v.getVisibility() != View.VISIBLE) sb.append(v.getVisibility() == View.GONE ? " GONE" : " INVISIBLE");
    System.out.println(sb);
    if (v instanceof ViewGroup) {
      ViewGroup vg = (ViewGroup) v;
      for (int i = 0; i < vg.getChildCount(); i++) dump(vg.getChildAt(i), indent + "  ");
    }
  }

  private static void save(View root, String name) throws Exception {
    // createBitmap rejects a zero width or height, so the decor view must already have been laid
    // out.
    Bitmap bmp = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bmp));
    File out = new File("target/screenshots", name + ".png");
    // Creates target/screenshots under the working directory if missing; an existing directory is
    // fine.
    out.getParentFile().mkdirs();
    try (FileOutputStream fos = new FileOutputStream(out)) {
      // PNG is lossless, so the quality argument has no effect on the output.
      bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
    }
    System.out.println("screenshot: " + out.getAbsolutePath());
  }
}
