package com.velneren.tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;
import com.velneren.tv.models.ValidationResponse;
import com.velneren.tv.utils.Constants;
import com.velneren.tv.utils.KeyValidator;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    static final String WORKER = LocalBackend.url("worker");

    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(cond.getAsBoolean());
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static long workerPosts() {
        return LocalBackend.SERVER.requests.stream().filter(r -> r.getKey().equals("POST /worker")).count();
    }

    static String error(Activity a) {
        assertEquals(View.VISIBLE, a.findViewById(R.id.errorMessageCard).getVisibility());
        return ((TextView) a.findViewById(R.id.errorMessage)).getText().toString();
    }

    @Test
    public void splashShowsVersionThenKeyEntry() {
        long start = SystemClock.uptimeMillis();
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("v" + BuildConfig.VERSION_NAME, ((TextView) a.findViewById(R.id.tvVersion)).getText().toString());
        idleFor(start + Constants.MIN_SPLASH_DURATION_MS - 1 - SystemClock.uptimeMillis());
        assertEquals(View.GONE, a.findViewById(R.id.keyInputContainer).getVisibility());
        idleFor(1);
        assertEquals(View.VISIBLE, a.findViewById(R.id.keyInputContainer).getVisibility());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void malformedKeysShowFormatErrorsAndCallNoWorker() {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        a.findViewById(android.R.id.content).performClick(); // skip: shows the key entry
        assertEquals(View.VISIBLE, a.findViewById(R.id.keyInputContainer).getVisibility());
        EditText input = a.findViewById(R.id.keyInput);
        long posts = workerPosts();

        a.findViewById(R.id.activateButton).performClick();
        assertEquals("Key cannot be empty", error(a));
        input.setText("AB-12");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("Key must be at least 6 characters", error(a));
        input.setText("ABCD12345");
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("Key cannot be longer than 8 characters", error(a));
        input.setText("ABC_123");
        a.findViewById(R.id.activateButton).performClick();
        assertEquals("Key can only contain letters and numbers", error(a));

        idleFor(Constants.ERROR_MESSAGE_DURATION_MS);
        assertEquals(View.GONE, a.findViewById(R.id.errorMessageCard).getVisibility());
        assertEquals(posts, workerPosts());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void wellFormedKeyIsRefusedAndNothingOpensMain() throws Exception {
        SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(Constants.MIN_SPLASH_DURATION_MS);
        ((EditText) a.findViewById(R.id.keyInput)).setText("ABCD-1234");
        long posts = workerPosts();
        a.findViewById(R.id.activateButton).performClick();
        assertFalse(a.findViewById(R.id.activateButton).isEnabled());
        waitFor(() -> a.findViewById(R.id.errorMessageCard).getVisibility() == View.VISIBLE);
        assertEquals("Invalid Key or Server Response", error(a));
        assertEquals(posts + Constants.MAX_RETRY_ATTEMPTS, workerPosts());
        assertTrue(a.findViewById(R.id.activateButton).isEnabled());
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences(Constants.PREFS_NAME, 0)
                .getString(Constants.PREF_ACTIVATION_KEY, null));

        a.findViewById(android.R.id.content).performClick(); // skip
        idleFor(Constants.MIN_SPLASH_DURATION_MS);
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());

        SplashActivity restarted = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(Constants.MIN_SPLASH_DURATION_MS);
        assertEquals(View.VISIBLE, restarted.findViewById(R.id.keyInputContainer).getVisibility());
        assertNull(shadowOf(restarted).getNextStartedActivity());
    }

    @Test
    public void updateDialogAndFreeKeyLinkOpenTheirUrls() throws Exception {
        LocalBackend.put("update.json", "{\"shouldUpdate\":true,\"message\":\"Update now\",\"updateUrl\":\"http://127.0.0.1/app.apk\"}");
        try {
            SplashActivity a = Robolectric.buildActivity(SplashActivity.class).setup().get();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Update now", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent update = shadowOf(a).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, update.getAction());
            assertEquals("http://127.0.0.1/app.apk", update.getDataString());
            assertTrue(a.isFinishing());
        } finally {
            LocalBackend.remove("update.json");
        }

        SplashActivity b = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleFor(Constants.MIN_SPLASH_DURATION_MS);
        b.findViewById(R.id.getFreeKeyLink).performClick();
        Intent link = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://key.example", link.getDataString());
    }

    static ValidationResponse validate(KeyValidator v, String key, String url) throws InterruptedException {
        return BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> v.validateKey(key, url, c));
    }

    @Test
    public void keyValidatorBranches() throws Exception {
        KeyValidator v = new KeyValidator();
        assertEquals("ABCD12", v.cleanKey(" AB-CD 12 "));
        assertNull(v.validateKeyFormat("AB-CD-EF"));
        assertNull(v.validateKeyFormat("ABCD 1234"));

        long posts = workerPosts();
        assertEquals("Key must be 6-8 characters", validate(v, "ABC12", WORKER).getError());
        assertEquals(posts, workerPosts());

        ValidationResponse refused = validate(v, "ABCD1234", WORKER);
        assertFalse(refused.getSuccess());
        assertNull(refused.getDomain());
        assertEquals("Invalid Key or Server Response", refused.getError());

        ValidationResponse retried = BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE,
                (scope, c) -> v.validateKeyWithRetry("ABCD1234", WORKER, 2, c));
        assertEquals("Invalid Key or Server Response", retried.getError());
        assertEquals(posts + 3, workerPosts());

        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", ex -> { ex.sendResponseHeaders(200, -1); ex.close(); });
        empty.start();
        try {
            assertEquals("Empty response from server",
                    validate(v, "ABCD1234", "http://127.0.0.1:" + empty.getAddress().getPort() + "/").getError());
        } finally {
            empty.stop(0);
        }

        int closed;
        try (ServerSocket s = new ServerSocket(0)) {
            closed = s.getLocalPort();
        }
        assertTrue(validate(v, "ABCD1234", "http://127.0.0.1:" + closed + "/worker").getError().startsWith("Network error: "));
    }
}
