/*
 * Shows the answered-call screen. It loads the caller details and picture, starts a
 * once-per-second timer that counts secs and shows it as mm:ss, and plays the chosen song through
 * mediaPlayer. Tapping the end icon finishes the screen. onDestroy clears the incoming
 * notification, chooses incomingCall or missedCall depending on whether the timer ticked, then
 * stops the music and the timer and releases the wake lock.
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

public class Activity_SamsungNote4_Ongoing extends BaseCallScreenClass implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    TextView tvCallDuration, tvName, tvNumber;

    ImageView ivEndCall;

    RelativeLayout rlImageBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_samsung_note4_ongoing);
        getIntentData();
        bindView();
    }

    private void bindView() {
        setData();
        tvCallDuration = (TextView) findViewById(R.id.call_duration);
        tvName = (TextView) findViewById(R.id.call_screen_name);
        tvNumber = (TextView) findViewById(R.id.call_screen_number);
        rlImageBackground = (RelativeLayout) findViewById(R.id.rl_background);
        tvName.setText(name);
        tvNumber.setText(number);

        try {
            // A null or empty image leaves the layout background. Read errors are ignored, and
            // below API 16 the drawable is not applied.
            if (image != null && !image.equals("")) {
                Uri uri = Uri.parse(image);
                InputStream inputStream = this.getContentResolver().openInputStream(uri);
                Drawable drawable = Drawable.createFromStream(inputStream, image);
                inputStream.close();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    rlImageBackground.setBackground(drawable);
                }
            }
        } catch (IOException e) {
            //nothing to do
        }

        ivEndCall = (ImageView) findViewById(R.id.ongoingscreen_end_call);
        ivEndCall.setOnClickListener(this);
        setCallDuration();

        // Created before playSelectedMusic uses it; onDestroy stops and releases it.
        mediaPlayer = new MediaPlayer();
        playSelectedMusic(songPath);
    }

    /**
     * The wake lock taken here is released in onDestroy.
     */
    private void setCallDuration() {
        wakeLock.acquire();
        // The first tick comes after 10 ms and then reposts itself every second, until onDestroy
        // clears the handler.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // For example, secs = 3725 gives (3725 % 3600) / 60 = 2 and 3725 % 60 = 5, so the
                // display reads "02:05" and hours are dropped.
                long minutes = (secs % 3600) / 60;
                long seconds = secs % 60;

                String timeString = String.format(Locale.US, "%02d:%02d", minutes, seconds);
                // The text is formatted before the increment, so the first tick shows "00:00".
                secs++;
                tvCallDuration.setText(timeString);
                handler.postDelayed(this, 1000);
            }
        }, 10);
    }

    @Override
    public void onClick(View view) {
        if (view == ivEndCall) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
        // secs becomes positive only after the first tick, so closing within the first 10 ms
        // counts as a missed call.
        if (secs > 0) {
            incomingCall();
        } else {
            missedCall();
        }
        mediaPlayer.stop();
        mediaPlayer.release();
        wakeLock.release();
        // Passing null removes every pending callback, which ends the self-reposting timer.
        // Without it the timer would keep touching tvCallDuration after the screen is destroyed.
        handler.removeCallbacksAndMessages(null);
    }
}
