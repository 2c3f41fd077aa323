/*
 * Runs a fake incoming call. onCreate reads the intent data, then bindView fills the name and the
 * optional background image, shows the screen over the lock screen, posts an ongoing notification,
 * schedules hangUP, and starts the ringtone and a looping vibration. Tapping receive cancels
 * hangUP, stops ringing and passes the name, number and song path to Activity_OnGoingScreen1.
 * Tapping end calls missedCall and closes the screen. Every path ends in onDestroy, which restores
 * the saved ringer mode and volumes.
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

public class ActivityHuaWei extends BaseCallScreenClass implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    Window window;

    RelativeLayout liCallEnd;
    LinearLayout liCallReceive;
    LinearLayout liSmallGreenRing;
    LinearLayout liLargeGreenRing;
    RelativeLayout rlImageBackground;
    LinearLayout liNobg;
    TextView tvName;

    private Ringtone mRingtone;
    private Vibrator mVibrator;

    /**
     * This is the automatic hang-up: it clears the notification and finishes, but unlike the end
     * button it does not call missedCall.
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
        setContentView(R.layout.activity_hua_wei);

        // bindView reads inherited fields such as name and image, so getIntentData is called
        // first.
        getIntentData();
        bindView();
    }

    private void bindView() {

        window = getWindow();

        setData();

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ActivityHuaWei.this);

        tvName = (TextView) findViewById(R.id.call_screen_name);
        liCallReceive = (LinearLayout) findViewById(R.id.call_receive);
        liCallReceive.setOnClickListener(ActivityHuaWei.this);
        liCallEnd = (RelativeLayout) findViewById(R.id.call_end);
        liCallEnd.setOnClickListener(ActivityHuaWei.this);

        liSmallGreenRing = (LinearLayout) findViewById(R.id.li_small_green_ring);
        liLargeGreenRing = (LinearLayout) findViewById(R.id.li_large_green_ring);

        tvName.setText(name);

        rlImageBackground = (RelativeLayout) findViewById(R.id.rl_background);
        liNobg = (LinearLayout) findViewById(R.id.no_bg);

        try {

            // If image is null or empty, or any IOException occurs while reading it, the layout
            // keeps its default background and no_bg stays visible.
            if (image != null && !image.equals("")) {

                Uri imageUri = Uri.parse(image);

                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                Drawable d = Drawable.createFromStream(inputStream, image);
                inputStream.close();

                // setBackground exists only from API 16, so older devices keep the default
                // background.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    liNobg.setVisibility(View.INVISIBLE);
                    rlImageBackground.setBackground(d);
                }
            }
        } catch (IOException e) {
        }

        // These flags let the call screen show over the lock screen and switch the display on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // The lock is not reference counted, so the single release in onDestroy undoes the acquire
        // in receiveCall and does not throw when no acquire happened.
        wakeLock.setReferenceCounted(false);

        notificationBuilder.setSmallIcon(R.drawable.ic_call);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentTitle(name);
        notificationBuilder.setColor(Color.rgb(4, 137, 209));
        notificationBuilder.setContentText(resources.getString(R.string.incoming_call));

        notificationManager.notify(INCOMING_CALL_NOTIFICATION, notificationBuilder.build());

        // The L suffix keeps the product a long; for example, hangupseconds 30 posts hangUP 30000
        // ms later.
        handler.postDelayed(hangUP, hangupseconds * 1000L);

        muteAll();

        mRingtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneURI);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mRingtone.play();
        // Repeat index 0 loops the pattern until stopRinging cancels it.
        mVibrator.vibrate(pattern, 0);

    }

    private void stopRinging() {

        mVibrator.cancel();
        mRingtone.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Restores currentRingerMode, currentRingerVolume and currentMediaVolume and stops the
        // sound, whether the screen closed through hangUP, the end button or receiveCall.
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
        // Without this, hangUP could still fire after the call was answered.
        handler.removeCallbacks(hangUP);
        stopRinging();
        wakeLock.acquire();
        Intent i = new Intent(ActivityHuaWei.this, Activity_OnGoingScreen1.class);
        i.putExtra("EXTRA_NAME", name);
        i.putExtra("EXTRA_NUMBER", number);
        i.putExtra("EXTRA_SONG", songPath);
        startActivity(i);
        // finishAffinity closes this activity and those below it in the task; before API 16 only
        // this one is finished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }
}
