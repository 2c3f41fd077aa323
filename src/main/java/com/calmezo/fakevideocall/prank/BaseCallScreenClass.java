/*
 * Shared groundwork for the call screens: it reads the caller extras and preferences, gets system
 * services, saves and mutes audio state, schedules an auto-finish and plays a chosen song. It also
 * writes missed or incoming entries to the notification area and the call log. Subclasses call
 * getIntentData and then setData before using the audio, notification or wake-lock fields, because
 * those fields stay null until setData runs. The saved ringer mode and volumes let a subclass's
 * onDestroy put the device back as it was.
 */
package com.calmezo.fakevideocall.prank;

import Utility.CallLogUtilities;
import Utility.MySharedPreference;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.CallLog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.NotificationCompat;

import java.io.IOException;

public abstract class BaseCallScreenClass extends AppCompatActivity {
    protected static final int INCOMING_CALL_NOTIFICATION = 1001;
    protected static final int MISSED_CALL_NOTIFICATION = 1002;
    protected Resources resources;
    /**
     * Seconds counted by the ongoing screen's timer; incomingCall passes them to the log as the
     * call duration.
     */
    protected long secs;
    /**
     * Bound to the thread that creates the activity, so every delayed hang-up, finish and timer
     * tick runs there on one shared queue.
     */
    final Handler handler = new Handler();
    protected NotificationManager notificationManager;
    protected AudioManager audioManager;
    protected ContentResolver contentResolver;
    protected MediaPlayer voicePlayer;
    protected int currentRingerMode;
    protected int currentRingerVolume;
    protected int currentMediaVolume;
    protected PowerManager.WakeLock wakeLock;
    protected String name;
    protected String number;
    protected String image;
    /**
     * Fixed delay for the incoming screen's hangUP, separate from the hang-up preference read in
     * setCallTime.
     */
    long hangupseconds = 30;
    protected String songPath;
    Uri ringtoneURI;
    long[] pattern;

    protected void getIntentData() {
        if (getIntent() != null) {
            name = getIntent().getStringExtra("EXTRA_NAME");
            number = getIntent().getStringExtra("EXTRA_NUMBER");
            image = getIntent().getStringExtra("EXTRA_IMAGE");
            songPath = getIntent().getStringExtra("EXTRA_SONG");
        }
        // A vibrate value other than ON or OFF leaves pattern unchanged.
        if (MySharedPreference.getVibrate(this).equalsIgnoreCase("ON"))
            pattern = new long[]{1000, 1000, 1000, 1000, 1000};
        else if (MySharedPreference.getVibrate(this).equalsIgnoreCase("OFF"))
            pattern = new long[]{0, 0, 0, 0, 0};
        // The ringtone is stored as a string preference and parsed here for RingtoneManager.
        ringtoneURI = Uri.parse(MySharedPreference.getRingTone(this));
        // Schedules the preference-driven auto-finish as soon as the extras are read, so it
        // applies to both screens.
        setCallTime(this);
    }

    protected void setData() {
        PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);
        contentResolver = this.getContentResolver();
        resources = this.getResources();
        audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
        audioManager.setSpeakerphoneOn(false);
        this.setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        notificationManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
        // The proximity lock turns the screen off while the sensor is covered, as on a real call.
        // It is created here but acquired only by subclasses.
        wakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "Tag");
        // Captured before muteAll or receiveCall change anything, so onDestroy can restore these
        // exact values.
        currentRingerMode = audioManager.getRingerMode();
        currentRingerVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
        currentMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    protected void muteAll() {
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, true);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
    }

    protected void unMuteAll() {
        audioManager.setStreamMute(AudioManager.STREAM_ALARM, false);
        audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
    }


    protected void missedCall() {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(android.R.drawable.stat_notify_missed_call);
        mBuilder.setContentTitle(name);
        mBuilder.setContentText(resources.getString(R.string.missed_call));
        mBuilder.setColor(Color.rgb(4, 137, 209));
        mBuilder.setAutoCancel(true);
        Intent resultIntent = new Intent(Intent.ACTION_VIEW);
        resultIntent.setType("vnd.android.cursor.dir/calls");
        // Tapping the auto-cancelling notification opens the system call list. FLAG_CANCEL_CURRENT
        // replaces any earlier PendingIntent with request code 0.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0, resultIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        resultIntent.setType("vnd.android.cursor.dir/calls");

        // Uses its own id, so cancelling the incoming notification (1001) does not remove it.
        notificationManager.notify(MISSED_CALL_NOTIFICATION, mBuilder.build());
        // Missed entries are logged with a duration of 0 at the current time.
        CallLogUtilities.addCallToLog(this, contentResolver, number, 0, CallLog.Calls.MISSED_TYPE, System.currentTimeMillis());
    }

    protected void incomingCall() {
        CallLogUtilities.addCallToLog(this, contentResolver, number, secs, CallLog.Calls.INCOMING_TYPE, System.currentTimeMillis());
    }

    public void setCallTime(Context context)
    {
        // The value none turns the auto-finish off. Any other non-null value must be whole
        // seconds: "45" finishes the activity after 45000 ms, while a non-numeric value makes
        // Long.parseLong throw.
        String timeHangup=MySharedPreference.getHangupsecond(context);
        if(timeHangup!=null && !timeHangup.equals("none"))
        {
            long seconds=Long.parseLong(timeHangup);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BaseCallScreenClass.this.finish();
                }
            }, seconds*1000);
        }
    }

    MediaPlayer mediaPlayer;

    protected void playSelectedMusic(String path) {
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(path);
            // Sends the song to the voice-call stream, the same stream setData gives the volume
            // keys.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
            // Synchronous prepare blocks until the source is ready. On IOException the player is
            // left unstarted and only the stack trace is printed.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
