/*
 * Registers this device's installation with the server. A new service is built on each call. With
 * no stored installation uid it creates a record; otherwise it updates the record under that uid.
 * Both paths send a fresh snapshot and report to one shared callback.
 */
package vn.belretro.app360.sdk.scopedid;

import android.text.TextUtils;

import retrofit.Callback;

import vn.belretro.app360.sdk.scopedid.data.Installation;

public class InstallationManager {

    private static final String TAG = "InstallationManager";

    /**
     * One callback instance is shared by every create and update request.
     */
    private static Callback<Installation> callback = new InstallationCallback();

    public static void register() {
        sendInstallation();
    }

    private static void sendInstallation() {

        // Create service
        App360Service service = App360Service.Factory.createService();

        // Not initialized
        String uid = SharedPrefManager.getInstallationUid();
        // An empty or null stored uid marks a device that has never registered.
        if (TextUtils.isEmpty(uid)) {
            service.createInstallation(Installation.getCurrentInstallation(), callback);
            return;
        }

        // Already initialized, update installation
        service.updateInstallation(uid, Installation.getCurrentInstallation(), callback);
    }
}
