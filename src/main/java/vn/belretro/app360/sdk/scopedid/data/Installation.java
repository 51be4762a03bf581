/*
 * Builds a snapshot of the app and device: time zone, language, app name, version and package,
 * device id, brand and model, screen size and network operator. It is filled in from DeviceHelper
 * and BuildHelper through the SDK context, and sent as the body of installation requests.
 */
package vn.belretro.app360.sdk.scopedid.data;

import vn.belretro.app360.sdk.App360SDK;
import vn.belretro.app360.sdk.scopedid.BuildHelper;
import vn.belretro.app360.sdk.scopedid.DeviceHelper;

public class Installation {

    String _id;
    Metadata _metadata;
    String _timeZone;
    String _language;
    String _appName;
    String _appVersion;
    String _appIdentifier;
    String _deviceId;
    String _deviceModel;
    String _deviceBrand;
    String _networkOperator;
    int[] _screenSize;

    /**
     * Private, so snapshots are made only through getCurrentInstallation.
     */
    private Installation() {
        _timeZone = DeviceHelper.getTimeZone();
        _language = DeviceHelper.getLanguage();
        _appName = BuildHelper.getAppName(App360SDK.getContext());
        _appVersion = BuildHelper.getAppVersion(App360SDK.getContext());
        _appIdentifier = BuildHelper.getAppPackage(App360SDK.getContext());
        _deviceId = DeviceHelper.getDeviceId(App360SDK.getContext());

        _deviceBrand = DeviceHelper.getDeviceBrand();
        _deviceModel = DeviceHelper.getDeviceModel();
        _screenSize = DeviceHelper.getScreenSize(App360SDK.getContext());
        _networkOperator = DeviceHelper.getNetworkOperator(App360SDK.getContext());
    }

    /**
     * Each call queries the helpers again and returns a new, separate object.
     */
    public static Installation getCurrentInstallation() {
        return new Installation();
    }

    public String getUid() {
        return _id;
    }
}
