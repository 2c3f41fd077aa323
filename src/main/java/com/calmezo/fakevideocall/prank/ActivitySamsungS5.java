/*
 * Fakes an incoming call. After getIntentData, bindView fills in the caller name, number and
 * optional background picture, raises the screen over the lock screen, posts an ongoing
 * notification, arms hangUP, and starts ringing and vibrating. The receive button stops all of
 * that and opens Activity_OnGoingScreen1 with the name, number and song path. The end button
 * reports missedCall and finishes. onDestroy runs on every exit and puts back the ringer mode and
 * the ring and music volumes from the inherited saved fields.
 */
package com.calmezo.fakevideocall.prank;

import android.content.Context;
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

public class ActivitySamsungS5 extends BaseCallScreenClass implements View.OnClickListener {


    private final String TAG = this.getClass().getSimpleName();

    Window window;
    TextView tvName,tvNumber;

    RelativeLayout liCallEnd;
    LinearLayout liCallReceive;
    LinearLayout liSmallGreenRing;
    LinearLayout liLargeGreenRing;
    LinearLayout liNobg;

    RelativeLayout rlImageBackground;

    private Ringtone mRingtone;
    private Vibrator mVibrator;

    /**
     * Timed hang-up: it removes the notification and closes the screen, without the missedCall
     * that the end button makes.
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
        setContentView(R.layout.activity_samsung_s5);

        // The name, number and image used by bindView are inherited fields, and getIntentData runs
        // before them.
        getIntentData();
        bindView();
    }



    private void bindView() {

        window = getWindow();

        setData();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ActivitySamsungS5.this);

        tvName = (TextView) findViewById(R.id.call_screen_name);
        tvNumber = (TextView) findViewById(R.id.call_screen_number);

        liCallReceive = (LinearLayout) findViewById(R.id.call_receive);
        liCallReceive.setOnClickListener(ActivitySamsungS5.this);

        liCallEnd = (RelativeLayout) findViewById(R.id.call_end);
        liCallEnd.setOnClickListener(ActivitySamsungS5.this);

        liSmallGreenRing = (LinearLayout) findViewById(R.id.li_small_green_ring);
        liLargeGreenRing = (LinearLayout) findViewById(R.id.li_large_green_ring);

        tvName.setText(name);
        tvNumber.setText(number);

        rlImageBackground = (RelativeLayout) findViewById(R.id.rl_background);
        liNobg = (LinearLayout) findViewById(R.id.no_bg);

        try {

            // Nothing is loaded for a null or empty image; an IOException from the content
            // resolver or from closing the stream is ignored, leaving the default background.
            if (image != null && !image.equals("")) {

                Uri imageUri = Uri.parse(image);

                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                Drawable d = Drawable.createFromStream(inputStream, image);
                inputStream.close();

                // View.setBackground needs API 16, so on older devices no_bg stays shown and the
                // picture is not applied.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    liNobg.setVisibility(View.INVISIBLE);
                    rlImageBackground.setBackground(d);

                }
            }
        } catch (IOException e) {
        }

        // Without these flags, a locked or dark phone would not display the fake call.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // One release then clears any number of acquires, and a release with no prior acquire is
        // allowed, which onDestroy relies on after a missed call.
        wakeLock.setReferenceCounted(false);

        notificationBuilder.setSmallIcon(R.drawable.ic_call);
        // An ongoing notification cannot be swiped away; hangUP and the end button cancel it.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentTitle(name);
        notificationBuilder.setColor(Color.rgb(4, 137, 209));
        notificationBuilder.setContentText(resources.getString(R.string.incoming_call));

        notificationManager.notify(INCOMING_CALL_NOTIFICATION, notificationBuilder.build());

        // hangupseconds*1000L is computed as a long; 60 seconds posts hangUP 60000 ms ahead.
        handler.postDelayed(hangUP, hangupseconds*1000L);

        muteAll();

        mRingtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneURI);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mRingtone.play();
        // Index 0 makes the vibration pattern repeat until cancel is called.
        mVibrator.vibrate(pattern, 0);

    }

    private void stopRinging() {

        mVibrator.cancel();
        mRingtone.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Reached after hangUP, the end button or receiveCall, so restoring currentRingerMode,
        // currentRingerVolume, currentMediaVolume and stopping the sound here covers every exit.
        wakeLock.release();
        audioManager.setRingerMode(currentRingerMode);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, currentRingerVolume, 0);
        stopRinging();
        unMuteAll();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolume, 0);
    }

    @Override
    public void onClick(View v) {

        if (v == liCallReceive) {

            receiveCall();

        } else if (v == liCallEnd) {

            notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
            missedCall();
            finish();

        }
    }

    private void receiveCall() {

        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Drops the pending auto hang-up so it cannot run once the call is answered.
        handler.removeCallbacks(hangUP);
        stopRinging();
        // Held through the hand-off; onDestroy later releases it.
        wakeLock.acquire();
        Intent i = new Intent(ActivitySamsungS5.this, Activity_OnGoingScreen1.class);
        i.putExtra("EXTRA_NAME", name);
        i.putExtra("EXTRA_NUMBER", number);
        i.putExtra("EXTRA_SONG", songPath);
        startActivity(i);
        // From API 16, finishAffinity also closes the activities beneath this one in its task;
        // earlier versions only finish this activity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }
}
