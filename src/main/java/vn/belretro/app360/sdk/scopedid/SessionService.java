/*
 * Declares the Retrofit endpoints for session records and the Session body they exchange. Factory
 * builds the client with Basic auth from the app id and secret, a Gson converter using
 * DateTypeAdapter for Date fields, and a base URL taken from the app360.server system property
 * when set. Every Session constructor attaches channel and UTM metadata from BuildHelper, which
 * may throw IOException while loading the properties asset.
 */
package vn.belretro.app360.sdk.scopedid;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * REST APIs for Sessions resource.
 */
public interface SessionService {

    /**
     * A session.
     */
    class Session {
        /**
         * Also serves as the session token that SessionManager stores and later passes to
         * fetchSession.
         */
        String _id;
        Map<String, String> _metadata;
        Date ctime;
        Date etime;
        boolean is_valid;
        String scoped_id;
        /**
         * Keyed by auth provider name; each value maps "access_token" to the supplied token.
         */
        Map<String, Map<String,String>> social_identities;

        /**
         * Instantiate a session with generated ID
         */
        public Session(Context context) throws IOException {
            this(context, null);
        }

        /**
         * Instantiate a session with an user-supplied ID
         */
        public Session(Context context, String scopedId) throws IOException {
            // An empty or null id gets a random UUID, so every scoped session has a non-empty
            // scoped_id.
            if (TextUtils.isEmpty(scopedId)) {
                this.scoped_id = UUID.randomUUID().toString();
            } else {
                this.scoped_id = scopedId;
            }

            // For scoped sessions the record id equals the scoped id.
            this._id = this.scoped_id;

            // Meta data
            buildMetaData(context);
        }

        /**
         * Leaves _id and scoped_id unset; the server response supplies them.
         */
        public Session(Context context, String authProvider, String accessToken) throws IOException {
            Map<String, String> accessTokenPart = new HashMap<>();
            accessTokenPart.put("access_token", accessToken);
            social_identities = new HashMap<>();
            social_identities.put(authProvider, accessTokenPart);

            // Meta data
            buildMetaData(context);
        }

        /**
         * BuildHelper.init loads the properties only on its first successful call, so building
         * many sessions reads the asset once.
         */
        private void buildMetaData(Context context) throws IOException {
            // Create metadata from build helpers
            BuildHelper.init(context);

            _metadata = new HashMap<>();
            _metadata.put("channel", BuildHelper.getChannel());
            _metadata.put("sub_channel", BuildHelper.getSubChannel());
            _metadata.put("utm_source", BuildHelper.getUTMSource());
            _metadata.put("utm_medium", BuildHelper.getUTMMedium());
        }

        @Override
        public String toString() {
            // Appends an ellipsis after each id.
            return String.format("[id=%s\u2026, scoped_id=%s\u2026, ctime=%s, etime=%s]",
                    _id, scoped_id, ctime, etime);
        }
    }

    class Factory {
        public static SessionService createService(String appId, String appSecret) {
            AuthInterceptor interceptor = new AuthInterceptor(appId, appSecret);
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();
            // The base URL is the property value, or the built-in default, followed by
            // "/scoped_id/v1/".
            return new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("app360.server", "https://api.service.example") + "/scoped_id/v1/")
                    .setRequestInterceptor(interceptor)
                    .setConverter(new GsonConverter(gson))
                    .build()
                    .create(SessionService.class);
        }
    }

    /**
     * Create session record.
     * <p/>
     * POST /sessions
     */
    @POST("/sessions/")
    void createSessionRecord(@Body Session session, Callback<Session> cb);

    /**
     * POST /sessions
     */
    @POST("/sessions/")
    void createSessionFromMap(@Body Map<String, Object> session, Callback<Session> cb);

    /**
     * Get session record.
     * <p/>
     * GET /sessions/:id
     */
    @GET("/sessions/{session_id}")
    void fetchSession(@Path("session_id") String sessionId, Callback<Session> cb);
}
