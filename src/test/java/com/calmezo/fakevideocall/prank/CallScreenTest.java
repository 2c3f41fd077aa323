/*
 * Robolectric tests that schedule a fake call through the form, fire its alarm and drive the
 * screen it opens. They cover the default style answered and ended, a Samsung S5 declined with a
 * caller photo, a Moto GX answered by a swipe, and a Mi screen closed. fillTheForm grants call-log
 * writes, turns sound on and attaches a voice track, so the in-call screens play that track and
 * each test can read back the call-log insert.
 */
package com.calmezo.fakevideocall.prank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Model.Songs;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Vibrator;
import android.provider.CallLog;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;

/**
 * The call screens that the alarm starts, answering, declining and ending.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CallScreenTest {

    /**
     * Path of the voice track the form receives; players are matched against this text.
     */
    private static final String VOICE = "/sdcard/voice.mp3";
    private MainActivity main;
    private Fragment_FakeCall form;

    @Before
    public void fillTheForm() {
        // Without this permission CallLogUtilities writes nothing, and lastCallLogRow would find
        // no call-log insert.
        shadowOf(App.context()).grantPermissions(Manifest.permission.WRITE_CALL_LOG);
        main = App.launch();
        form = App.form(main);
        App.soundOn();
        // Result code 8 with a "song" extra gives the voice row its result; only the path matters
        // in the checks below.
        App.returnResult(main, form.liAddVoice, 8, new Intent().putExtra("song", new Songs(1, "Hello", "00:01:00", "1 MB", VOICE)));
    }

    @Test
    public void answeredCallCountsPlaysTheVoiceAndLogsItsSeconds() throws Exception {
        Activity ringing = App.saveAndRing(form).get();

        // No style was picked, so the default style's screen rings with the form's prefilled name
        // and number.
        assertEquals(Activity_Android6_0.class, ringing.getClass());
        assertEquals("Private Number", LauncherTest.text(ringing.getWindow().getDecorView(), R.id.call_screen_name));
        assertEquals("9876543210", LauncherTest.text(ringing.getWindow().getDecorView(), R.id.call_screen_number));
        // 1001 is the incoming-call notification, which must be ongoing; 1002 is the missed-call
        // one.
        Notification incoming = notifications().getNotification(1001);
        assertEquals("Incoming call", incoming.extras.getString(Notification.EXTRA_TEXT));
        assertTrue((incoming.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        // No ringtone was chosen, so the default ringtone URI from MySharedPreference plays.
        assertTrue(App.playing(Settings.System.DEFAULT_RINGTONE_URI));
        Vibrator vibrator = (Vibrator) ringing.getSystemService(Context.VIBRATOR_SERVICE);
        // Vibration is on by default and uses five one-second steps.
        assertArrayEquals(new long[]{1000, 1000, 1000, 1000, 1000}, shadowOf(vibrator).getPattern());

        ringing.findViewById(R.id.call_receive).performClick();
        // Answering finishes the ringing screen and starts the in-call screen set by
        // Activity_Android6_0.
        assertTrue(ringing.isFinishing());
        Intent answered = shadowOf(ringing).getNextStartedActivity();
        assertEquals(Activity_OnGoingScreen1.class.getName(), answered.getComponent().getClassName());
        ActivityController<? extends Activity> inCall = App.start(answered);
        Activity_OnGoingScreen1 call = (Activity_OnGoingScreen1) inCall.get();
        // After 10 ms the timer reads 00:00; another 1000 ms moves it to 00:01, one tick per
        // second.
        App.idle(10);
        assertEquals("00:00", call.tvCallDuration.getText().toString());
        App.idle(1000);
        assertEquals("00:01", call.tvCallDuration.getText().toString());
        assertTrue(App.playing(VOICE));
        // The voice goes out on the voice-call stream, not the ring stream.
        assertEquals(AudioManager.STREAM_VOICE_CALL, shadowOf(call.mediaPlayer).getTheAudioStreamType());

        call.findViewById(R.id.ongoingscreen_end_call).performClick();
        assertTrue(call.isFinishing());
        // Destroying the screen releases the wake lock and stops the timer: two more idle seconds
        // leave secs unchanged.
        inCall.destroy();
        assertFalse(call.wakeLock.isHeld());
        long seconds = call.secs;
        App.idle(2000);
        assertEquals(seconds, call.secs);
        ContentValues row = lastCallLogRow(call);
        assertEquals(CallLog.Calls.INCOMING_TYPE, (int) row.getAsInteger(CallLog.Calls.TYPE));
        // Both answered-call tests expect 2 seconds after about one second of idling on the call.
        assertEquals(2L, (long) row.getAsLong(CallLog.Calls.DURATION));
        assertEquals("9876543210", row.getAsString(CallLog.Calls.NUMBER));
    }

    @Test
    public void declinedCallShowsThePhotoThenPostsAMissedCall() throws Exception {
        // The photo is only read while storage permission is held.
        shadowOf(App.context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        App.returnResult(main, form.imageView, Activity.RESULT_OK, new Intent().setData(App.photo()));
        // Result code 101 with a SELECTED_DEVICE label chooses the phone style; the label is one
        // of Fragment_Samsung's.
        App.returnResult(main, form.liSelectPhone, 101, new Intent().putExtra("SELECTED_DEVICE", "SAMSUNG S5"));
        Activity ringing = App.saveAndRing(form).get();

        assertEquals(ActivitySamsungS5.class, ringing.getClass());
        // The chosen photo becomes the background as a bitmap and hides the placeholder view.
        assertTrue(ringing.findViewById(R.id.rl_background).getBackground() instanceof BitmapDrawable);
        assertEquals(View.INVISIBLE, ringing.findViewById(R.id.no_bg).getVisibility());
        // Declining cancels the incoming notification, posts a missed-call one and logs a missed
        // call of zero seconds.
        ringing.findViewById(R.id.call_end).performClick();

        assertTrue(ringing.isFinishing());
        assertNull(notifications().getNotification(1001));
        assertEquals("Missed call", notifications().getNotification(1002).extras.getString(Notification.EXTRA_TEXT));
        ContentValues row = lastCallLogRow(ringing);
        assertEquals(CallLog.Calls.MISSED_TYPE, (int) row.getAsInteger(CallLog.Calls.TYPE));
        assertEquals(0L, (long) row.getAsLong(CallLog.Calls.DURATION));
    }

    @Test
    public void motoGxAnswersInPlaceOnASwipeRight() throws Exception {
        App.returnResult(main, form.liSelectPhone, 101, new Intent().putExtra("SELECTED_DEVICE", "MOTO GX"));
        ActivityController<? extends Activity> controller = App.saveAndRing(form);
        // Moto GX answers on the same activity rather than starting another, so its controller is
        // kept in order to destroy it later.
        Activity_MotoGx moto = (Activity_MotoGx) controller.get();
        assertEquals("Private Number", LauncherTest.text(moto.getWindow().getDecorView(), R.id.callerName));

        View handle = moto.findViewById(R.id.callActionButton);
        // A touch down at x=10, then a move to x=300 on the same row 10 ms later, makes a
        // 290-pixel drag to the right.
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        handle.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 300, 10, 0));
        App.idle(10);

        assertEquals(View.VISIBLE, moto.findViewById(R.id.endCall).getVisibility());
        assertEquals("00:00", LauncherTest.text(moto.getWindow().getDecorView(), R.id.callDuration));
        assertTrue(App.playing(VOICE));
        assertEquals(AudioManager.STREAM_VOICE_CALL, shadowOf(moto.mediaPlayer).getTheAudioStreamType());
        App.idle(1000);
        moto.findViewById(R.id.endCall).performClick();
        assertTrue(moto.isFinishing());
        controller.destroy();
        ContentValues row = lastCallLogRow(moto);
        assertEquals(CallLog.Calls.INCOMING_TYPE, (int) row.getAsInteger(CallLog.Calls.TYPE));
        assertEquals(2L, (long) row.getAsLong(CallLog.Calls.DURATION));
    }

    @Test
    public void miStopsBouncingItsAnswerButtonOnceClosed() throws Exception {
        // Paused so animation frames do not run on their own while the looper is idled.
        ShadowChoreographer.setPaused(true);
        App.returnResult(main, form.liSelectPhone, 101, new Intent().putExtra("SELECTED_DEVICE", "MI"));
        ActivityController<? extends Activity> controller = App.saveAndRing(form);
        ActivityMi mi = (ActivityMi) controller.get();
        mi.findViewById(R.id.call_end).performClick();
        controller.destroy();

        // Idling 1.6 seconds after closing would install a new Animation if the bounce were
        // restarted; the same instance shows it was not.
        Animation last = mi.ivReceiveCall.getAnimation();
        App.idle(1600);
        assertSame(last, mi.ivReceiveCall.getAnimation());
    }

    @Test
    public void screensThatOnlyShowALayoutShowIt() {
        assertNotNull(Robolectric.setupActivity(ActivityAndroid7_0.class).findViewById(R.id.call_screen_name));
        assertNotNull(Robolectric.setupActivity(Activity_MotoOngoing.class).findViewById(R.id.call_duration));
    }

    private static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) App.context().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static ContentValues lastCallLogRow(Activity screen) {
        // Reads the newest insert made through this screen's resolver and fails unless it targeted
        // the call log.
        List<ShadowContentResolver.InsertStatement> inserts = shadowOf(screen.getContentResolver()).getInsertStatements();
        ShadowContentResolver.InsertStatement last = inserts.get(inserts.size() - 1);
        assertEquals(CallLog.Calls.CONTENT_URI, last.getUri());
        return last.getContentValues();
    }
}
