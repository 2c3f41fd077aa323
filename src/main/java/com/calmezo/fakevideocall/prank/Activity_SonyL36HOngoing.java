/*
 * Shows the answered-call screen for the caller passed in the intent extras, with the optional
 * background image, a running mm:ss timer, and the EXTRA_SONG file playing on the voice-call
 * stream. The screen can be ended by the end view or by the timer from setCallTime. Either way
 * runs onDestroy, which logs the call as incoming with the elapsed secs, or as missed if the timer
 * never ticked.
 */
package com.calmezo.fakevideocall.prank;

import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

public class Activity_SonyL36HOngoing extends BaseCallScreenClass implements View.OnClickListener {
     private final String TAG = this.getClass().getSimpleName();
    TextView tvName, tvCallDuration;
    RelativeLayout rlImageBackground;
    ImageView ivEndCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sony_l36_hongoing);
        getIntentData();
        bindView();
    }

    private void bindView() {
        setData();
        tvCallDuration = (TextView) findViewById(R.id.call_duration);
        tvName = (TextView) findViewById(R.id.call_screen_name);
        tvName.setText(name);
        rlImageBackground = (RelativeLayout) findViewById(R.id.rl_background);
        try {
            if (image != null && !image.equals("")) {
                Uri imageUri=Uri.parse(image);
                InputStream inputStream = this.getContentResolver().openInputStream(imageUri);
                Drawable d = Drawable.createFromStream(inputStream, image);
                inputStream.close();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    rlImageBackground.setBackground(d);

            }
        } catch (IOException e) {
        }
        ivEndCall= (ImageView) findViewById(R.id.ongoingscreen_end_call);
        ivEndCall.setOnClickListener(this);
        setCallDuration();
        // playSelectedMusic calls reset on mediaPlayer, so the player must exist before that call.
        mediaPlayer=new MediaPlayer();
        playSelectedMusic(songPath);
    }

    private void setCallDuration() {
        wakeLock.acquire();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Hours are dropped: secs 3725 gives 3725 % 3600 = 125, so the display is 02:05.
                // secs grows after formatting, so the first tick, at 10 ms, shows 00:00.
                long minutes = secs % 3600 / 60;
                long seconds = secs % 60;
                String timeString = String.format(Locale.US, "%02d:%02d", minutes, seconds);
                secs++;
                tvCallDuration.setText(timeString);

                // Reposts itself every second until onDestroy clears the handler.
                handler.postDelayed(this, 1000);
            }
        }, 10);
    }


    @Override
    public void onClick(View v) {
        if (v==ivEndCall)
            finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
        // Any call that reached the first tick is logged as incoming, with secs as its duration.
        if (secs > 0)
            incomingCall();
        else
            missedCall();
        mediaPlayer.stop();
        mediaPlayer.release();
        wakeLock.release();
        // Clears the ticking runnable and any finish posted by setCallTime, so neither runs after
        // destruction.
        handler.removeCallbacksAndMessages(null);
    }
}
