/*
 * Compares the running API level with the given level, inclusive, so passing the device's own
 * level returns true.
 */
package fr.zenberel.modules.common.utils;

import android.os.Build;

public class DeviceUtils {

    /**
     * True when the running Android is at least the given version.
     */
    public static boolean isAndroidVersionAtLeast(int version) {
        return Build.VERSION.SDK_INT >= version;
    }
}
