package de.selreto.android.avnc.etc;

import android.content.ComponentName;
import android.content.Context;
import android.preference.PreferenceManager;
import android.provider.Settings;

import de.selreto.android.avnc.service.VncAccessibilityService;

public class DeviceUtils {

    public static boolean isPasswordSet(Context context) {
        return !PreferenceManager.getDefaultSharedPreferences(context)
                .getString("SESSION_PW", "").isEmpty();
    }

    public static boolean isAccessibilityServiceEnabled(Context context) {
        String enabled = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
        String service = new ComponentName(context, VncAccessibilityService.class)
                .flattenToString();
        return enabled != null && enabled.contains(service);
    }
}
