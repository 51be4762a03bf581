/*
 * Keeps the current user in one static field that is always replaced with a new object and never
 * set to null, so getCurrentUser never returns null; only the token inside it changes.
 */
package vn.belretro.app360.sdk.scopedid;

/**
 * The signed-in user, known by the token of the current session. Before initialize and after
 * clearUser the current user has no token.
 */
public class ScopedUser {

    /**
     * Told the outcome of initialize, as App360SDK's listener is told that of its initialize.
     */
    public interface InitListener extends vn.belretro.app360.sdk.InitListener {
    }

    /**
     * A user with a null token stands for the state with no session.
     */
    private static ScopedUser currentUser = new ScopedUser(null);

    private final String token;

    private ScopedUser(String token) {
        this.token = token;
    }

    /**
     * Makes the user of the given session token current.
     */
    public static void initialize(String token, InitListener listener) {
        currentUser = new ScopedUser(token);
        // The listener is told synchronously on the caller's thread, after the new user is in
        // place; this initialize never reports failure.
        listener.onSuccess();
    }

    public static ScopedUser getCurrentUser() {
        return currentUser;
    }

    public static void clearUser() {
        currentUser = new ScopedUser(null);
    }

    public String getToken() {
        return token;
    }
}
