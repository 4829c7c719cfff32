/*
 * Robolectric tests that run MainActivity against the local backend and read the results from its
 * views. Each test puts events.json and update.json on the backend, and may also fill the "events"
 * SharedPreferences cache. It then starts the activity and idles the main looper, and rows() reads
 * the list back after laying the RecyclerView out at a fixed size. ev() builds event JSON whose
 * kickoff is offset from the current time in Asia/Jakarta, so the live, finished and upcoming
 * split holds on any day. waitFor() sleeps in real time while idling the looper, which gives the
 * background network calls time to land.
 */
package com.velneren.tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.FirebaseApp;

import java.time.Duration;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    // Live (kickoff 30 min ago, main event), finished and upcoming, GMT+7.
    static final String LIVE = ev("e1", "Premier League", "main_football", "Arsenal", "Chelsea", -30);
    /**
     * DONE kicks off 1440 minutes, one day, before now, and rows() shows it without the LIVE
     * label.
     */
    static final String DONE = ev("e3", "NBA", "basketball", "Lakers", "Celtics", -1440);
    /**
     * NEXT kicks off one day ahead and sorts last in the full list, after the live and the
     * finished event.
     */
    static final String NEXT = ev("e2", "ATP Finals", "tennis", "Sinner", "Alcaraz", 1440);

    /**
     * Builds one event object as a JSON string. The icon and team1 logo URLs point at the local
     * backend, team2's logo and the match date and time stay empty, and minutes shifts the kickoff
     * from the present. For example, at 10:15 Jakarta time an offset of -30 gives kickoff_date
     * today and kickoff_time 09:45, and -1440 gives yesterday's date at 10:15.
     */
    static String ev(String id, String league, String icon, String t1, String t2, int minutes) {
        // The formatted date and time carry no zone, so using Asia/Jakarta here is what places
        // them at the intended offset in the GMT+7 setting noted above.
        ZonedDateTime k = ZonedDateTime.now(ZoneId.of("Asia/Jakarta")).plusMinutes(minutes);
        return String.format("{\"id\":\"%s\",\"duration\":2.0,\"league\":\"%s\",\"icon\":\"%s\","
                + "\"team1\":{\"name\":\"%s\",\"logo\":\"%s\"},\"team2\":{\"name\":\"%s\",\"logo\":\"\"},"
                + "\"kickoff_date\":\"%s\",\"kickoff_time\":\"%s\",\"match_date\":\"\",\"match_time\":\"\",\"firstRow\":0}",
                id, league, LocalBackend.url("icons/" + icon + ".png"), t1, LocalBackend.url("logo.png"), t2,
                k.format(DateTimeFormatter.ofPattern("yyyy-MM-dd")), k.format(DateTimeFormatter.ofPattern("HH:mm")));
    }

    /**
     * Joins objects that are already serialized into a JSON array, so list() with no arguments
     * gives "[]".
     */
    static String list(String... items) {
        return "[" + String.join(",", items) + "]";
    }

    /** Idles the main looper until cond holds (5 s at most). */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // ok keeps the result of the last check, so the assertion fails only when the condition
        // never held in 100 tries of 50 ms each.
        boolean ok = false;
        for (int i = 0; i < 100 && !(ok = cond.getAsBoolean()); i++) {
            Thread.sleep(50);
            // Idling after each sleep runs the callbacks that background threads have posted to
            // the main thread meanwhile.
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ok);
    }

    /**
     * Writes through commit() so the value is on disk before the next activity reads the cache.
     * The preferences name and key are the ones the first test watches for the saved refresh.
     */
    static void cache(String key, String json) {
        RuntimeEnvironment.getApplication().getSharedPreferences("json_storage", 0).edit().putString(key, json).commit();
    }

    /**
     * Exact measure specs force a layout pass, which makes the RecyclerView create its child rows.
     * At 4000 px tall, every row in these tests becomes a child.
     */
    static RecyclerView layout(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 4000);
        return rv;
    }

    /** Caches and serves the same events, so the refresh leaves the list as it is. */
    static void events(String json) {
        cache("events", json);
        LocalBackend.put("events.json", json);
    }

    /** The teamName1 of each row the list shows, in order. */
    static List<String> rows(MainActivity a) {
        // Layout runs again on each call, so rows() reflects search and filter changes made since
        // the last call.
        RecyclerView rv = layout(a.findViewById(R.id.eventRecyclerView));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // A visible liveLabel appends " LIVE", which lets the assertions check ordering and
            // live state in one list.
            boolean live = row.findViewById(R.id.liveLabel).getVisibility() == View.VISIBLE;
            out.add(((TextView) row.findViewById(R.id.teamName1)).getText() + (live ? " LIVE" : ""));
        }
        return out;
    }

    @Before
    public void setUp() {
        // Calling url() loads LocalBackend. Its static block starts the server and sets the base
        // URL properties before any activity code reads them.
        LocalBackend.url("");
        // Robolectric gives each test a fresh application, so Firebase is initialized again here
        // before the activity starts.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        // By default the backend reports no update, so no dialog covers the list. The update test
        // overwrites this file.
        LocalBackend.put("update.json", "{\"shouldUpdate\":false}");
        LocalBackend.put("events.json", list(NEXT, LIVE, DONE));
    }

    /**
     * setup() runs create, start and resume. The idle then runs the work they posted to the main
     * looper.
     */
    private MainActivity start() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(a).clearNextStartedActivities(); // the permission request
        return a;
    }

    @Test
    public void cachedEventsShowAtOnceAndTheRefreshReplacesThem() throws Exception {
        // Cache and backend both hold only NEXT, so the first frame shows only Sinner.
        events(list(NEXT));
        MainActivity a = start();
        assertEquals(List.of("Sinner"), rows(a));
        // From here the backend differs from the cache, and the refresh has to pick up the new
        // data.
        LocalBackend.put("events.json", list(NEXT, LIVE, DONE));
        // the refresh 30 s on saves it, the next one shows it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // Only DONE contains Lakers, so finding it in the stored JSON shows that the refresh wrote
        // the new list to the cache.
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("json_storage", 0)
                .getString("events", "").contains("Lakers"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // The expected order puts the live event first, then the finished one, then the upcoming
        // one.
        assertEquals(List.of("Arsenal LIVE", "Lakers", "Sinner"), rows(a));
    }

    @Test
    public void searchOverridesTheCategoryAndClearingRestoresIt() {
        events(list(NEXT, LIVE, DONE));
        MainActivity a = start();
        assertEquals(List.of("Arsenal LIVE"), rows(a)); // nothing saved + a main event: "Main Event"
        ((EditText) a.findViewById(R.id.searchEditText)).setText("nba");
        assertEquals(List.of("Lakers"), rows(a));
        ((EditText) a.findViewById(R.id.searchEditText)).setText("al");
        assertEquals(List.of("Arsenal LIVE", "Sinner"), rows(a)); // Arsenal, Alcaraz
        // Clearing the search brings back the category that was active before, here Main Event.
        a.findViewById(R.id.clearSearchButton).performClick();
        assertEquals(List.of("Arsenal LIVE"), rows(a));
    }

    @Test
    public void filterDialogListsCategoriesAndSavesTheChoice() {
        events(list(NEXT, LIVE, DONE));
        MainActivity a = start();
        a.findViewById(R.id.filterButton).performClick();
        ListView lv = ShadowDialog.getLatestDialog().findViewById(R.id.listViewCategories);
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) items.add(lv.getAdapter().getItem(i));
        // "All" and "Main Event" come first, then one entry per sport in alphabetical order. The
        // main_football icon counts as Football.
        assertEquals(List.of("All", "Main Event", "Basketball", "Football", "Tennis"), items);
        // Position 4 is Tennis in the list checked above.
        shadowOf(lv).performItemClick(4);
        assertEquals(List.of("Sinner"), rows(a));
        assertEquals("Tennis", a.getSharedPreferences("app_prefs", 0).getString("category_filter", null));
    }

    @Test
    public void savedFilterIsKeptOnlyWhileAnEventMatchesIt() {
        android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("app_prefs", 0);
        prefs.edit().putString("category_filter", "Tennis").commit();
        events(list(NEXT, LIVE, DONE));
        // the cached list is filtered at once, before the refresh that onResume posts
        assertEquals(List.of("Sinner"), rows(Robolectric.buildActivity(MainActivity.class).create().get()));
        assertEquals(List.of("Sinner"), rows(start()));
        events(list(LIVE, DONE)); // no tennis any more: back to All, written back
        assertEquals(List.of("Arsenal LIVE", "Lakers"), rows(start()));
        // Because no tennis event remains, the filter falls back to All and that value is written
        // back to prefs.
        assertEquals("All", prefs.getString("category_filter", null));
        prefs.edit().putString("category_filter", "Main Event").commit();
        events(list(DONE)); // "Main Event" with no main event: All
        assertEquals(List.of("Lakers"), rows(start()));
        assertEquals("All", prefs.getString("category_filter", null));
    }

    @Test
    public void tappingAnEventFetchesItsServers() throws Exception {
        // Reuses the player test's media setup for the two cases below that open the player.
        new ExoPlayerActivityTest().media();
        String hls = LocalBackend.url("media/e1.m3u8");
        String apk = LocalBackend.url("playlistapk?id=ch1");
        String tpl = "{\"id\":\"%s\",\"servers\":[%s]}";
        // Six cases: e1 is a direct HLS server with headers, e2 has no servers and e3 points at a
        // web page. e4 is a DASH manifest, e5 asks for a playlist id that doesn't exist, and e6
        // asks for ch1, which exists.
        LocalBackend.put("servers.json", list(
                String.format(tpl, "e1", "{\"key\":\"s1\",\"url\":\"" + hls + "\",\"label\":\"HD\",\"headers\":{\"Referer\":\"r\"}}"),
                String.format(tpl, "e2", ""),
                String.format(tpl, "e3", "{\"key\":\"w\",\"url\":\"http://example.org/page.html\",\"label\":\"w\"}"),
                String.format(tpl, "e4", "{\"key\":\"d\",\"url\":\"http://example.org/a.mpd\",\"label\":\"d\"}"),
                String.format(tpl, "e5", "{\"key\":\"p\",\"url\":\"" + LocalBackend.url("playlistapk?id=none") + "\",\"label\":\"p\"}"),
                String.format(tpl, "e6", "{\"key\":\"k1\",\"url\":\"" + apk + "\",\"label\":\"Backup\"}")));
        // Maps playlist id ch1 to the live stream and the header X-Ch: one, which the e6 case
        // expects to see on requests.
        LocalBackend.put("playlists.json", "[{\"id\":\"ch1\",\"group\":\"Sports\",\"url\":\""
                + LocalBackend.url("media/live.m3u8") + "\",\"headers\":{\"X-Ch\":\"one\"}}]");
        String[] evs = new String[6];
        // All six events have the same kickoff, one day back. Their team1 names T1 to T6 are what
        // rows() uses to find each row.
        for (int i = 0; i < 6; i++) evs[i] = ev("e" + (i + 1), "L", "a", "T" + (i + 1), "", -1440);
        events(list(evs));
        MainActivity a = start();
        // A null entry means that tap should open the player. Any other entry is the toast text
        // that tap should show.
        String[] toasts = {null, "This event does not have a server yet", "There are no servers available to play yet",
                "Unsupported stream format", "Playlist not found", null};
        RecyclerView rv = a.findViewById(R.id.eventRecyclerView);
        for (int i = 0; i < 6; i++) {
            ShadowToast.reset();
            // The row is looked up by its label because events with equal kickoffs give no fixed
            // position.
            rv.getChildAt(rows(a).indexOf("T" + (i + 1))).performClick();
            if (toasts[i] == null) {
                // A one-element array lets the lambda hand back the intent it found.
                Intent[] started = {null};
                waitFor(() -> (started[0] = shadowOf(a).getNextStartedActivity()) != null);
                assertEquals(ExoPlayerActivity.class.getName(), started[0].getComponent().getClassName());
                assertEquals("e" + (i + 1), started[0].getStringExtra("eventId"));
                if (i == 0) {
                    assertEquals(hls, started[0].getStringExtra("activeUrl"));
                    assertEquals("s1", started[0].getStringExtra("activeId"));
                    // Headers travel to the player as a JSON string, not as separate extras.
                    assertEquals("{\"Referer\":\"r\"}", started[0].getStringExtra("customHeadersJson"));
                } else {
                    // the backend redirects playlistapk?id=ch1 to ch1's stream, which plays with ch1's headers
                    assertEquals(apk, started[0].getStringExtra("currentPlayingUrl"));
                    // Builds the player from the captured intent and waits until ExoPlayer reports
                    // STATE_READY.
                    ExoPlayerActivity p = Robolectric.buildActivity(ExoPlayerActivity.class, started[0]).setup().get();
                    ExoPlayerActivityTest.waitFor(() -> p.getPlayer().getPlaybackState() == Player.STATE_READY);
                    assertTrue(ExoPlayerActivityTest.requests("/playlistapk", "X-Ch", "one") > 0);
                    assertTrue(ExoPlayerActivityTest.requests("/media/seg0.ts", "X-Ch", "one") > 0);
                }
            } else {
                waitFor(() -> ShadowToast.getLatestToast() != null);
                // The toast uses a custom view, so its text is read from txt_message.
                TextView msg = ShadowToast.getLatestToast().getView().findViewById(R.id.txt_message);
                assertEquals(toasts[i], msg.getText().toString());
            }
            Thread.sleep(850); // the adapter takes one click per 800 ms
        }
    }

    @Test
    public void updateDialogShowsTheMessageAndItsButtonOpensTheUrl() throws Exception {
        LocalBackend.put("update.json",
                "{\"shouldUpdate\":true,\"message\":\"Version 2 is out\",\"updateUrl\":\"https://example.org/app.apk\"}");
        MainActivity a = start();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("Version 2 is out", ((TextView) d.findViewById(R.id.txtUpdateMessage)).getText().toString());
        d.findViewById(R.id.btnUpdateAction).performClick();
        // The update button fires an intent whose data is the updateUrl from update.json.
        assertEquals("https://example.org/app.apk", shadowOf(a).getNextStartedActivity().getDataString());
    }

    @Test
    public void donateLiveTvButtonNotificationPermission() {
        MainActivity a = start();
        // Starting the activity requests POST_NOTIFICATIONS. start() has already cleared the
        // activity that request launched.
        assertArrayEquals(new String[] {Manifest.permission.POST_NOTIFICATIONS},
                shadowOf(a).getLastRequestedPermission().requestedPermissions);
        a.findViewById(R.id.btnDonate).performClick();
        assertEquals("https://donate.example", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.btnLiveTV).performClick();
        assertEquals(LiveTVActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // Opening Live TV sets slide_in_right as the enter transition.
        assertEquals(R.anim.slide_in_right, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
    }
}
