/*
 * Reports the app's label, version name and package from PackageManager, and serves channel,
 * sub-channel and UTM values read from the app360.properties asset. The properties are loaded once
 * by init into a private singleton. The four property getters throw IllegalStateException until
 * init has succeeded. A key missing from the file yields the matching default constant.
 */
package vn.belretro.app360.sdk.scopedid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class BuildHelper {

    private static final String channelKey = "channel";
    private static final String subChannelKey = "sub_channel";
    private static final String utmSourceKey = "utm_source";
    private static final String utmMediumKey = "utm_medium";
    private static final String defaultUTMSource = "";
    private static final String defaultUTMMedium = "";
    private static final String propertiesFileName = "app360.properties";
    private static final String defaultChannel = "";
    private static final String defaultSubChannel = "";

    /**
     * Stays null until init has loaded the properties file; each property getter checks it first.
     */
    private static BuildHelper instance;

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            // Falls back to the empty string when the package lookup fails, so callers never
            // receive an exception from here.
            return String.valueOf(pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(), 0)));
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getAppPackage(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        String result;
        PackageManager pm = context.getPackageManager();
        try {
            // versionName comes from the manifest and can itself be null if the manifest declares
            // none.
            result = pm.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            result = "";
        }
        return result;
    }

    public static String getChannel() throws IllegalStateException {
        // Fails fast rather than returning a default, so a missing init call is visible to the
        // caller.
        if (instance == null) throw new IllegalStateException("Uninitialized. Must call init() first");
        return instance.properties.getProperty(channelKey, defaultChannel);
    }

    public static String getSubChannel() throws IllegalStateException {
        if (instance == null) throw new IllegalStateException("Uninitialized. Must call init() first");
        return instance.properties.getProperty(subChannelKey, defaultSubChannel);
    }

    public static String getUTMMedium() throws IllegalStateException {
        if (instance == null) throw new IllegalStateException("Uninitialized. Must call init() first");
        return instance.properties.getProperty(utmMediumKey, defaultUTMMedium);
    }

    public static String getUTMSource() throws IllegalStateException {
        if (instance == null) throw new IllegalStateException("Uninitialized. Must call init() first");
        return instance.properties.getProperty(utmSourceKey, defaultUTMSource);
    }

    /**
     * Only the first successful call reads the asset; later calls return at once. If the file
     * cannot be opened or parsed, the IOException propagates and instance stays null, so a later
     * call retries the load.
     */
    public static void init(Context context) throws IOException {
        if (instance == null) {
            // Load values from app360.properties
            Properties properties = new Properties();
            AssetManager assets = context.getAssets();
            try (InputStream inputStream = assets.open(propertiesFileName)) {
                properties.load(inputStream);
            }
            // The singleton is published only after loading succeeds, so getters never see a
            // half-built instance.
            instance = new BuildHelper();
            instance.properties = properties;
        }
    }

    /*
     * Internal
     */
    private BuildHelper() {
    }

    private Properties properties;
}
