/*
 * Shows a simulated incoming call. onCreate loads the layout and reads the intent extras, then
 * bindView fills in name, number and an optional picture, wakes the screen over the lock screen,
 * posts an ongoing notification, schedules hangUP and starts the ringtone and vibration. The
 * screen ends in one of three ways: the end button records a missed call and finishes, hangUP
 * finishes quietly, or the answer button silences everything and opens the ongoing-call screen.
 * Ringer mode and ring and media volumes are put back from the current* fields in onDestroy.
 */
package com.calmezo.fakevideocall.prank;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v7.app.NotificationCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Incoming-call screen. Ringing, notification 1001 and the auto-hangup timer all start in
 * bindView, and onDestroy undoes them. A subclass may show another layout and hand over to another
 * screen.
 */
public class Activity_SamsungNote2 extends BaseCallScreenClass implements View.OnClickListener {

    /**
     * These two fields are read only in onCreate and receiveCall, which run after construction, so
     * a value a subclass assigns while it is being constructed takes effect.
     */
    int layout = R.layout.activity_call_screen1;
    Class<?> ongoingScreen = Activity_Note2Ongoing.class;

    LinearLayout liSmallGreenRing, liCallReceive, liLargeGreenRing, liNobg;
    RelativeLayout liCallEnd, rlImageBackground;
    TextView tvName, tvNumber;
    Window window;

    private Vibrator vibrator;
    private Ringtone ringtone;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Posted in bindView and removed in receiveCall. When it fires it clears the notification and
     * finishes without calling missedCall, unlike the end button in onClick.
     */
    private Runnable hangUP = new Runnable() {
        @Override
        public void run() {
            notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        getIntentData();
        // bindView runs last because every findViewById in it needs the content view set above.
        bindView();
    }

    private void bindView() {
        window = this.getWindow();
        setData();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        tvName = (TextView) findViewById(R.id.call_screen_name);
        tvNumber = (TextView) findViewById(R.id.call_screen_number);
        liCallReceive = (LinearLayout) findViewById(R.id.call_receive);
        liCallReceive.setOnClickListener(this);
        liCallEnd = (RelativeLayout) findViewById(R.id.call_end);
        liCallEnd.setOnClickListener(this);
        liSmallGreenRing = (LinearLayout) findViewById(R.id.li_small_green_ring);
        liLargeGreenRing = (LinearLayout) findViewById(R.id.li_large_green_ring);
        tvName.setText(name);
        tvNumber.setText(number);
        rlImageBackground = (RelativeLayout) findViewById(R.id.rl_background);
        liNobg = (LinearLayout) findViewById(R.id.no_bg);

        try {
            // A null or empty image string skips the picture. An IOException from opening or
            // closing the stream is swallowed, and the default background stays.
            if (image != null && !image.equals("")) {
                Uri uri = Uri.parse(image);
                InputStream inputStream = this.getContentResolver().openInputStream(uri);
                Drawable drawable = Drawable.createFromStream(inputStream, image);
                inputStream.close();
                // setBackground needs API 16. On older devices the decoded drawable is dropped and
                // no_bg stays visible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The no_bg view is hidden only when a picture is actually applied.
                    liNobg.setVisibility(View.INVISIBLE);
                    rlImageBackground.setBackground(drawable);
                }
            }
        } catch (IOException e) {
            //nothing to do
        }

        //Screen on/off behaviour
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        //wake lock for The Activity...
        wakeLock.setReferenceCounted(false);


        // NOTIFICATION BAR SHOWING...
        builder.setSmallIcon(R.drawable.ic_call);
        // An ongoing notification cannot be swiped away. Here it is removed only by the cancel
        // calls in hangUP and onClick.
        builder.setOngoing(true);
        builder.setContentTitle(name);
        builder.setColor(Color.rgb(4, 137, 209));
        builder.setContentText(resources.getString(R.string.incoming_call));

        // Every notify and cancel uses the same id, so a later notify replaces this entry rather
        // than adding a second one.
        notificationManager.notify(INCOMING_CALL_NOTIFICATION, builder.build());

        //hangup the phone after hangupseconds seconds
        handler.postDelayed(hangUP, hangupseconds * 1000L);

        muteAll();

        // The Ringtone is looked up from ringtoneURI each time bindView runs. stopRinging stops
        // this same instance.
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneURI);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        ringtone.play();
        // A repeat index of 0 loops the whole pattern from its first element until vibrator.cancel
        // in stopRinging.
        vibrator.vibrate(pattern, 0);

    }

    /**
     * This runs from receiveCall and again from onDestroy, so it can run twice per screen. It
     * relies on bindView having set both fields.
     */
    private void stopRinging() {
        vibrator.cancel();
        ringtone.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // bindView turned off reference counting, so this one release drops the lock however many
        // times receiveCall acquired it.
        wakeLock.release();
        // Restoring the ringer mode here undoes the silent mode that receiveCall sets before
        // handing over.
        audioManager.setRingerMode(currentRingerMode);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, currentRingerVolume, 0);
        stopRinging();
        unMuteAll();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolume, 0);
    }

    @Override
    public void onClick(View view) {
        // Views are compared by identity against the two bound controls, and any other view is
        // ignored.
        if (view == liCallReceive) {
            receiveCall();
        } else if (view == liCallEnd) {
            notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
            missedCall();
            finish();
        }
    }

    private void receiveCall() {
        // Removing hangUP before switching screens keeps the timeout from firing after the call is
        // answered.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        handler.removeCallbacks(hangUP);
        stopRinging();
        wakeLock.acquire();

        // Only name, number and song are passed on, and no image extra. The target class comes
        // from ongoingScreen.
        Intent i = new Intent(this, ongoingScreen);
        i.putExtra("EXTRA_NAME", name);
        i.putExtra("EXTRA_NUMBER", number);
        i.putExtra("EXTRA_SONG", songPath);
        startActivity(i);
        // On API 16 and later, finishAffinity also closes the activities below this one in the
        // task that share its affinity. Earlier versions finish only this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }

    }
}
