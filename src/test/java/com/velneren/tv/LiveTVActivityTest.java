/*
 * Tests LiveTVActivity's channel grid against the playlists.json served by LocalBackend and the
 * cached value set through MainActivityTest.cache, with waitFor also borrowed from
 * MainActivityTest. cells lays the grid out and reads the channel names in order. PLAYLISTS holds
 * a grouped channel with a logo and headers, a channel whose url looks up another entry by id, and
 * two entries with a blank group or no group. The tests cover cache-then-network display, span
 * counts by orientation, search and the group filter, launching the player, the two top buttons
 * and PlaylistResolver's outcomes.
 */
package com.velneren.tv;

import static com.velneren.tv.MainActivityTest.cache;
import static com.velneren.tv.MainActivityTest.waitFor;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LiveTVActivityTest {
    /**
     * ch1 carries the Sports group, a logo served by the backend and a Referer header, so the
     * header can be checked on the launch Intent.
     */
    static final String CH1 = "{\"id\":\"ch1\",\"group\":\"Sports\",\"url\":\"" + LocalBackend.url("media/ch1.m3u8")
            + "\",\"logo\":\"" + LocalBackend.url("ch1.png") + "\",\"headers\":{\"Referer\":\"r\"}}";
    /**
     * The group is padded with spaces, and the url's id=ch1 sends playback through a lookup of
     * ch1.
     */
    static final String NEWS = "{\"id\":\"news24\",\"group\":\" News \",\"url\":\"" + LocalBackend.url("playlistapk?id=ch1") + "\"}";
    static final String PLAYLISTS = "[" + CH1 + "," + NEWS
            + ",{\"id\":\"blank\",\"group\":\" \",\"url\":\"http://x/b.m3u8\"},{\"id\":\"nogroup\",\"url\":\"http://x/n.m3u8\"}]";

    @Before
    public void setUp() {
        // Each test starts with the full list served; tests that need another body overwrite it.
        LocalBackend.put("playlists.json", PLAYLISTS);
    }

    /** The channel names the grid shows, in order. */
    static List<String> cells(LiveTVActivity a) {
        // The list is laid out first so its children exist; only the attached children are read.
        RecyclerView rv = MainActivityTest.layout(a.findViewById(R.id.liveTvRecyclerView));
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            out.add(((TextView) rv.getChildAt(i).findViewById(R.id.channelName)).getText().toString());
        }
        return out;
    }

    private LiveTVActivity start() {
        LiveTVActivity a = Robolectric.buildActivity(LiveTVActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void gridShowsTheCacheThenTheServedChannels() throws Exception {
        // Both the cache and the served body hold only news24, so the grid starts with one cell.
        cache("playlists", "[" + NEWS + "]");
        LocalBackend.put("playlists.json", "[" + NEWS + "]");
        ActivityController<LiveTVActivity> c = Robolectric.buildActivity(LiveTVActivity.class).setup();
        LiveTVActivity a = c.get();
        assertEquals(List.of("news24"), cells(a));
        LocalBackend.put("playlists.json", PLAYLISTS);
        c.pause().resume(); // the served body differs: it replaces the grid
        waitFor(() -> cells(a).size() == 2); // blank and missing groups dropped
        assertEquals(List.of("ch1", "news24"), cells(a));
        RecyclerView rv = a.findViewById(R.id.liveTvRecyclerView);
        // Portrait uses two columns.
        assertEquals(2, ((GridLayoutManager) rv.getLayoutManager()).getSpanCount());
        View cell = rv.getChildAt(0);
        assertTrue(cell.requestFocus());
        // Focus scales the cell to 1.08; 500 ms of looper time lets the change finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1.08f, cell.getScaleX(), 0.001f);
        // A new activity started in landscape uses four columns.
        RuntimeEnvironment.setQualifiers("+land");
        RecyclerView land = start().findViewById(R.id.liveTvRecyclerView);
        assertEquals(4, ((GridLayoutManager) land.getLayoutManager()).getSpanCount());
    }

    @Test
    public void searchByIdOrGroupAndTheGroupFilterDialog() throws Exception {
        cache("playlists", PLAYLISTS);
        LiveTVActivity a = start();
        EditText search = a.findViewById(R.id.searchEditText);
        // The search ignores case and also matches groups, so "NEWS" finds news24 through " News
        // ".
        search.setText("NEWS");
        assertEquals(List.of("news24"), cells(a));
        search.setText("ch");
        assertEquals(List.of("ch1"), cells(a));
        search.setText("");
        a.findViewById(R.id.filterButton).performClick();
        // The dialog root is reached as the parent of the list; its first child is the title.
        ViewGroup dialog = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listViewCategories).getParent();
        assertEquals("FILTER CHANNEL", ((TextView) dialog.getChildAt(0)).getText().toString());
        ListView lv = dialog.findViewById(R.id.listViewCategories);
        // "All" plus the two trimmed groups; the blank and missing groups are not offered.
        assertEquals(3, lv.getAdapter().getCount());
        assertEquals("All", lv.getAdapter().getItem(0));
        shadowOf(lv).performItemClick(2); // All, News, Sports
        assertEquals(List.of("ch1"), cells(a));
        // Choosing a group closes the dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        a.findViewById(R.id.filterButton).performClick(); // " News " is offered and filtered as News
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listViewCategories)).performItemClick(1);
        assertEquals(List.of("news24"), cells(a));
    }

    @Test
    public void tappingAChannelOpensThePlayer() throws Exception {
        cache("playlists", PLAYLISTS);
        LiveTVActivity a = start();
        RecyclerView rv = a.findViewById(R.id.liveTvRecyclerView);
        cells(a);
        rv.getChildAt(0).performClick(); // ch1: no id parameter, played as it is
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ExoPlayerActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(LocalBackend.url("media/ch1.m3u8"), i.getStringExtra("activeUrl"));
        assertEquals("ch1", i.getStringExtra("activeId"));
        assertTrue(i.getStringExtra("playlistJson").contains("\"group\":\"Sports\""));
        // The channel's headers are passed on as JSON.
        assertEquals("{\"Referer\":\"r\"}", i.getStringExtra("customHeadersJson"));
        rv.getChildAt(1).performClick(); // news24: id=ch1 looked up in PLAYLIST
        Intent[] j = {null};
        // The lookup by id is asynchronous, so the wait covers the fetch before the second Intent
        // appears.
        waitFor(() -> (j[0] = shadowOf(a).getNextStartedActivity()) != null);
        assertEquals(LocalBackend.url("media/ch1.m3u8"), j[0].getStringExtra("activeUrl"));
    }

    @Test
    public void liveEventButtonGoesBackAndDonateOpensTheLink() {
        LiveTVActivity a = start();
        a.findViewById(R.id.btnDonate).performClick();
        // Donate starts an activity with the configured link as its data.
        assertEquals("https://donate.example", shadowOf(a).getNextStartedActivity().getDataString());
        a.findViewById(R.id.btnLiveEvent).performClick();
        assertTrue(a.isFinishing());
        // Live Event finishes this activity and uses the slide_in_left enter animation.
        assertEquals(R.anim.slide_in_left, shadowOf(a).getPendingTransitionEnterAnimationResourceId());
    }

    @Test
    public void playlistResolverBranches() throws Exception {
        List<Object> got = new ArrayList<>();
        // Success and failure callbacks both append to one list, so each outcome is told apart by
        // its position and type.
        Function1<Object, Unit> add = x -> {
            got.add(x);
            return Unit.INSTANCE;
        };
        android.content.Context c = RuntimeEnvironment.getApplication();
        // no id: played as it is, at once
        PlaylistResolver.INSTANCE.resolvePlaylist(c, new Server("k", "http://x/a.m3u8", "l", null), add, add);
        // Without an id parameter a Playlist is built at once, with the server's key, type "media"
        // and the url as both url and sourceUrl.
        assertEquals(new Playlist(null, "k", "media", "http://x/a.m3u8", "http://x/a.m3u8", null, null, null, null), got.get(0));
        // id found: the fetched entry with the server's key and url as sourceUrl
        String src = LocalBackend.url("playlistapk?id=news24");
        PlaylistResolver.INSTANCE.resolvePlaylist(c, new Server("k", src, "l", null), add, add);
        waitFor(() -> got.size() == 2);
        Playlist found = (Playlist) got.get(1);
        // The fetched entry keeps its own id and takes the server's key and the server url as
        // sourceUrl.
        assertEquals(List.of("news24", "k", "media", src), List.of(found.getId(), found.getKey(), found.getType(), found.getSourceUrl()));
        String[][] cases = { // served body (null: none), then the toast
                {PLAYLISTS, "Playlist not found"}, {null, "Failed to retrieve playlist"}, {"{bad", "Failed to parse playlist"}};
        for (String[] k : cases) {
            // zz is missing from PLAYLISTS, the removed file fails the request, and "{bad" fails
            // to parse; each case must produce its toast.
            if (k[0] == null) LocalBackend.remove("playlists.json"); else LocalBackend.put("playlists.json", k[0]);
            int n = got.size();
            PlaylistResolver.INSTANCE.resolvePlaylist(c, new Server("k", LocalBackend.url("p?id=zz"), "l", null), add, add);
            waitFor(() -> got.size() == n + 1 && k[1].equals(ShadowToast.getTextOfLatestToast()));
            // A failure passes a String message to the callback instead of a Playlist.
            assertTrue(got.get(n) instanceof String);
        }
    }
}
