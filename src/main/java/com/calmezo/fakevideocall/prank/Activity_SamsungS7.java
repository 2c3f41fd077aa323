/*
 * Shows a simulated incoming call with its own layout and a full-screen background picture.
 * onCreate reads the intent extras, then bindView fills name and number, applies the optional
 * picture, shows the window over the lock screen, posts an ongoing notification, schedules hangUP
 * and starts the ringtone and looping vibration. The end button records a missed call, and hangUP
 * closes the screen without one. Answering stops ringing and opens Activity_S7OngoingScreen with
 * name, number and song. onDestroy restores the ringer mode and the ring and media volumes from
 * the current* fields.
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

public class Activity_SamsungS7 extends BaseCallScreenClass implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();

    private Vibrator vibrator;
    private Ringtone ringtone;
    LinearLayout liSmallGreenRing, liCallReceive, liLargeGreenRing;
    RelativeLayout liCallEnd, rlImageBackground;
    TextView tvName, tvNumber;

    Window window;

    /**
     * This is the auto-hangup posted in bindView and removed in receiveCall. It clears the
     * notification and finishes, but skips missedCall.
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
        setContentView(R.layout.activity_samsung_s7);
        getIntentData();
        // bindView depends on the layout set by setContentView for all its findViewById calls.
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


        try {
            // A null or empty image string keeps the default background. Any IOException while
            // reading is swallowed.
            if (image != null && !image.equals("")) {
                Uri uri = Uri.parse(image);
                InputStream inputStream = this.getContentResolver().openInputStream(uri);
                Drawable drawable = Drawable.createFromStream(inputStream, image);
                inputStream.close();
                // Below API 16 setBackground is unavailable, so the decoded picture is not shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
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
        // The ongoing flag makes the notification persist until cancelled with
        // INCOMING_CALL_NOTIFICATION.
        builder.setOngoing(true);
        builder.setContentTitle(name);
        builder.setColor(Color.rgb(4, 137, 209));
        builder.setContentText(resources.getString(R.string.incoming_call));

        notificationManager.notify(INCOMING_CALL_NOTIFICATION, builder.build());

        //hangup the phone after hangupseconds seconds
        handler.postDelayed(hangUP, hangupseconds * 1000L);

        muteAll();

        // stopRinging later stops this same Ringtone instance.
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneURI);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        ringtone.play();
        // With repeat index 0 the vibration pattern loops from its start until stopRinging cancels
        // it.
        vibrator.vibrate(pattern, 0);

    }


    /**
     * Runs from receiveCall and again from onDestroy. It assumes both fields were set in bindView.
     */
    private void stopRinging() {
        vibrator.cancel();
        ringtone.stop();
    }

    @Override
    public void onClick(View view) {
        // The clicked view is checked by reference, so only the two bound controls act.
        if (view == liCallReceive) {
            receiveCall();
        } else if (view == liCallEnd) {
            notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
            missedCall();
            finish();
        }
    }

    private void receiveCall() {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Dropping the pending hangUP keeps the timeout from firing once the call is answered.
        handler.removeCallbacks(hangUP);
        stopRinging();
        wakeLock.acquire();

        // Name, number and song are passed to the ongoing screen, but no image.
        Intent i = new Intent(this, Activity_S7OngoingScreen.class);
        i.putExtra("EXTRA_NAME", name);
        i.putExtra("EXTRA_NUMBER", number);
        i.putExtra("EXTRA_SONG", songPath);
        startActivity(i);
        // finishAffinity on API 16 and later also clears the activities beneath this one that
        // share its affinity. Older versions close only this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Since reference counting is off, this single release frees the lock even if receiveCall
        // acquired it.
        wakeLock.release();
        // Ring settings go back to the saved values, which undoes the silent mode set in
        // receiveCall.
        audioManager.setRingerMode(currentRingerMode);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, currentRingerVolume, 0);
        stopRinging();
        unMuteAll();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolume, 0);
    }

}
