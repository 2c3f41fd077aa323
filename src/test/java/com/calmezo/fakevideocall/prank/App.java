/*
 * Test helpers that act on Robolectric's simulated Android as a user and the system would. They
 * launch MainActivity, reach the form in its container, click its views, and answer dialogs and
 * screens started for a result. They also fire scheduled alarms and build the activities those
 * alarms start. Sound is observed by recording each ShadowMediaPlayer created after soundOn. Rows
 * answers content queries with cursors a test supplies. Only soundOn resets the players list, and
 * Rows.rows keeps whatever a test puts in it.
 */
package com.calmezo.fakevideocall.prank;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drives the app as its user and Android would, for the tests.
 */
final class App {

    static Application context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity from its MAIN/LAUNCHER intent. */
    static MainActivity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context(), MainActivity.class.getName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    static Fragment_FakeCall form(MainActivity main) {
        // Valid only while the first tab is selected; with the history tab showing, this cast
        // throws ClassCastException.
        return (Fragment_FakeCall) main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static void pickTime(Fragment_FakeCall form, int hour, int minute) {
        form.etTime.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // The hour is in 24-hour form, so 19 and 5 mean 7:05 PM.
        dialog.updateTime(hour, minute);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
    }

    static void allowNotificationPolicy() {
        // Without this, saving opens the notification-policy settings instead of saving, as
        // FakeCallFormTest shows.
        shadowOf((NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE))
                .setNotificationPolicyAccessGranted(true);
    }

    /** Taps the form's row, then hands the started screen's result back as Android does. */
    static Intent returnResult(MainActivity main, android.view.View row, int resultCode, Intent data) {
        row.performClick();
        Intent started = lastStarted(main);
        // receiveResult matches the intent to the request code it was started with, so the result
        // reaches the handler that started it.
        shadowOf(main).receiveResult(started, resultCode, data);
        return started;
    }

    /** The screen last started for a result, or null. */
    static Intent lastStarted(Activity activity) {
        // This consumes the entry, so each started screen is returned once, and a second call sees
        // an older entry or null.
        ShadowActivity.IntentForResult last = shadowOf(activity).getNextStartedActivityForResult();
        return last == null ? null : last.intent;
    }

    static ShadowAlarmManager.ScheduledAlarm alarm() {
        // Peeks without removing; null when nothing was scheduled, which tests use to show that a
        // save did nothing.
        return shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
    }

    /** Fills the time, saves the form, and fires the alarm; returns the screen it starts. */
    static ActivityController<? extends Activity> saveAndRing(Fragment_FakeCall form) throws Exception {
        allowNotificationPolicy();
        pickTime(form, 19, 5);
        form.liSaveCall.performClick();
        // getNextScheduledAlarm removes the alarm, and sending its PendingIntent asks for the call
        // screen; idling lets that start go through.
        shadowOf((AlarmManager) context().getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        return start(shadowOf(context()).getNextStartedActivity());
    }

    @SuppressWarnings("unchecked")
    static ActivityController<? extends Activity> start(Intent intent) throws Exception {
        // The target class is loaded by name from the intent, for example Activity_Android6_0 for
        // the default phone style.
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    static void idle(long millis) {
        // Advances the paused main looper by the given time and runs every task due by then; 1000
        // moves a once-a-second timer one tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A small image file, as the gallery returns one. */
    static Uri photo() throws Exception {
        // A 4-by-4 PNG written to a temporary file, so the form gets a file URI it can decode into
        // a bitmap.
        java.io.File file = java.io.File.createTempFile("caller", ".png");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    static final List<ShadowMediaPlayer> players = new ArrayList<>();

    /** Every track and ringtone on the device plays, and the ringer is audible. */
    static void soundOn() {
        players.clear();
        // Every data source reports 60000 ms of duration and no preparation delay, so any path or
        // URI can be prepared and started.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
    }

    /** Whether a player started by the app plays this ringtone or track. */
    static boolean playing(Object sound) {
        for (ShadowMediaPlayer player : players) {
            // Both sides become data sources built from text, so a Uri and a path string match
            // when their text is equal; only players in STARTED count.
            if (DataSource.toDataSource(sound.toString()).equals(player.getDataSource()) && player.getState() == ShadowMediaPlayer.State.STARTED) {
                return true;
            }
        }
        return false;
    }

    /** A content provider that answers each query with the rows the test gave for that URI. */
    public static class Rows extends ContentProvider {
        /**
         * Static and keyed by exact URI; a query for any other URI gets null.
         */
        static final Map<Uri, Cursor> rows = new HashMap<>();

        static void serve(String authority) {
            // Registers the provider under that authority so that resolver queries to it reach
            // query below.
            Robolectric.buildContentProvider(Rows.class).create(authority);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return rows.get(uri);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
