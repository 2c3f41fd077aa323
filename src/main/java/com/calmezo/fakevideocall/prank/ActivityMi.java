/*
 * Fakes an incoming call with an animated answer icon. bindView shows the name, number and an
 * optional background picture over the lock screen, posts an ongoing notification, arms hangUP,
 * starts the move animation loop, and starts ringing and a looping vibration. Answering cancels
 * hangUP, stops ringing, holds the wake lock and opens ActivityMIOngoing with the name, number and
 * song path; ending calls missedCall and finishes. onDestroy clears every pending handler task,
 * which stops both hangUP and the move loop, then restores the saved ringer mode and volumes.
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class ActivityMi extends BaseCallScreenClass implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    Window window;
    TextView tvName;
    TextView  tvNumber;

    LinearLayout liCallReceive;
    RelativeLayout liCallEnd;
    LinearLayout liSmallGreenRing;
    LinearLayout liLargeGreenRing;

    ImageView ivReceiveCall;
    ImageView ivendcall,ivmsg;

    RelativeLayout rlImageBackground;

    private Ringtone mRingtone;
    private Vibrator mVibrator;

    /**
     * Fires hangupseconds after bindView; it clears the notification and finishes without calling
     * missedCall.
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
        setContentView(R.layout.activity_mi);

        // getIntentData is called before bindView, which reads inherited fields such as name,
        // number and image.
        getIntentData();
        bindView();
    }

    private void bindView() {

        window = getWindow();

        setData();
        // ivReceiveCall must be found before move() runs, since move animates it.
        ivReceiveCall = (ImageView) findViewById(R.id.imageview_call);
        ivendcall = (ImageView) findViewById(R.id.ivenccall);
        ivmsg = (ImageView) findViewById(R.id.ivmessage);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ActivityMi.this);

        tvName = (TextView) findViewById(R.id.call_screen_name);
        tvNumber = (TextView) findViewById(R.id.call_screen_number);

        liCallReceive = (LinearLayout) findViewById(R.id.call_receive);
        liCallReceive.setOnClickListener(ActivityMi.this);
        move();
        liCallEnd = (RelativeLayout) findViewById(R.id.call_end);
        liCallEnd.setOnClickListener(ActivityMi.this);

        liSmallGreenRing = (LinearLayout) findViewById(R.id.li_small_green_ring);
        liLargeGreenRing = (LinearLayout) findViewById(R.id.li_large_green_ring);

        tvName.setText(name);
        tvNumber.setText(number);

        rlImageBackground = (RelativeLayout) findViewById(R.id.rl_background);

        try {

            // A null or empty image, or an IOException while opening or closing the stream, leaves
            // the layout's default background.
            if (image != null && !image.equals("")) {

                Uri imageUri = Uri.parse(image);

                InputStream inputStream = getContentResolver().openInputStream(imageUri);
                Drawable d = Drawable.createFromStream(inputStream, image);
                inputStream.close();

                // setBackground was added in API 16; below that the decoded drawable is not used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {

                    rlImageBackground.setBackground(d);

                }
            }
        } catch (IOException e) {
        }

        // Lets the screen appear above the keyguard and turns the display on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

        // With counting off, the single release in onDestroy frees the lock whether or not
        // receiveCall acquired it.
        wakeLock.setReferenceCounted(false);

        notificationBuilder.setSmallIcon(R.drawable.ic_call);
        notificationBuilder.setOngoing(true);
        notificationBuilder.setContentTitle(name);
        notificationBuilder.setColor(Color.rgb(4, 137, 209));
        notificationBuilder.setContentText(resources.getString(R.string.incoming_call));

        notificationManager.notify(INCOMING_CALL_NOTIFICATION, notificationBuilder.build());

        // Multiplying by 1000L gives a long, so the product cannot overflow an int; 15 seconds
        // gives a 15000 ms delay.
        handler.postDelayed(hangUP, hangupseconds*1000L);

        muteAll();

        mRingtone = RingtoneManager.getRingtone(getApplicationContext(), ringtoneURI);
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

        mRingtone.play();
        // Repeat index 0 replays the pattern from its start until mVibrator.cancel in stopRinging.
        mVibrator.vibrate(pattern, 0);

    }

    private void stopRinging() {

        mVibrator.cancel();
        mRingtone.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        wakeLock.release();
        // Clearing all callbacks stops the self-reposting move loop and any pending hangUP;
        // without this they would keep running against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // Puts back the ringer mode, ring volume and music volume from currentRingerMode,
        // currentRingerVolume and currentMediaVolume.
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

        // The ringer stays silent only until onDestroy restores currentRingerMode.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Only hangUP is removed here; the move loop keeps posting until onDestroy clears the
        // handler.
        handler.removeCallbacks(hangUP);
        stopRinging();
        wakeLock.acquire();
        Intent i = new Intent(ActivityMi.this, ActivityMIOngoing.class);
        i.putExtra("EXTRA_NAME", name);
        i.putExtra("EXTRA_NUMBER", number);
        i.putExtra("EXTRA_SONG", songPath);
        startActivity(i);
        // finishAffinity (API 16+) also finishes the activities below this one in the task; older
        // devices finish only this screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }
    /**
     * Plays move, then movedown 800 ms later, then calls itself again 800 ms after that. One cycle
     * lasts 1600 ms and goes on until onDestroy clears the handler.
     */
    public void move() {
        // Each call reloads the animation resource, so every cycle builds new Animation objects.
        Animation animationMove = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.move);
        ivReceiveCall.startAnimation(animationMove);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Animation animationMoveDown = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movedown);
                ivReceiveCall.startAnimation(animationMoveDown);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        move();
                    }
                }, 800);
            }
        }, 800);

    }
}
