/*
 * Shows an answered call: it fills in the name and number, plays songPath through a new
 * MediaPlayer, and ticks an mm:ss timer once a second while holding the wake lock. Ending the call
 * finishes the screen. onDestroy logs incomingCall or missedCall from the tick count, then stops
 * the music, the lock and the timer.
 */
package com.calmezo.fakevideocall.prank;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class ActivityMIOngoing extends BaseCallScreenClass implements View.OnClickListener {

    private final String TAG = this.getClass().getSimpleName();

    TextView tvName;
    TextView tvCallDuration;
    TextView tvNumber;
    ImageView ivEndCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_miongoing);

        getIntentData();
        bindView();

    }

    private void bindView() {
        setData();

        tvCallDuration = (TextView) findViewById(R.id.call_duration);

        tvName = (TextView) findViewById(R.id.call_screen_name);
        tvNumber = (TextView) findViewById(R.id.call_screen_number);

        tvName.setText(name);
        tvNumber.setText(number);


        ivEndCall = (ImageView) findViewById(R.id.ongoingscreen_end_call);

        ivEndCall.setOnClickListener(ActivityMIOngoing.this);

        setCallDuration();

        // Created before playSelectedMusic because onDestroy stops and releases it.
        mediaPlayer = new MediaPlayer();
        playSelectedMusic(songPath);

    }

    private void setCallDuration() {
        wakeLock.acquire();
        final Runnable callDurationRunnable = new Runnable() {
            @Override
            public void run() {

                // Minutes wrap every hour: secs 75 shows 01:15, and 3725 shows 02:05.
                long min = (secs % 3600) / 60;
                long sec = (secs % 60);
                String callDuration = String.format(Locale.US, "%02d:%02d", min, sec);
                // Incremented after formatting, so a start value of 0 is shown first as 00:00.
                secs++;
                tvCallDuration.setText(callDuration);
                handler.postDelayed(this, 1000);

            }
        };
        // The first tick runs after 10 ms; each later tick is posted by the runnable itself.
        handler.postDelayed(callDurationRunnable, 10);
    }
    @Override
    public void onClick(View v) {

        if (v == ivEndCall) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        notificationManager.cancel(INCOMING_CALL_NOTIFICATION);

        // Each tick adds one to secs, so a positive count selects incomingCall.
        if(secs > 0) {
            incomingCall();
        } else  {
            missedCall();
        }

        mediaPlayer.stop();
        mediaPlayer.release();
        wakeLock.release();
        // Stops the self-reposting timer from ticking after the activity is gone.
        handler.removeCallbacksAndMessages(null);

    }
}
