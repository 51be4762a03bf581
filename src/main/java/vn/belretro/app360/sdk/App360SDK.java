package vn.belretro.app360.sdk;

import android.content.Context;
import android.text.TextUtils;

import vn.belretro.app360.sdk.callback.App360Callback;
import vn.belretro.app360.sdk.scopedid.App360Service;
import vn.belretro.app360.sdk.scopedid.ScopedUser;
import vn.belretro.app360.sdk.scopedid.SessionManager;
import vn.belretro.app360.sdk.scopedid.SharedPrefManager;
import vn.belretro.app360.sdk.scopedid.data.UpdateUrl;

/**
 * App360SDK is the main class for the
 * sdk. It handles initialization, the session and version checks.
 * <p/>
 * App360SDK keeps the application context, application id and application secret
 * passed at the time of initialization.
 */
public class App360SDK {

    static final String TAG = App360SDK.class.getSimpleName();

    /**
     * Compared case-insensitively with the version name the server returns; any difference is
     * logged.
     */
    private static final String VERSION = "v1.2.1";

    /**
     * Null until initialize runs; the getters return whatever was last passed in.
     */
    private static String appId;
    private static String appSecret;
    private static Context context;

    private App360SDK() {}

    /**
     * This performs version check for the current sdk installed by
     * partner application to fetch the latest version in operation.
     */
    private static void checkSdkVersion() {
        // The result is only logged by VersionCheckCallback; initialization neither waits for it
        // nor depends on it.
        App360Service.Factory.getService()
                .getLatestVersion(new VersionCheckCallback());
    }

    /**
     * This clears the current session of the user when called.
     */
    public static void clearSession() {
        SessionManager.clearSession();
        ScopedUser.clearUser();
    }

    /**
     * Gets the current application id of the partner
     * installing the sdk.
     *
     * @return application id
     */
    public static String getAppId() {
        return appId;
    }

    /**
     * Gets the current application secret value of the partner
     * installing the sdk.
     *
     * @return application secret
     */
    public static String getAppSecret() {
        return appSecret;
    }

    /**
     * Gets the current application context where this sdk is initialized.
     *
     * @return context
     */
    public static Context getContext() {
        return context;
    }

    /**
     * Gets the current UpdateUrl information from app360 server.
     * It sends the callback to the caller specified callback
     * upon success or failure.
     *
     * @param listener to trigger callback
     */
    public static void getUpdateUrl(App360Callback<UpdateUrl> listener) {

        // Without a stored session token no server call is made, and the listener fails at once on
        // the calling thread.
        String sessionToken = SharedPrefManager.getSessionToken();
        if (!TextUtils.isEmpty(sessionToken)) {
            App360Service.Factory.getService()
                    .getUpdateUrl(sessionToken, new UpdateUrlCallback(listener));
        } else {
            listener.onFailure(new IllegalStateException());
        }
    }

    /**
     * Gets the current sdk version installed by
     * partner during their development
     *
     * @return sdk version
     */
    public static String getVersion() {
        return VERSION;
    }

    /**
     * Initializes this with all the initialisation parameters passed from the caller like
     *
     * @param appId    application id
     * @param appSecret application secret
     * @param context  context
     * @param listener to be notified. Listener must be provided
     *                 to take action on initialisation result
     */
    public static void initialize(String appId,
                                  String appSecret,
                                  Context context,
                                  InitListener listener) {

        // Stored before the session and version requests start so code they reach can read them
        // through the getters. Calling initialize again replaces all three.
        App360SDK.context = context;
        App360SDK.appId = appId;
        App360SDK.appSecret = appSecret;

        // The outcome reaches the caller only through SessionInitCallback, so listener must be
        // non-null.
        SessionManager.getSession(new SessionInitCallback(listener));

        checkSdkVersion();
    }
}
