/*
 * Robolectric tests for the SDK's session flow against a local server that ServerTest starts
 * before each test. Every test first initializes the SDK through the @Before method. Result
 * records what any one call reports, and await runs the main looper until that outcome and any
 * related installation work is visible. Tests check both SDK state (preferences, ScopedUser,
 * SessionManager) and the records the server's maps hold.
 */
package vn.belretro.app360.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import retrofit.RetrofitError;

import vn.belretro.app360.sdk.callback.App360Callback;
import vn.belretro.app360.sdk.scopedid.ScopedUser;
import vn.belretro.app360.sdk.scopedid.SessionManager;
import vn.belretro.app360.sdk.scopedid.SessionService;
import vn.belretro.app360.sdk.scopedid.SharedPrefManager;
import vn.belretro.app360.sdk.scopedid.data.UpdateUrl;

public class App360SDKTest extends ServerTest {

    /**
     * Records what one call reports, through whichever listener type it takes.
     */
    static class Result implements InitListener, SessionManager.SessionCallback, App360Callback<UpdateUrl> {
        /**
         * This is null until some callback fires. It is written by SDK callbacks and polled by
         * await, hence volatile.
         */
        volatile Object value;

        @Override
        public void onSuccess() {
            // A fixed marker string, so assertEquals can tell success from a stored exception.
            value = "success";
        }

        @Override
        public void onFailure(Exception e) {
            value = e;
        }

        @Override
        public void onSuccess(UpdateUrl result) {
            value = result;
        }

        @Override
        public void onFailure(Throwable error) {
            value = error;
        }

        /**
         * Any outcome, success or failure, ends the wait; callers then assert which one it was.
         */
        boolean done() {
            return value != null;
        }
    }

    @Before
    public void initialize() throws InterruptedException {
        Result result = new Result();
        App360SDK.initialize("app-id", "app-secret", RuntimeEnvironment.getApplication(), result);
        await(result::done);
        assertEquals("success", result.value);
    }

    private String createSession(String scopedId) throws InterruptedException {
        Result result = new Result();
        SessionManager.createSession(scopedId, result);
        // The session callback can fire before installation registration stores its uid, so both
        // are awaited.
        await(() -> result.done() && SharedPrefManager.getInstallationUid() != null);
        assertEquals("success", result.value);
        return SharedPrefManager.getSessionToken();
    }

    @Test
    public void createSessionMakesItCurrentAndRegistersTheInstallation() throws InterruptedException {
        // This relies on each test starting with empty preferences, so no uid exists before the
        // first session.
        assertNull(SharedPrefManager.getInstallationUid());
        String token = createSession("player-2");

        // With this server the stored session token equals the scoped id passed in.
        assertEquals("player-2", token);
        assertEquals("player-2", ScopedUser.getCurrentUser().getToken());
        assertTrue(SessionManager.getCurrentSession().toString().contains("scoped_id=player-2"));
        assertTrue(server.sessions.get("player-2").get("is_valid").getAsBoolean());
        JsonObject installation = server.installations.get(SharedPrefManager.getInstallationUid());
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(),
                installation.get("_appIdentifier").getAsString());
    }

    @Test
    public void createSocialSessionGetsANewScopedId() throws InterruptedException {
        Result result = new Result();
        // The two-argument form takes a provider name and an access token instead of a scoped id.
        SessionManager.createSession("provider", "access-123", result);
        await(() -> result.done() && SharedPrefManager.getInstallationUid() != null);

        String token = SharedPrefManager.getSessionToken();
        JsonObject session = server.sessions.get(token);
        assertEquals(token, ScopedUser.getCurrentUser().getToken());
        assertEquals("access-123", session.getAsJsonObject("social_identities")
                .getAsJsonObject("provider").get("access_token").getAsString());
        // The server issued a new scoped id for the social session, and that id is also the token.
        assertEquals(token, session.get("scoped_id").getAsString());
    }

    @Test
    public void initializeWithStoredTokenFetchesSessionAndUpdatesInstallation() throws InterruptedException {
        createSession("player-4");
        SessionService.Session created = SessionManager.getCurrentSession();
        String uid = SharedPrefManager.getInstallationUid();
        JsonObject registered = server.installations.get(uid);
        int installations = server.installations.size();

        // The session token is still stored, so this second initialize takes the stored-token
        // path.
        initialize();
        // The server replaces the map entry on update, so a different object at the same uid shows
        // a PUT arrived.
        await(() -> server.installations.get(uid) != registered);
        // Lets the update's own callback run in this test rather than the next.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        // The session object is new but its content matches, so it was fetched again rather than
        // kept.
        assertNotSame(created, SessionManager.getCurrentSession());
        assertEquals(created.toString(), SessionManager.getCurrentSession().toString());
        // The unchanged count shows the installation was updated rather than created again.
        assertEquals(installations, server.installations.size());
        assertEquals(uid, SharedPrefManager.getInstallationUid());
    }

    @Test
    public void getUpdateUrlReturnsTheSessionsUrl() throws InterruptedException {
        String token = createSession("player-5");
        Result result = new Result();
        App360SDK.getUpdateUrl(result);
        await(result::done);

        assertEquals(server.baseUrl + "/update/" + token, ((UpdateUrl) result.value).getUrl());
    }

    @Test
    public void getUpdateUrlRefusedByTheServerReportsTheError() throws InterruptedException {
        // Removing the session on the server makes the update URL call fail while the client still
        // holds the token.
        server.sessions.remove(createSession("player-6"));
        Result result = new Result();
        App360SDK.getUpdateUrl(result);
        await(result::done);

        // The error arrives as a RetrofitError carrying the HTTP response, here status 404.
        assertEquals(404, ((RetrofitError) result.value).getResponse().getStatus());
    }

    @Test
    public void getUpdateUrlWithoutSessionFails() {
        Result result = new Result();
        // There is no await here; the failure must be reported synchronously when no session
        // exists.
        App360SDK.getUpdateUrl(result);

        assertTrue(result.value instanceof IllegalStateException);
    }

    @Test
    public void clearSessionForgetsTokenAndUser() throws InterruptedException {
        createSession("player-6");
        // One call must clear all three places that hold session state, checked below.
        App360SDK.clearSession();

        assertNull(SharedPrefManager.getSessionToken());
        assertNull(ScopedUser.getCurrentUser().getToken());
        assertNull(SessionManager.getCurrentSession());
    }
}
