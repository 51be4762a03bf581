/*
 * Wraps one private SharedPreferences file named after App360SDK's class, opened on every call
 * from App360SDK.getContext(), so it works only once that context has been set. A missing key
 * reads as null.
 */
package vn.belretro.app360.sdk.scopedid;

import android.content.Context;
import android.content.SharedPreferences;

import vn.belretro.app360.sdk.App360SDK;

/**
 * Reads and writes the SDK's private shared preferences, where SessionManager keeps the session
 * token.
 */
public class SharedPrefManager {

    private static SharedPreferences getPreferences() {
        return App360SDK.getContext().getSharedPreferences(App360SDK.class.getName(), Context.MODE_PRIVATE);
    }

    public static String getSessionToken() {
        return getPreferences().getString("session_token", null);
    }

    public static String getInstallationUid() {
        return getPreferences().getString("installation_uid", null);
    }

    public static void setInstallationUid(String uid) {
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // read straight after sees the new uid.
        getPreferences().edit().putString("installation_uid", uid).apply();
    }
}
