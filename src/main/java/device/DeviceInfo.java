package device;

import android.content.Context;
import android.provider.Settings;

/**
 * Identifiers of this device that the sign-in and registration requests send.
 */
public class DeviceInfo {
    private static String deviceId = "";

    public static void init(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        deviceId = id == null ? "" : id;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    /**
     * The app has no push service, so the push id is the device id.
     */
    public static String getPushId() {
        return deviceId;
    }

    public static String getOneSignalId() {
        return getPushId();
    }
}
