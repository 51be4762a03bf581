/*
 * Wraps the private tracking preferences file with one editor created up front and shared by every
 * setter. Each setter commits synchronously, so the value is on disk when the setter returns. All
 * keys share one prefix, and TrackRequests reads the stored id straight from preferences.
 */
package vn.soldavio.tracking.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The tracking state, kept in one private preferences file.
 */
public final class TrackPreferences {
    public final SharedPreferences preferences;
    /**
     * Every setter shares this one editor, so edits made through the public field are also written
     * at the next setter's commit.
     */
    public final SharedPreferences.Editor editor;

    public TrackPreferences(Context context) {
        preferences = context.getSharedPreferences("vn.mword.sdk.tracking", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void setRunning(boolean running) {
        editor.putBoolean("vn.mword.sdk.tracking::is_running", running);
        // commit blocks until the write finishes; its boolean result is ignored here.
        editor.commit();
    }

    public String getServerUid() {
        return preferences.getString("vn.mword.sdk.tracking::server_uid", null);
    }

    /**
     * Where no install time is stored, or it was reset to 0, the current time is stored and
     * returned.
     */
    public long getInstallTime() {
        // Zero means nothing is stored. For example, the first call at time T stores T, and later
        // calls return T until setInstallTime changes it.
        long installTime = preferences.getLong("vn.mword.sdk.tracking::install_time", 0L);
        if (installTime == 0L) {
            installTime = System.currentTimeMillis();
            setInstallTime(installTime);
        }
        return installTime;
    }

    public void setInstallTime(long installTime) {
        editor.putLong("vn.mword.sdk.tracking::install_time", installTime);
        editor.commit();
    }

    public void setId(String id) {
        editor.putString("vn.mword.sdk.tracking::id", id);
        editor.commit();
    }
}
