package vn.belretro.app360.sdk;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import vn.belretro.app360.sdk.scopedid.data.Version;

final class VersionCheckCallback implements Callback {

    /**
     * Handles the version of SDK. If the version is not the current
     * version of SDK, it logs that a newer version is available.
     *
     * @param version  current latest Version of SDK
     * @param response From the server
     */
    public void handleVersion(Version version, Response response) {

        // Any name that differs, older or newer, is logged; an equal one, ignoring case, logs
        // nothing.
        if (!version.getVersionName().equalsIgnoreCase(App360SDK.getVersion())) {
            Log.i(App360SDK.TAG, String.format("Newer version %s available"
                    + " since %s. %s"
                    , version.getVersionName()
                    , version.getMetadata().getCreationTime()
                    , version.getMessage()));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        // A failed check is only logged and never reaches the partner app.
        Log.i(App360SDK.TAG, "Failed to check for newest SDK version", error);
    }

    @Override
    public void success(Object object, Response response) {
        // Assumes the body was converted to Version; any other type throws ClassCastException
        // here.
        handleVersion((Version) object, response);
    }
}
