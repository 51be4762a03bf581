package vn.soldavio.tracking.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.IOException;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import vn.belretro.app360.sdk.ServerTest;

public class TrackDataRunnableTest extends ServerTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = new TrackPreferences(context).preferences;

    private Map<String, String> track(TrackType type, String eventName, String eventValue) {
        int sent = server.tracked.size();
        new TrackDataRunnable(context, type, eventName, eventValue, null).run();
        return server.tracked.size() == sent ? null : server.tracked.get(sent);
    }

    @Test
    public void installStoresServerInfoOnceAndShutsDownItsExecutor() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        new TrackDataRunnable(context, TrackType.TRACK_INSTALL, null, null, executor).run();

        assertEquals("install", server.tracked.get(server.tracked.size() - 1).get("type"));
        assertNotNull(preferences.getString("vn.mword.sdk.tracking::server_uid", null));
        assertNotNull(preferences.getString("vn.mword.sdk.tracking::server_timestamp", null));
        assertFalse(preferences.getBoolean("vn.mword.sdk.tracking::firstlaunch", true));
        assertTrue(executor.isShutdown());
        assertNull(track(TrackType.TRACK_INSTALL, null, null));
    }

    @Test
    public void installThatGotNoResponseIsTriedAgain() throws IOException {
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("tracking.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        assertNull(track(TrackType.TRACK_INSTALL, null, null));

        System.setProperty("tracking.server", server.baseUrl);
        assertEquals("install", track(TrackType.TRACK_INSTALL, null, null).get("type"));
    }

    @Test
    public void openIsSentOnlyWithin30DaysOfInstall() {
        assertEquals(context.getPackageName(), track(TrackType.TRACK_OPEN, null, null).get("package"));

        new TrackPreferences(context).setInstallTime(System.currentTimeMillis() - 2592000001L);
        assertNull(track(TrackType.TRACK_OPEN, null, null));
    }

    @Test
    public void eventSendsNameAndValueWithTheStoredId() {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        track(TrackType.NONE, null, null);
        assertEquals("device-1", preferences.getString("vn.mword.sdk.tracking::id", null));

        Map<String, String> event = track(TrackType.TRACK_EVENT, "level_up", "7");
        assertEquals("event", event.get("type"));
        assertEquals("level_up", event.get("event_name"));
        assertEquals("7", event.get("event_value"));
        assertEquals("device-1", event.get("id"));
    }
}
