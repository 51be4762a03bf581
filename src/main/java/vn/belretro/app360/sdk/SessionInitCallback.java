package vn.belretro.app360.sdk;

import vn.belretro.app360.sdk.scopedid.SessionManager;

/**
 * Forwards both session outcomes unchanged to the InitListener given to initialize.
 */
final class SessionInitCallback implements SessionManager.SessionCallback {

    final InitListener listener;

    SessionInitCallback(InitListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Exception exception) {
        listener.onFailure(exception);
    }

    @Override
    public void onSuccess() {
        listener.onSuccess();
    }
}
