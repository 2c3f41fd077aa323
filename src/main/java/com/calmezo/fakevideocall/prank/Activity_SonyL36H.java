/*
 * Shows a fake incoming-call screen. It loads the caller extras and an optional background image,
 * posts an ongoing notification, mutes alarm and music, and starts the ringtone and vibration.
 * Touching the answer view passes the caller data to Activity_SonyL36HOngoing and closes this
 * screen. Touching the end view records a missed call and closes it, and the hangUP timer closes
 * it after hangupseconds. onDestroy restores the ringer mode and volumes that setData saved in
 * BaseCallScreenClass.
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

public class Activity_SonyL36H extends BaseCallScreenClass implements View.OnClickListener {
     private final String TAG = this.getClass().getSimpleName();
    RelativeLayout liCallEnd, rlImageBackground;
    LinearLayout liCallReceive, liSmallGreenRing, liLargeGreenRing;
    TextView tvName, tvNumber;
    /**
     * Auto-hangup posted in bindView: it removes the incoming notification and closes the screen
     * without logging a missed call. receiveCall removes it so an answered call is not cut off.
     */
    private Runnable hangUP=new Runnable() {
        @Override
        public void run() {
            notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
            finish();
        }
    };
    private Ringtone ringtone;
    private Vibrator vibrator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sony_l36_h);
        // getIntentData must run before bindView, because it fills name, image, pattern and
        // ringtoneURI, which bindView reads.
        getIntentData();
        bindView();
    }

    Window window;

    private void bindView() {
        window=getWindow();
        // setData must come before every audioManager, notificationManager and wakeLock use below.
        // It also saves the ringer mode and volumes before muteAll changes them.
        setData();
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

        tvName = (TextView) findViewById(R.id.call_screen_name);
        liCallReceive = (LinearLayout) findViewById(R.id.call_receive);
        liCallReceive.setOnClickListener(this);
        liCallEnd = (RelativeLayout) findViewById(R.id.call_end);
        liCallEnd.setOnClickListener(this);
        liSmallGreenRing = (LinearLayout) findViewById(R.id.li_small_green_ring);
        liLargeGreenRing = (LinearLayout) findViewById(R.id.li_large_green_ring);
        tvName.setText(name);
        rlImageBackground = (RelativeLayout) findViewById(R.id.rl_background);
        try {
            // With no image extra, the layout's own background stays. An IOException while opening
            // or closing the stream is ignored and leaves that background too.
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
        // Show the call screen over the lock screen and wake the display
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // Not reference-counted, so the single release in onDestroy frees the lock whether or not
        // receiveCall acquired it.
        wakeLock.setReferenceCounted(false);
        mBuilder.setSmallIcon(R.drawable.ic_call);
        mBuilder.setOngoing(true);
        mBuilder.setContentTitle(name);
        mBuilder.setColor(Color.rgb(4, 137, 209));
        mBuilder.setContentText(resources.getString(R.string.incoming_call));
        notificationManager.notify(INCOMING_CALL_NOTIFICATION, mBuilder.build());
        // With the default hangupseconds of 30, this fires after 30 * 1000 = 30000 ms.
        handler.postDelayed(hangUP, hangupseconds*1000);
        muteAll();
        ringtone=RingtoneManager.getRingtone(getApplicationContext(),ringtoneURI);
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        ringtone.play();
        // Repeat index 0 loops the whole pattern until stopRinging cancels it. With the ON
        // pattern, the vibrator waits 1000 ms, then alternates 1000 ms on and 1000 ms off.
        vibrator.vibrate(pattern, 0);
    }

    private void stopRinging() {
       vibrator.cancel();
        ringtone.stop();
    }

    private void receiveCall() {
        // Silences the ringer before the next screen starts; onDestroy later restores
        // currentRingerMode.
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // Only hangUP is removed here. The finish posted by setCallTime stays on the handler.
        handler.removeCallbacks(hangUP);
        stopRinging();
        // The proximity lock lets the sensor blank the screen while the call looks answered, until
        // onDestroy releases it.
        wakeLock.acquire();
        Intent i = new Intent(this, Activity_SonyL36HOngoing.class);
        i.putExtra("EXTRA_NAME", name);
        i.putExtra("EXTRA_NUMBER", number);
        i.putExtra("EXTRA_IMAGE", image);
        i.putExtra("EXTRA_SONG",songPath);
        startActivity(i);
        // From API 16 on, finishAffinity also closes the activities below this one that share its
        // affinity. Back from the ongoing screen then does not return to them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            finishAffinity();
        else
            finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wakeLock.release();
        // Restores the ringer state captured in setData, undoing both the silent mode set in
        // receiveCall and the ringing.
        audioManager.setRingerMode(currentRingerMode);
        audioManager.setStreamVolume(AudioManager.STREAM_RING, currentRingerVolume, 0);
        stopRinging();
        unMuteAll();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentMediaVolume, 0);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields assigned in bindView.
        if (v == liCallReceive)
            receiveCall();
        else if (v == liCallEnd) {
            // Cancelling first lets the missed-call notification, which has its own id, stand
            // alone in the shade.
            notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
            missedCall();
            finish();
        }

    }

}
