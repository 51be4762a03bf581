/*
 * Retrofit callback for creating an installation: on success it saves the uid the server assigned
 * through SharedPrefManager, and on failure it only logs a warning, leaving any stored uid as it
 * was.
 */
package vn.belretro.app360.sdk.scopedid;

import android.util.Log;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import vn.belretro.app360.sdk.scopedid.data.Installation;

/**
 * Stores the uid the server gave the installation, so the next register updates it.
 */
final class InstallationCallback implements Callback<Installation> {

    private static final String TAG = "InstallationCallback";

    @Override
    public void success(Installation installation, Response response) {
        SharedPrefManager.setInstallationUid(installation.getUid());
    }

    @Override
    public void failure(RetrofitError error) {
        Log.w(TAG, "Failed to register installation", error);
    }
}
