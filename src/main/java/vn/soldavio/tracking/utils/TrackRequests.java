/*
 * Sends one tracking request per call over HttpURLConnection. It builds a URL-encoded form, posts
 * it to the tracking server's /track/ path for the type, and returns the status and body as a
 * TrackResponse. The server comes from the tracking.server property on every call. I/O failures
 * are logged through TrackLog and returned as null instead of thrown.
 */
package vn.soldavio.tracking.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import vn.soldavio.tracking.data.TrackResponse;

/**
 * Posts tracking requests to the tracking server.
 */
public final class TrackRequests {

    /**
     * Posts one request of the given type ("install", "open" or "event") as a form.
     *
     * @return the response, or null when it could not be sent
     */
    public static TrackResponse send(Context context, String type, String eventName, String eventValue) {
        String server = System.getProperty("tracking.server", "https://tracking.service.example");
        try {
            // The id is the one stored by TrackPreferences.setId, or else ANDROID_ID. getId runs
            // even when an id is stored because it is the default argument. A null event name or
            // value becomes an empty field.
            String form = "type=" + encode(type)
                    + "&id=" + encode(new TrackPreferences(context).preferences.getString("vn.mword.sdk.tracking::id", getId(context)))
                    + "&package=" + encode(context.getPackageName())
                    + "&event_name=" + encode(eventName)
                    + "&event_value=" + encode(eventValue);
            // The type appears both in the path and in the form, so a call with "event" posts to
            // the /track/event path with type=event.
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/track/" + type).openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            // The stream is closed before the response code is read, so the whole form has been
            // sent by then.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
            int code = connection.getResponseCode();
            // Statuses of 400 and above carry their body on the error stream, which can be null,
            // hence the check below.
            InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                byte[] buffer = new byte[4096];
                // Bytes are read in 4096-byte chunks until end of stream and decoded as UTF-8 only
                // once all have arrived, so a character split across chunks is not damaged.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                in.close();
            }
            return new TrackResponse(code, body.toString("UTF-8"));
        } catch (IOException e) {
            TrackLog.log("TrackRequests", "Unable to send " + type + ": " + e.getMessage());
            return null;
        }
    }

    private static String encode(String value) throws IOException {
        // Null becomes an empty string, so a missing field is sent as its name and "=" with no
        // value.
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }

    public static String getId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * This is true for null and for zero-length strings.
     */
    public static boolean isEmpty(String value) {
        return TextUtils.isEmpty(value);
    }
}
