/*
 * Runs ExoPlayerActivity end to end under Robolectric against LocalBackend's HTTP server. start
 * builds the launch Intent and the activity, waitFor advances real time and the main looper
 * together until a condition holds, and requests counts the logged GETs, optionally only those
 * carrying a given header. The tests cover HLS playback with custom headers, retries after load
 * errors and stalls, looping of a TS source, rebuilding the player on resume, refreshing and
 * switching servers, channel groups, the track menus and two formatting helpers. Before each test
 * the stub media files are copied into the backend's data directory.
 */
package com.velneren.tv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import androidx.media3.common.C;
import androidx.media3.common.Player;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExoPlayerActivityTest {
    static final String HLS = LocalBackend.url("media/live.m3u8");
    /**
     * The one header the playback tests expect on both playlist and segment requests.
     */
    static final Map<String, String> HEADERS = Collections.singletonMap("Referer", "http://ref.example/");

    @Before
    public void media() throws Exception {
        for (File f : new File("stubs/data/media").listFiles()) {
            File to = new File(LocalBackend.DATA, "media/" + f.getName());
            to.getParentFile().mkdirs();
            // REPLACE_EXISTING lets every test recopy the same files over the previous copies.
            Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static Playlist playlist(String id, String url, String group, Map<String, String> headers) {
        // Only id, type "media", url, headers and group are filled; the other constructor
        // arguments are null.
        return new Playlist(id, null, "media", url, null, headers, group, null, null);
    }

    /** The Intent MainActivity.startExoActivity builds (no eventId: LiveTVAdapter's). */
    static ExoPlayerActivity start(Playlist p, List<Server> servers, String url, String eventId) {
        Gson gson = new Gson();
        // activeUrl and currentPlayingUrl both get url, and activeId is the playlist's own id.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExoPlayerActivity.class)
                .putExtra("playlistJson", gson.toJson(p))
                .putExtra("serversJson", gson.toJson(servers))
                .putExtra("activeUrl", url)
                .putExtra("activeId", p.getId())
                .putExtra("currentPlayingUrl", url);
        // eventId and the headers JSON are added only when present, so tests can launch with
        // neither.
        if (eventId != null) i.putExtra("eventId", eventId);
        if (p.getHeaders() != null) i.putExtra("customHeadersJson", gson.toJson(p.getHeaders()));
        // The controller is kept in a static field so that a test can pause and resume the same
        // activity; each call to start replaces it.
        controller = Robolectric.buildActivity(ExoPlayerActivity.class, i).setup();
        return controller.get();
    }

    static ActivityController<ExoPlayerActivity> controller;

    /** Runs the main looper (and the player's clock) until cond holds. */
    static void waitFor(BooleanSupplier cond) throws InterruptedException {
        // At most 200 rounds, each sleeping 20 ms of real time so the player's loader threads can
        // progress and advancing the paused main looper by 100 ms: about 4 s of real time and 20 s
        // of looper time.
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The final assert turns a timeout into a test failure.
        assertTrue(cond.getAsBoolean());
    }

    /** Requests for path, and how many of them carried header name: value. */
    static long requests(String path, String name, String value) {
        // The key must equal "GET " + path exactly; header names are compared ignoring case and
        // values by containment, and a null name counts every request for the path.
        return LocalBackend.SERVER.requests.stream().filter(r -> r.getKey().equals("GET " + path))
                .filter(r -> name == null || r.getValue().entrySet().stream().anyMatch(
                        h -> h.getKey().equalsIgnoreCase(name) && h.getValue().contains(value)))
                .count();
    }

    static void click(RecyclerView rv, int position) {
        // A fixed 2000 by 100 layout makes the list create a view holder for the position before
        // it is clicked.
        rv.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 2000, 100);
        rv.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void playsHlsWithHeadersAndControlsToggle() throws Exception {
        ExoPlayerActivity a = start(playlist("hls", HLS, null, HEADERS),
                Collections.singletonList(new Server("hls", HLS, "Server 1", null)), HLS, "ev1");
        waitFor(() -> requests("/media/live.m3u8", "Referer", "http://ref.example/") > 0);
        // The Referer must reach the segment request as well as the playlist request.
        waitFor(() -> requests("/media/seg0.ts", "Referer", "http://ref.example/") > 0);
        waitFor(() -> a.getPlayer().getPlaybackState() == Player.STATE_READY);
        // The duration label shows the length of the stub stream once it is known.
        waitFor(() -> "00:02".equals(a.getDurationTime().getText().toString()));

        a.findViewById(R.id.exo_pause).performClick();
        assertFalse(a.getPlayer().getPlayWhenReady());
        a.findViewById(R.id.exo_play).performClick();
        assertTrue(a.getPlayer().getPlayWhenReady());
        assertNotNull(a.findViewById(R.id.btn_cast));

        // D-pad: a key on hidden controls shows them and focuses pause; down from the top bar.
        a.getPlayerView().hideController();
        // After the controls are hidden and the looper has run for 1 s, no view holds focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(a.getCurrentFocus());
        // A center key while the controls are hidden must show them and put focus on pause.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.findViewById(R.id.exo_pause).isFocused());
        // Down from the refresh button in the top bar goes to the progress wrapper.
        a.findViewById(R.id.btn_refresh_server).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        assertTrue(a.findViewById(R.id.progress_wrapper).isFocused());
    }

    @Test
    public void loadErrorLeadsToRetryWithNewPlayer() throws Exception {
        // This path is not served, so loading fails.
        String missing = LocalBackend.url("media/missing.m3u8");
        ExoPlayerActivity a = start(playlist("x", missing, null, null), Collections.emptyList(), missing, "ev1");
        ExoPlayer first = a.getPlayer();
        // The error must lead to a different player instance.
        waitFor(() -> a.getPlayer() != first);
        // Counted after the replacement, so any later growth comes from the retried load.
        long before = requests("/media/missing.m3u8", null, null);
        waitFor(() -> requests("/media/missing.m3u8", null, null) > before);
    }

    @Test
    public void stallAfterTheFirstFramePlansARetry() throws Exception {
        try (ServerSocket silent = new ServerSocket(0)) { // accepts the request, never answers
            String url = "http://127.0.0.1:" + silent.getLocalPort() + "/live.m3u8";
            ExoPlayerActivity a = start(playlist("hls", url, null, null), Collections.emptyList(), url, "ev1");
            // The silent socket keeps the first load waiting, so the player stays buffering.
            assertEquals(Player.STATE_BUFFERING, a.getPlayer().getPlaybackState()); // not playing while it buffers
            a.setFirstFrameRendered(true);
            // The count is set one below BUFFERING_THRESHOLD, so this single extra buffering
            // report is expected to schedule a retry once the first frame has been rendered.
            a.setBufferingCount(a.getBUFFERING_THRESHOLD() - 1);
            new PlayerEventListener(false, a, a.getPlayer()).onPlaybackStateChanged(Player.STATE_BUFFERING);
            assertTrue(a.isRetryScheduled());
        }
    }

    @Test
    public void tsSourceLoopsWhenEnded() throws Exception {
        String ts = LocalBackend.url("media/seg1.ts");
        ExoPlayerActivity a = start(playlist("ts", ts, null, null), Collections.emptyList(), ts, "ev1");
        // A one-element array lets the listener lambda increment the count.
        int[] ended = {0};
        a.getPlayer().addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                if (state == Player.STATE_ENDED) ended[0]++;
            }
        });
        // Two ENDED states show that playback restarts after the source ends.
        waitFor(() -> ended[0] >= 2);
    }

    @Test
    public void resumeRebuildsPlayerFromSnapshot() throws Exception {
        ExoPlayerActivity a = start(playlist("hls", HLS, null, HEADERS), Collections.emptyList(), HLS, "ev1");
        ExoPlayer first = a.getPlayer();
        // Pausing and resuming the same activity replaces the player, keeps the playlist url and
        // custom headers, and leaves no ad listener.
        controller.pause().resume();
        waitFor(() -> a.getPlayer() != null && a.getPlayer() != first);
        assertEquals(HLS, a.getCurrentPlaylist().getUrl());
        assertEquals(HEADERS, a.getLastCustomHeaders());
        assertNull(a.getCurrentAdListener());
        waitFor(() -> !a.isRecoveringFromResume());
        // Reaching two requests with the Referer shows the rebuilt player reloaded the playlist
        // with the saved headers.
        waitFor(() -> requests("/media/live.m3u8", "Referer", "http://ref.example/") >= 2);
    }

    @Test
    public void refreshAddsServerAndSwitchPlaysIt() throws Exception {
        Server one = new Server("hls", HLS, "Server 1", null);
        String byId = LocalBackend.url("media/live.m3u8?id=ch2");
        // The served playlists map ch2 to an X-Ch header, and removing servers.json makes the
        // first refresh fail.
        LocalBackend.put("playlists.json", "[{\"id\":\"ch2\",\"url\":\"x\",\"headers\":{\"X-Ch\":\"two\"}}]");
        LocalBackend.remove("servers.json");
        ExoPlayerActivity a = start(playlist("hls", HLS, null, null), Collections.singletonList(one), HLS, "ev1");
        RecyclerView rv = a.findViewById(R.id.recycler_server_channel);
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 1);

        View refresh = a.findViewById(R.id.btn_refresh_server);
        refresh.performClick(); // the fetch fails: the button comes back
        waitFor(refresh::isEnabled);
        // The entry's id matches the eventId passed to start, and it lists the existing server
        // plus a second one whose url carries id=ch2.
        LocalBackend.put("servers.json", "[{\"id\":\"ev1\",\"servers\":[{\"key\":\"hls\",\"url\":\"" + HLS
                + "\",\"label\":\"Server 1\"},{\"key\":\"ch2\",\"url\":\"" + byId + "\",\"label\":\"Server 2\"}]}]");
        refresh.performClick();
        // The button is disabled while the fetch is in flight.
        assertFalse(refresh.isEnabled());
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && refresh.isEnabled());

        click(rv, 1);
        // Clicking the second server resolves ch2: the playlist url becomes byId, the active
        // server id becomes ch2, and its X-Ch header is sent with the request.
        waitFor(() -> byId.equals(a.getCurrentPlaylist().getUrl()));
        assertEquals("ch2", a.getCurrentActiveServerId());
        waitFor(() -> requests("/media/live.m3u8", "X-Ch", "two") > 0);
    }

    @Test
    public void channelButtonsListTheGroupAndSwitch() throws Exception {
        String other = LocalBackend.url("media/live.m3u8?ch=news2");
        // Two News channels, one Sports channel and one channel without a group.
        LocalBackend.put("playlists.json", new Gson().toJson(Arrays.asList(playlist("news1", HLS, "News", null),
                playlist("sports1", HLS, "Sports", null), playlist("news2", other, "News", null), playlist("solo", HLS, null, null))));
        ExoPlayerActivity a = start(playlist("news1", HLS, "News", null),
                Collections.singletonList(new Server("news1", HLS, "news1", null)), HLS, null);
        RecyclerView rv = a.findViewById(R.id.recycler_server_channel);
        // Only the two News channels are listed, and the header shows their group.
        waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals("News", ((TextView) a.findViewById(R.id.channel_group_header)).getText().toString());

        click(rv, 1);
        assertEquals("news2", a.getCurrentPlaylist().getId());
        // Switching replaces the player's media item with the second News channel's url.
        assertEquals(other, a.getPlayer().getCurrentMediaItem().localConfiguration.uri.toString());
        ExoPlayerActivity solo = start(playlist("solo", HLS, null, null), Collections.emptyList(), HLS, null);
        RecyclerView soloRv = solo.findViewById(R.id.recycler_server_channel);
        waitFor(() -> soloRv.getAdapter() != null && soloRv.getAdapter().getItemCount() == 1); // no group: itself
    }

    @Test
    public void trackMenusReachTrackSelection() throws Exception {
        ExoPlayerActivity a = start(playlist("hls", HLS, null, null), Collections.emptyList(), HLS, "ev1");
        // The audio menu can list tracks only after the player reports an audio track.
        waitFor(() -> a.getPlayer().getCurrentTracks().containsType(C.TRACK_TYPE_AUDIO));

        a.findViewById(R.id.btn_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_setting_audio).performClick();
        Dialog audio = ShadowDialog.getLatestDialog();
        assertEquals("Audio", ((TextView) audio.findViewById(R.id.dialog_header)).getText().toString());
        ListView list = audio.findViewById(R.id.listViewTracks);
        list.performItemClick(null, 0, 0);
        // Picking the first audio track closes the dialog and adds an audio override to the track
        // selector.
        assertFalse(audio.isShowing());
        assertTrue(a.getTrackSelector().getParameters().overrides.values().stream()
                .anyMatch(o -> o.getType() == C.TRACK_TYPE_AUDIO));

        a.findViewById(R.id.btn_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_setting_subtitle).performClick();
        ListView subtitles = ShadowDialog.getLatestDialog().findViewById(R.id.listViewTracks);
        // The subtitle list starts with "Off", and choosing it disables the text track type.
        assertEquals("Off", subtitles.getAdapter().getItem(0));
        subtitles.performItemClick(null, 0, 0);
        assertTrue(a.getTrackSelector().getParameters().disabledTrackTypes.contains(C.TRACK_TYPE_TEXT));
    }

    @Test
    public void formatTimeAndClearKeyJson() {
        // The activity is only created, not set up; the two helpers are called on it directly.
        ExoPlayerActivity a = Robolectric.buildActivity(ExoPlayerActivity.class).get();
        // 65,000 ms is 1 min 5 s, giving "01:05", while 3,725,000 ms is 1 h 2 min 5 s, giving
        // "1:02:05" with the hour unpadded.
        assertEquals("01:05", a.formatTime(65_000));
        assertEquals("1:02:05", a.formatTime(3_725_000));
        assertEquals("00:00", a.formatTime(C.TIME_UNSET));
        // The expected output is a ClearKey license JSON: a keys array with kty "oct", k and kid
        // as unpadded base64url strings, and type "temporary".
        assertEquals("{\"keys\":[{\"kty\":\"oct\",\"k\":\"AAECAwQFBgcICQoLDA0ODw\",\"kid\":\"ABEiM0RVZneImaq7zN3u_w\"}],"
                + "\"type\":\"temporary\"}", a.clearKeyJson(Collections.singletonList(
                new ClearKeyPair("00112233445566778899aabbccddeeff", "009e604a6e419cd6a010ed980eea3d8a"))));
    }
}
