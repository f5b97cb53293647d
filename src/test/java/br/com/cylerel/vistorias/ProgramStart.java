package br.com.cylerel.vistorias;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a launcher would, on Robolectric (the Android host of this build), and shows what is on screen:
 *
 *     mvn -B test -Dtest=ProgramStart
 *
 * 1. Robolectric creates the manifest's Application (android:name of application) and calls its onCreate();
 * 2. the launcher activity is found through the PackageManager (action MAIN + category LAUNCHER in the merged
 *    manifest target/android/AndroidManifest.xml);
 * 3. it is started with Robolectric.buildActivity(...).setup() (create, start, post-create, resume, visible);
 * 4. the main looper is idled (and -Dstart.idleMs=N more milliseconds of simulated time pass, for delayed posts);
 * 5. the texts of the visible views of every window (activity, dialogs, popups) are printed, Compose texts
 *    through the semantics tree;
 * 6. the activity window (its decor view) is written to target/screen.png: PixelCopy, which Robolectric renders with
 *    the native HardwareRenderer (elevation shadows included), or with -Dstart.render=software a draw on a Canvas.
 * GraphicsMode NATIVE draws for real; resources and SQLite modes stay at Robolectric's defaults (binary, native).
 *
 * Options (-D on the mvn command line): start.activity=a.b.SomeActivity starts that one instead of the launcher
 * activity; start.idleMs=N; start.qualifiers=w411dp-h891dp-xxhdpi (Robolectric device qualifiers instead of the
 * @Config ones); start.screenshot=path/to.png; start.render=software. The class name does not end in "Test", so a
 * plain "mvn test" does not run it. It names no class of the app: copy it as it is (change the package line).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ProgramStart {

  @Test
  public void start() throws Exception {
    stubs.server.ServerReplacement.start();   // the outside servers' stand-ins (stubs/server)
    String qualifiers = System.getProperty("start.qualifiers", "");
    if (!qualifiers.isEmpty()) RuntimeEnvironment.setQualifiers(qualifiers);
    Application app = RuntimeEnvironment.getApplication();
    String pkg = app.getPackageName();
    say("Android SDK " + Build.VERSION.SDK_INT + " (Robolectric), device " + RuntimeEnvironment.getQualifiers());
    say("application " + app.getClass().getName() + " created (package " + pkg + ")");

    PackageManager pm = app.getPackageManager();
    Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
    List<ResolveInfo> launchers = pm.queryIntentActivities(main, 0);
    for (ResolveInfo ri : launchers) say("launcher activity: " + ri.activityInfo.name);
    String name = System.getProperty("start.activity", "");
    if (name.isEmpty()) {
      if (launchers.isEmpty())
        throw new AssertionError("no activity with action MAIN and category LAUNCHER in the merged manifest"
            + " (target/android/AndroidManifest.xml); name one with -Dstart.activity=...");
      ActivityInfo info = launchers.get(0).activityInfo;
      name = info.targetActivity != null ? info.targetActivity : info.name;   // an activity-alias names its target
    }

    Class<? extends Activity> cls = Class.forName(name).asSubclass(Activity.class);
    Intent intent = new Intent(main).setClassName(pkg, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    say("starting " + name);
    long t0 = System.nanoTime();
    Activity activity;
    try {
      activity = Robolectric.buildActivity(cls, intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      long idleMs = Long.getLong("start.idleMs", 0L);
      if (idleMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(idleMs));
    } catch (Throwable e) {
      say("start FAILED: " + e);
      for (Throwable c = e.getCause(); c != null; c = c.getCause()) say("  caused by: " + c);
      throw e;
    }
    say("started in " + (System.nanoTime() - t0) / 1_000_000 + " ms: " + activity.getClass().getName()
        + (activity.isFinishing() ? " (finishing)" : ""));
    for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; )
      say("it started " + next.getComponent() + " (not followed: -Dstart.activity=... starts that one)");

    // texts of the visible views, window by window (activity, dialogs, popups)
    WindowManagerGlobal wmg = WindowManagerGlobal.getInstance();
    String[] windows = wmg.getViewRootNames();
    View decor = activity.getWindow().getDecorView();
    if (windows.length == 0) dumpWindow("the activity's", decor);
    for (int i = 0; i < windows.length; i++) {
      View root = wmg.getRootView(windows[i]);
      dumpWindow((i + 1) + " of " + windows.length + " " + windows[i].replaceAll("/android\\.view\\.ViewRootImpl@\\w+$", "")
          + (root == decor ? " (activity; in the PNG)" : ""), root);
    }

    // the activity window as a PNG
    int w = decor.getWidth(), h = decor.getHeight();
    if (w == 0 || h == 0) throw new AssertionError("the decor view has no size (" + w + "x" + h + ")");
    Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    String how = "hardware renderer";
    int[] copied = {-1};
    if (!"software".equals(System.getProperty("start.render"))) {
      // PixelCopy of the window; Robolectric renders it with the (native) HardwareRenderer: elevation shadows too
      String mode = System.setProperty("robolectric.pixelCopyRenderMode", "hardware");
      try {
        PixelCopy.request(activity.getWindow(), bitmap, r -> copied[0] = r, new Handler(Looper.getMainLooper()));
        shadowOf(Looper.getMainLooper()).idle();
      } catch (RuntimeException e) {
        say("PixelCopy failed (" + e + "), drawing on a software canvas instead");
      } finally {
        if (mode == null) System.clearProperty("robolectric.pixelCopyRenderMode");
        else System.setProperty("robolectric.pixelCopyRenderMode", mode);
      }
    }
    if (copied[0] != PixelCopy.SUCCESS) {
      how = "software canvas";
      bitmap.eraseColor(0);
      decor.draw(new Canvas(bitmap));
    }
    File png = new File(System.getProperty("start.screenshot",
        new File(System.getProperty("basedir", "."), "target/screen.png").getPath())).getAbsoluteFile();
    png.getParentFile().mkdirs();
    try (OutputStream out = new FileOutputStream(png)) {
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    say("screen " + w + "x" + h + " px (" + how + ") written to " + png);
  }

  private static void dumpWindow(String name, View root) {
    say("window " + name + " (" + root.getWidth() + "x" + root.getHeight() + "):");
    int n = dump(root);
    if (n == 0) say("  (no visible text)");
  }

  /** prints the text / hint / content description of each visible view; returns how many lines it printed */
  private static int dump(View v) {
    if (!v.isShown() || v.getWidth() == 0 || v.getHeight() == 0 || !v.getGlobalVisibleRect(new Rect())) return 0;
    int n = 0;
    String what = null;
    if (v instanceof TextView) {
      TextView tv = (TextView) v;
      if (tv.getText() != null && tv.getText().length() > 0) what = quote(tv.getText());
      else if (tv.getHint() != null && tv.getHint().length() > 0) what = "hint " + quote(tv.getHint());
    }
    if (what == null && v.getContentDescription() != null && v.getContentDescription().length() > 0)
      what = "description " + quote(v.getContentDescription());
    if (what != null) {
      say("  " + v.getClass().getSimpleName() + idOf(v) + ": " + what);
      n++;
    }
    n += dumpCompose(v);
    if (v instanceof ViewGroup) {
      ViewGroup g = (ViewGroup) v;
      for (int i = 0; i < g.getChildCount(); i++) n += dump(g.getChildAt(i));
    }
    return n;
  }

  /** Compose content has no child views: its texts are in the (merged) semantics tree; read by reflection */
  private static int dumpCompose(View v) {
    try {
      Method m = v.getClass().getMethod("getSemanticsOwner");
      Object owner = m.invoke(v);
      Object root = owner.getClass().getMethod("getRootSemanticsNode").invoke(owner);
      return dumpSemantics(root);
    } catch (NoSuchMethodException e) {
      return 0;
    } catch (Exception e) {
      say("  (Compose texts not readable: " + e + ")");
      return 0;
    }
  }

  private static int dumpSemantics(Object node) throws Exception {
    int n = 0;
    Object config = node.getClass().getMethod("getConfig").invoke(node);
    StringBuilder sb = new StringBuilder();
    for (Object o : (Iterable<?>) config) {
      Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
      String key = String.valueOf(e.getKey().getClass().getMethod("getName").invoke(e.getKey()));
      if (key.equals("Text") || key.equals("EditableText") || key.equals("ContentDescription"))
        for (Object x : e.getValue() instanceof List ? (List<?>) e.getValue() : List.of(e.getValue()))
          sb.append(sb.length() > 0 ? ", " : "").append(key.equals("Text") ? "" : key + " ").append(quote(String.valueOf(x)));
    }
    if (sb.length() > 0) {
      say("  (compose) " + sb);
      n++;
    }
    for (Object c : (List<?>) node.getClass().getMethod("getChildren").invoke(node)) n += dumpSemantics(c);
    return n;
  }

  private static String idOf(View v) {
    if (v.getId() == View.NO_ID || v.getResources() == null) return "";
    try {
      return " #" + v.getResources().getResourceEntryName(v.getId());
    } catch (RuntimeException e) {
      return "";
    }
  }

  private static String quote(CharSequence s) {
    return "\"" + s.toString().replace("\n", "\\n") + "\"";
  }

  private static void say(String s) {
    System.out.println("[start] " + s);
  }
}
