/*
 * Reads the device and locale details that go into an installation record, each taken straight
 * from the platform at call time with nothing cached.
 */
package vn.belretro.app360.sdk.scopedid;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.Locale;
import java.util.TimeZone;

/**
 * Device details sent with the installation.
 */
public class DeviceHelper {

    public static String getTimeZone() {
        // This is the ID of the JVM's default zone, for example "UTC".
        return TimeZone.getDefault().getID();
    }

    public static String getLanguage() {
        // Only the language code is returned, so en_US gives "en" and the country is dropped.
        return Locale.getDefault().getLanguage();
    }

    public static String getDeviceId(Context context) {
        // Reads ANDROID_ID from secure settings; TrackRequests.getId reads the same value.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * @return width and height in pixels
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Both values are pixel counts from the current display metrics, width first.
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static String getNetworkOperator(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // The name comes from the telephony system service, looked up on every call.
        return manager.getNetworkOperatorName();
    }
}
