/*
 * Shows a simulated incoming call whose optional picture goes onto a dedicated ImageView. onCreate
 * reads the intent extras, then bindView fills name and number, shows the window over the lock
 * screen, posts an ongoing notification, schedules hangUP and starts the ringtone and looping
 * vibration. The end button calls missedCall and finishes, while hangUP only clears the
 * notification and finishes. Answering stops ringing and opens Activity_S7OngoingScreen with name,
 * number and song. onDestroy puts back the ringer mode and the ring and media volumes from the
 * current* fields.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class Activity_SamsungS6 extends BaseCallScreenClass implements View.OnClickListener {

    LinearLayout liSmallGreenRing, liCallReceive, liLargeGreenRing;
    RelativeLayout liCallEnd;
    TextView tvName, tvNumber;
    ImageView imageView;
    Window window;

    private Vibrator vibrator;
    private Ringtone ringtone;
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Fires after hangupseconds unless receiveCall removes it first. It closes the screen without
     * recording a missed call.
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
        setContentView(R.layout.activity_samsung_s6);
        getIntentData();
        // This comes after setContentView, because bindView finds its views in that layout.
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
        imageView = (ImageView) findViewById(R.id.Image);

        try {
            // Only a non-empty image string is read, and an IOException leaves the ImageView
            // unchanged.
            if (image != null && !image.equals("")) {
                Uri uri = Uri.parse(image);
                InputStream inputStream = this.getContentResolver().openInputStream(uri);
                Drawable drawable = Drawable.createFromStream(inputStream, image);
                inputStream.close();
                // The drawable becomes the ImageView's background only on API 16 and later, where
                // setBackground exists.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    imageView.setBackground(drawable);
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
        // The ongoing flag keeps the notification from being swiped away. It goes only through the
        // cancel calls using this id.
        builder.setOngoing(true);
        builder.setContentTitle(name);
        builder.setColor(Color.rgb(4, 137, 209));
        builder.setContentText(resources.getString(R.string.incoming_call));

        notificationManager.notify(INCOMING_CALL_NOTIFICATION, builder.build());

        //hangup the phone after hangupseconds seconds
        handler.postDelayed(hangUP, hangupseconds * 1000L);

        muteAll();

        // This Ringtone instance is the one stopRinging stops.
        ringtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneURI);
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        ringtone.play();
        // Repeat index 0 restarts the pattern from its start each time, so the vibration lasts
        // until cancelled.
        vibrator.vibrate(pattern, 0);

    }

    /**
     * Called by receiveCall and again by onDestroy. It depends on bindView having assigned both
     * fields.
     */
    private void stopRinging() {
        vibrator.cancel();
        ringtone.stop();
    }

    @Override
    public void onClick(View view) {
        // Compares the clicked view by identity with the bound answer and end controls.
        if (view == liCallReceive) {
            receiveCall();
        } else if (view == liCallEnd) {
            notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
            missedCall();
            finish();
        }
    }

    private void receiveCall() {
        // Silencing the ringer and removing hangUP first keeps the timeout from firing after the
        // handover.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        handler.removeCallbacks(hangUP);
        stopRinging();
        wakeLock.acquire();

        // The handover passes no image extra.
        Intent i = new Intent(this, Activity_S7OngoingScreen.class);
        i.putExtra("EXTRA_NAME", name);
        i.putExtra("EXTRA_NUMBER", number);
        i.putExtra("EXTRA_SONG", songPath);
        startActivity(i);
        // From API 16, finishAffinity also closes the activities below this one with the same
        // affinity. Otherwise only this screen finishes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reference counting is off, so this one release drops the lock regardless of earlier
        // acquires.
        wakeLock.release();
        // This restores the ringer mode that receiveCall set to silent.
        audioManager.setRingerMode(currentRingerMode);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, currentRingerVolume, 0);
        stopRinging();
        unMuteAll();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolume, 0);
    }

}
