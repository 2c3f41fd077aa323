/*
 * Keeps four string settings in one private SharedPreferences file. Each getter reopens the file
 * through getPreference and returns a fixed default until its key is written, so the call screens
 * get a value before the settings screen is ever used. Setters use apply, which updates memory at
 * once and writes to disk in the background.
 */
package Utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * The settings screen's choices, read back by the call screens.
 */
public class MySharedPreference {

    /**
     * Renaming the file or a key leaves values already saved unread, and the getters fall back to
     * their defaults.
     */
    private static final String PREFERENCE_NAME = "FakeCallSetting";
    private static final String VIBRATE = "vibrate";
    private static final String RINGTONE = "ringtone";
    private static final String HANGUP_SECOND = "hangupsecond";
    private static final String CALL_TYPE = "calltype";

    /**
     * Context.getSharedPreferences returns the same instance for a name within a process, so
     * calling this on every access is cheap.
     */
    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * "ON" or "OFF".
     */
    public static String getVibrate(Context context) {
        return getPreference(context).getString(VIBRATE, "ON");
    }

    public static void setVibrate(Context context, String vibrate) {
        getPreference(context).edit().putString(VIBRATE, vibrate).apply();
    }

    /**
     * A ringtone URI; the phone's default ringtone until one is picked.
     */
    public static String getRingTone(Context context) {
        return getPreference(context).getString(RINGTONE, Settings.System.DEFAULT_RINGTONE_URI.toString());
    }

    public static void setRingtone(Context context, String ringtone) {
        getPreference(context).edit().putString(RINGTONE, ringtone).apply();
    }

    /**
     * Seconds as text, or "none".
     */
    public static String getHangupsecond(Context context) {
        // When unset this gives "30", not "none".
        return getPreference(context).getString(HANGUP_SECOND, "30");
    }

    public static void setHangupsecond(Context context, String hangupsecond) {
        getPreference(context).edit().putString(HANGUP_SECOND, hangupsecond).apply();
    }

    public static String getCallType(Context context) {
        // Until a type is stored, the screens read "Video call".
        return getPreference(context).getString(CALL_TYPE, "Video call");
    }

    public static void setCallType(Context context, String callType) {
        getPreference(context).edit().putString(CALL_TYPE, callType).apply();
    }
}
