package vn.soldavio.tracking.utils;

import android.content.Context;

import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

import vn.soldavio.tracking.data.TrackResponse;

/**
 * Sends one tracking request on whatever thread runs it, then shuts down the executor it was
 * given, so that executor serves only this request.
 */
public final class TrackDataRunnable implements Runnable {
    private Context context;
    private TrackType type;
    private ExecutorService executor;

    // Event
    private String eventName, eventValue;

    /**
     * Runnable that sends one tracking request of the given type.
     */
    public TrackDataRunnable(Context context, TrackType type, String eventName, String eventValue, ExecutorService executor) {
        this.context = context;
        this.type = type;
        this.eventName = eventName;
        this.eventValue = eventValue;
        this.executor = executor;
    }

    @Override
    public final void run() {
        TrackPreferences pref = new TrackPreferences(context);
        TrackResponse resp = null;
        switch (type) {

            case TRACK_INSTALL:
                // A set running flag means an install request already started, so this one is
                // dropped.
                if (pref.preferences.getBoolean("vn.mword.sdk.tracking::is_running", false)) {
                    TrackLog.log("TrackDataRunable", "trackingInstall cancel");
                    break;
                }
                // Set before sending so that a second install run started meanwhile sees the flag
                // and stops.
                pref.setRunning(true);
                resp = TrackRequests.send(context, "install", null, null);
                if (resp != null) {
                    int code = resp.code;
                    System.out.println("trackingInstall " + code);
                    if (code == 200) {
                        // Only a 200 clears the first-launch flag.
                        pref.editor.putBoolean("vn.mword.sdk.tracking::firstlaunch", false);
                        pref.editor.commit();
                        storeServerInfo(context, resp.body);
                    } else {
                        // Any other code resets the install time and clears the running flag so a
                        // later install run can try again.
                        pref.setInstallTime(0L);
                        pref.setRunning(false);
                    }
                } else {
                    // With no response the running flag is cleared too, so a later run can retry.
                    pref.setRunning(false);
                }
                break;

            case TRACK_OPEN:
                // only within 30 days of the stored time
                if ((System.currentTimeMillis() - pref.getInstallTime()) <= 2592000000L) {
                    resp = TrackRequests.send(context, "open", null, null);
                    if (resp != null) {
                        System.out.println("trackingOpen " + resp.code);
                        storeServerInfo(context, resp.body);
                    }
                }
                break;

            case TRACK_EVENT:
                resp = TrackRequests.send(context, "event", eventName, eventValue);
                if (resp != null) {
                    System.out.println("trackingEvent " + resp.code);
                    storeServerInfo(context, resp.body);
                }
                break;

            case NONE:
                // NONE fetches the id and stores it; no request result is read.
                String id = TrackRequests.getId(context);
                System.out.println("id " + id);
                pref.setId(id);
                break;

            default:
                break;
        }
        // Runs after every case, including the early break of a cancelled install.
        if (executor != null) {
            executor.shutdown();
        }
    }

    /**
     * store server info
     */
    private final static void storeServerInfo(Context context, String response) {
        // Writes only while no server uid is stored. Once a uid is saved, later responses change
        // neither value. Any parse error is swallowed.
        try {
            TrackPreferences pref = new TrackPreferences(context);
            if (TrackRequests.isEmpty(pref.getServerUid()) && !TrackRequests.isEmpty(response)) {
                JSONObject ob = new JSONObject(response);
                if (ob.has("time")) {
                    String time = ob.getString("time");
                    pref.editor.putString("vn.mword.sdk.tracking::server_timestamp", time);
                    pref.editor.commit();
                }
                if (ob.has("udid")) {
                    String uid = ob.getString("udid");
                    pref.editor.putString("vn.mword.sdk.tracking::server_uid", uid);
                    pref.editor.commit();
                }
            }
        } catch (Exception e) {
            return;
        }
    }
}
