package Utility;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.CallLog;
import android.support.v4.content.ContextCompat;

/**
 * Writes the fake calls into the phone's call log.
 */
public class CallLogUtilities {

    /**
     * Inserts one call-log row. The app never asks for WRITE_CALL_LOG at run time, so nothing is
     * written unless the permission is already held.
     */
    public static void addCallToLog(Context context, ContentResolver contentResolver, String number, long duration, int type, long date) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(CallLog.Calls.NUMBER, number);
        values.put(CallLog.Calls.DURATION, duration);
        values.put(CallLog.Calls.TYPE, type);
        values.put(CallLog.Calls.DATE, date);
        values.put(CallLog.Calls.NEW, 1);
        contentResolver.insert(CallLog.Calls.CONTENT_URI, values);
    }
}
