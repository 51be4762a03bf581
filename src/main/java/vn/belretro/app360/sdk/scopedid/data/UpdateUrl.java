/*
 * Gson fills url from the response, and getUrl returns it unchanged.
 */
package vn.belretro.app360.sdk.scopedid.data;

/**
 * The URL the server gives for the current session.
 */
public class UpdateUrl {

    String url;

    public String getUrl() {
        return url;
    }
}
