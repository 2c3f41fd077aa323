/*
 * Shows an answered call: onCreate loads the call data, then bindView fills name and number,
 * starts a per-second duration counter on the inherited handler, and plays the audio at songPath
 * through a new MediaPlayer. Tapping the end-call image finishes the activity. onDestroy cancels
 * the call notification and logs the call as received when secs is above 0, or as missed
 * otherwise. It then releases the player and wake lock and clears the handler so the counter
 * stops.
 */
package com.calmezo.fakevideocall.prank;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Locale;

public class Activity_Note2Ongoing extends BaseCallScreenClass implements View.OnClickListener {
    private final String TAG = this.getClass().getSimpleName();

    TextView tvName,tvNumber,tvCallDuration;
    ImageView ivEndCall;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note2_ongoing);
        getIntentData();
        bindView();
    }

    private void bindView()
    {
        setData();
        tvCallDuration=(TextView)findViewById(R.id.call_duration);
        tvName=(TextView)findViewById(R.id.call_screen_name);
        tvNumber=(TextView)findViewById(R.id.call_screen_number);
        tvName.setText(name);
        tvNumber.setText(number);
        ivEndCall = (ImageView)findViewById(R.id.ongoingscreen_end_call);
        ivEndCall.setOnClickListener(this);
        setCallDuration();
        mediaPlayer = new MediaPlayer();
        playSelectedMusic(songPath);
    }

    @Override
    public void onClick(View view) {
        if(view==ivEndCall)
        {
              finish();
        }
    }

    private void setCallDuration()
    {
        // The wake lock is held for the whole call and released in onDestroy.
        wakeLock.acquire();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                // For secs 125 this shows "02:05"; the minutes wrap each hour.
                long minutes = (secs % 3600) / 60;
                long seconds = secs % 60;
                String timeString = String.format(Locale.US, "%02d:%02d", minutes, seconds);
                secs++;
                tvCallDuration.setText(timeString);
                handler.postDelayed(this, 1000);
            }
        }, 10);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
        // secs is raised by each tick of the duration counter.
        if(secs > 0) incomingCall();
        else missedCall();
        mediaPlayer.stop();
        mediaPlayer.release();
        wakeLock.release();
        // Without this, the self-reposting counter would keep running after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }
}
