/*
 * Declares the Retrofit REST calls for the SDK version, a session's update URL and installation
 * records; each hands its result to a Retrofit Callback instead of returning it. Factory builds
 * the adapter from the app360.server property, adds Basic auth from App360SDK's id and secret, and
 * gives Gson DateTypeAdapter so Date fields parse from the server's UTC strings.
 */
package vn.belretro.app360.sdk.scopedid;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Date;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;

import vn.belretro.app360.sdk.App360SDK;
import vn.belretro.app360.sdk.scopedid.data.Installation;
import vn.belretro.app360.sdk.scopedid.data.UpdateUrl;
import vn.belretro.app360.sdk.scopedid.data.Version;

/**
 * REST APIs for the SDK version, update URL and installations.
 */
public interface App360Service {

    /**
     * Every request from the built service carries Basic auth made from the app id and secret.
     */
    class Factory {
        /**
         * Built on the first getService call and then shared by every later caller.
         */
        private static App360Service service;

        public static App360Service createService() {
            // The id and secret are read here, once per built service, so the cached service keeps
            // whatever App360SDK held when getService first ran.
            AuthInterceptor interceptor = new AuthInterceptor(App360SDK.getAppId(), App360SDK.getAppSecret());
            Gson gson = new GsonBuilder()
                    .registerTypeAdapter(Date.class, new DateTypeAdapter())
                    .create();
            return new RestAdapter.Builder()
                    .setEndpoint(System.getProperty("app360.server", "https://api.service.example") + "/app360/v1/")
                    .setRequestInterceptor(interceptor)
                    .setConverter(new GsonConverter(gson))
                    .build()
                    .create(App360Service.class);
        }

        /**
         * Creates the cached service lazily; createService instead builds a new one on every call,
         * picking up the current property and credentials.
         */
        public static App360Service getService() {
            if (service == null) {
                service = createService();
            }
            return service;
        }
    }

    @GET("/sdk/version")
    void getLatestVersion(Callback<Version> cb);

    @GET("/update_url")
    void getUpdateUrl(@Query("session_token") String sessionToken, Callback<UpdateUrl> cb);

    @POST("/installations/")
    void createInstallation(@Body Installation installation, Callback<Installation> cb);

    /**
     * The uid fills the {installation_id} segment of the path, and the body carries the new
     * installation fields.
     */
    @PUT("/installations/{installation_id}")
    void updateInstallation(@Path("installation_id") String uid, @Body Installation installation,
                            Callback<Installation> cb);
}
