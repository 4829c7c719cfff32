/*
 * Opens each requested screen in Robolectric, draws it to a PNG and prints its visible texts, with
 * a BackendServer on a fixed port providing the data. The URL properties are set before any
 * activity opens, so the screens read this port. settle() runs the activity lifecycle and then
 * idles in real time, which lets network responses come in before the draw. The player screen
 * reuses the intent MainActivity fires when its first row is clicked. The backend is stopped in
 * finally even when a screen fails to open.
 */
package com.velneren.tv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velneren.backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, not part of the test suite: starts the backend stand-in on the data
 * folder -Ddata (default stubs/data, port -Dport, default 8089), opens the screens -Dscreens
 * (default splash,main,livetv,player; splash is the launcher activity, player gets the extras
 * MainActivity gives it for the first event), saves a PNG of each to -Dout (default target/screens)
 * and prints the texts each shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        int port = Integer.getInteger("port", 8089);
        // start() returns the running server, which the finally block below stops.
        BackendServer backend = new BackendServer(new File(System.getProperty("data", "stubs/data")), port).start();
        // Set before the first activity opens, so the screens use this backend rather than
        // LocalBackend.
        System.setProperty("velneren.baseUrl", "http://127.0.0.1:" + port + "/");
        System.setProperty("velneren.workerUrl", "http://127.0.0.1:" + port + "/worker");
        File out = new File(System.getProperty("out", "target/screens"));
        out.mkdirs();
        try {
            for (String screen : System.getProperty("screens", "splash,main,livetv,player").split(",")) {
                Activity activity = open(screen.trim());
                View root = activity.getWindow().getDecorView();
                // The decor view's size follows the @Config qualifiers: 960 by 540 dp at mdpi, a
                // density of 1, gives a bitmap of 960 by 540 pixels.
                Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                root.draw(new Canvas(bitmap));
                File png = new File(out, screen.trim() + ".png");
                try (FileOutputStream stream = new FileOutputStream(png)) {
                    // PNG is lossless, so the quality value of 100 has no effect.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                }
                System.out.println("== " + activity.getClass().getSimpleName() + " -> " + png);
                printTexts(root);
            }
        } finally {
            backend.stop();
        }
    }

    private static Activity open(String screen) throws Exception {
        switch (screen) {
            case "splash": {
                String pkg = RuntimeEnvironment.getApplication().getPackageName();
                // Resolving the launcher from the manifest opens whatever activity the app
                // launches first, without naming a class.
                Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
                ComponentName launcher = launch.getComponent();
                return settle(Robolectric.buildActivity(Class.forName(launcher.getClassName()).asSubclass(Activity.class), launch));
            }
            case "main":
                return settle(Robolectric.buildActivity(MainActivity.class));
            case "livetv":
                return settle(Robolectric.buildActivity(LiveTVActivity.class));
            case "player": {
                MainActivity main = (MainActivity) settle(Robolectric.buildActivity(MainActivity.class));
                RecyclerView list = main.findViewById(R.id.eventRecyclerView);
                list.findViewHolderForAdapterPosition(0).itemView.performClick();
                Intent extras = null;
                // Polls up to 50 times at 100 ms each, 5 s in all, for the intent fired by the row
                // click.
                for (int i = 0; i < 50 && extras == null; i++) {
                    idle(100);
                    extras = shadowOf(main).getNextStartedActivity();
                }
                if (extras == null) throw new IllegalStateException("the first event opened no player");
                // Passing the captured intent gives the player the same extras MainActivity built.
                return settle(Robolectric.buildActivity(ExoPlayerActivity.class, extras));
            }
            default:
                throw new IllegalArgumentException("unknown screen " + screen);
        }
    }

    private static Activity settle(ActivityController<? extends Activity> controller) throws InterruptedException {
        controller.setup();
        // settleMs sets the wait, 3000 ms by default.
        idle(Long.getLong("settleMs", 3000));
        return controller.get();
    }

    private static void idle(long millis) throws InterruptedException {
        // Each step moves the looper clock 50 ms and also sleeps 50 ms of real time, so delayed
        // callbacks and network threads both make progress. A wait of 3000 ms runs 60 steps.
        for (long waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
        // The final idle runs whatever the last step posted for the current time.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void printTexts(View view) {
        // Returns before recursing, so a hidden parent hides its whole subtree from the output.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
