/*
 * Runs the app's screens one after another under Robolectric and saves an image of each. It starts
 * the stub server, builds the first intent from system properties, then loops. Each pass builds
 * the activity the intent names and runs the main looper until that activity starts another one or
 * finishes. It lets the screen settle, draws its decor view into a PNG, and follows the intent it
 * recorded. The chain stops after ten screens, or when no start was recorded, or when the recorded
 * intent names no component.
 */
package app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start (README): starts the launcher activity, or the activity named by -Dstart.activity with the extras of
 * -Dstart.extras (name=value;...; whole numbers as int extras), as Android would, follows each activity it starts
 * until the screens settle, and saves a picture of each screen under target/screens/. Not a test: run it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // Started before the first activity is built.
        server.StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // An empty or absent property selects the package's launch intent; otherwise the value
        // must be a fully qualified activity class name.
        String name = System.getProperty("start.activity", "");
        Intent intent = name.isEmpty() ? app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())
                : new Intent().setClassName(app, name);
        for (String extra : System.getProperty("start.extras", "").split(";")) {
            // Limit 2 keeps any later '=' in the value, so "page=3;title=a=b" gives page=3 and
            // title="a=b"; an empty property splits to one empty entry, which has no '=' and is
            // skipped.
            String[] kv = extra.split("=", 2);
            if (kv.length < 2) continue;
            // "-12" becomes an int extra and "1.5" stays a String, because only an optional minus
            // followed by digits matches.
            if (kv[1].matches("-?\\d+")) intent.putExtra(kv[0], Integer.parseInt(kv[1]));
            else intent.putExtra(kv[0], kv[1]);
        }
        File dir = new File("target/screens");
        dir.mkdirs();
        // The cap of ten ends a chain in which every screen starts another.
        for (int screen = 1; intent != null && screen <= 10; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, resume and visible before the
            // first looper step.
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            Intent next = null;
            // At most 300 rounds of 20 ms of looper clock (6 s) plus 10 ms of real sleep, so work
            // on other threads can post back. The loop ends early once a start is recorded or the
            // activity is finishing.
            for (int i = 0; i < 300 && next == null && !activity.isFinishing(); i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
                // Taking the intent removes it from the application's record, so every screen sees
                // only the starts made after it.
                next = shadowOf(app).getNextStartedActivity();
            }
            // One more second of looper time lets the current screen finish drawing before it is
            // captured, even after it has started the next screen.
            for (int i = 0; i < 50; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                Thread.sleep(10);
            }
            View root = activity.getWindow().getDecorView();
            // Math.max(1, …) is needed because createBitmap rejects a zero size, which an
            // unmeasured decor view reports.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Screen 2 of class a.B is saved as target/screens/2-B.png.
            File png = new File(dir, screen + "-" + type.getSimpleName() + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen " + screen + ": " + type.getName() + " -> " + png);
            // An intent without a component cannot be turned into a class, so the chain stops
            // there.
            intent = next == null || next.getComponent() == null ? null : next;
        }
    }
}
