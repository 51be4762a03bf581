/*
 * Gson fills these fields by name from the version response; _metadata matches the JSON key
 * spelled that way.
 */
package vn.belretro.app360.sdk.scopedid.data;

/**
 * The latest SDK version the server offers.
 */
public class Version {

    String name;
    String message;
    Metadata _metadata;

    public String getVersionName() {
        return name;
    }

    public Metadata getMetadata() {
        return _metadata;
    }

    public String getMessage() {
        return message;
    }
}
