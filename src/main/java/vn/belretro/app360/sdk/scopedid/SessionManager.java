/*
 * Tracks the user's session. getSession must run first: it builds sessionService from the app id
 * and secret, and both createSession overloads rely on it. A stored token causes a fetch;
 * otherwise the callback succeeds at once. On every successful create or fetch, the session is
 * kept in memory and its _id is stored as the token. ScopedUser is then initialized and the
 * installation registered; the caller's callback fires only when ScopedUser finishes.
 */
package vn.belretro.app360.sdk.scopedid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import vn.belretro.app360.sdk.App360SDK;

public class SessionManager {

    public interface SessionCallback {
        void onSuccess();
        void onFailure(Exception e);
    }

    /**
     * Set by each successful server response and cleared by clearSession; null before either.
     */
    private static SessionService.Session currentSession;
    /**
     * Assigned only by getSession, so it stays null until that method has run.
     */
    private static SessionService sessionService;

    /**
     * Adapts ScopedUser's init outcome to the caller's SessionCallback, so success is reported
     * only after the scoped user is ready.
     */
    private static class ScopedUserInitHandler implements ScopedUser.InitListener {
        private final SessionCallback callback;

        public ScopedUserInitHandler(SessionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onSuccess() {
            callback.onSuccess();
        }

        @Override
        public void onFailure(Exception e) {
            callback.onFailure(e);
        }
    }

    /**
     * Shared by the create and fetch paths, so both store the token and run the same follow-up
     * steps.
     */
    private static class SessionResponseHandler implements Callback<SessionService.Session> {
        private final SessionCallback callback;

        public SessionResponseHandler(SessionCallback callback) {
            this.callback = callback;
        }

        @Override
        public void success(SessionService.Session session, Response response) {
            // Kept before storing the token and starting ScopedUser, so getCurrentSession already
            // returns it during those steps.
            currentSession = session;

            // Store session token
            storeToken(session._id);

            // Initialize Scoped User
            ScopedUser.initialize(session._id, new ScopedUserInitHandler(callback));

            // Register installation
            InstallationManager.register();
        }

        @Override
        public void failure(RetrofitError error) {
            // Network or server errors go straight to the caller; no token is stored and no state
            // changes.
            callback.onFailure(error);
        }
    }

    /**
     * Returns null when no token has been saved, which getSession treats as having no session.
     */
    private static String loadStoredToken() {
        SharedPreferences sp =
                App360SDK.getContext().getSharedPreferences(App360SDK.class.getName(), Context.MODE_PRIVATE);
        return sp.getString("session_token", null);
    }

    private static void storeToken(String sessionToken) {
        SharedPreferences.Editor editor =
                App360SDK.getContext().getSharedPreferences(App360SDK.class.getName(), Context.MODE_PRIVATE).edit();
        editor.putString("session_token", sessionToken);
        // apply writes to disk asynchronously, so the method returns without waiting for
        // persistence.
        editor.apply();
    }

    /**
     * Clear session
     */
    public static void clearSession() {
        // Clears both the in-memory session and the stored token, so the next getSession takes the
        // no-token path.
        currentSession = null;
        SharedPreferences.Editor editor =
                App360SDK.getContext().getSharedPreferences(App360SDK.class.getName(), Context.MODE_PRIVATE).edit();
        editor.remove("session_token");
        editor.apply();
    }

    /**
     * Create session from an access token.
     *
     * @param authProvider - The provider of the access token.
     * @param accessToken - The access token.
     */
    public static void createSession(final String authProvider, final String accessToken, final SessionCallback callback) {
        // An IOException here comes from building the Session, whose metadata step loads the
        // properties asset; it is reported through the callback rather than thrown.
        try {
            SessionService.Session session = new SessionService.Session(App360SDK.getContext(), authProvider, accessToken);
            sessionService.createSessionRecord(session, new SessionResponseHandler(callback));
        } catch (IOException e) {
            callback.onFailure(e);
        }
    }

    /**
     * Create session with the given scoped id.
     *
     * @param scopedId - Scoped Id; a random one is generated if empty.
     */
    public static void createSession(String scopedId, SessionCallback callback) {
        try {
            SessionService.Session session = new SessionService.Session(App360SDK.getContext(), scopedId);
            sessionService.createSessionRecord(session, new SessionResponseHandler(callback));
        } catch (IOException e) {
            callback.onFailure(e);
        }
    }

    /**
     * Returns the current session.
     *
     * @return current session or <tt>null</tt>.
     */
    public static SessionService.Session getCurrentSession() {
        return currentSession;
    }

    /**
     * Fetch session from stored token, if there is one.
     */
    public static void getSession(SessionCallback callback) {
        String token = loadStoredToken();

        // Rebuilt on every call with the SDK's current app id and secret as Basic auth
        // credentials.
        sessionService = SessionService.Factory.createService(App360SDK.getAppId(),
                App360SDK.getAppSecret());
        // An empty or missing token skips the network call and reports success at once, with no
        // current session set.
        if (!TextUtils.isEmpty(token)) {
            sessionService.fetchSession(token, new SessionResponseHandler(callback));
            return;
        }

        // Callback
        callback.onSuccess();
    }
}
