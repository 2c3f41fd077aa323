/*
 * Fakes an incoming call: onCreate loads the call data, then bindview wires the views, posts an
 * ongoing notification, schedules an automatic hang-up, calls muteAll, and starts the ringtone and
 * a repeating vibration. A swipe on the call handle either answers or ends the screen. Answering
 * silences the ringer, removes the ringing controls, starts a per-second duration counter, plays
 * the audio at songPath and finishes after 30 seconds. onDestroy logs the call through
 * incomingCall once the counter has run (secs > 0), or through missedCall otherwise, and restores
 * the ringer mode and volumes saved in bindview.
 */
package com.calmezo.fakevideocall.prank;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v7.app.NotificationCompat;
import android.telephony.PhoneNumberUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

public class Activity_MotoGx extends BaseCallScreenClass {
    private final String TAG = this.getClass().getSimpleName();

    private Ringtone     ringtone;
    private Vibrator     vibrator;
    private TextView     callDuration;
    private ImageView    ring,ivGif;
    private ImageView    contactPhoto;
    private ImageView    ivbottom;
    private ImageButton  callActionButton;
    private ImageButton  answer;
    private ImageButton  decline;
    private ImageButton  text;
    private ImageButton  endCall;
    private RelativeLayout callActionButtons;
    Window window;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moto_gx);
        // Runs before bindview, which reads the inherited name, number, image, ringtoneURI and
        // songPath fields.
        getIntentData();
        bindview();
    }

    private void bindview()
    {
        Window window = this.getWindow();
        PowerManager pm=(PowerManager) getSystemService(POWER_SERVICE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        final TextView  phoneNumber        = (TextView)  findViewById(R.id.phoneNumber);
        final TextView  callerName         = (TextView)  findViewById(R.id.callerName);
        // Both animations are loaded once and reused on every touch down and up.
        final Animation ringExpandAnimation = AnimationUtils.loadAnimation(this,R.anim.ring_expand);
        final Animation ringShrinkAnimation = AnimationUtils.loadAnimation(this,R.anim.ring_shrink);

        contactPhoto = (ImageView) findViewById(R.id.contactPhoto);
        contentResolver    = getContentResolver();
        resources          = getResources();
        audioManager       = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        notificationManager= (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // A proximity wake lock blanks the screen while the sensor is covered, as in a real call;
        // it is acquired only on answer.
        wakeLock           = pm.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,"Tag");
        // These three values are saved so onDestroy can put the ringer mode and the ring and music
        // volumes back.
        currentRingerMode  = audioManager.getRingerMode();
        currentRingerVolume= audioManager.getStreamVolume(AudioManager.STREAM_RING);
        currentMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        callActionButtons  = (RelativeLayout) findViewById(R.id.callActionButtons);
        callActionButton   = (ImageButton)     findViewById(R.id.callActionButton);
        answer             = (ImageButton)     findViewById(R.id.callActionAnswer);
        decline            = (ImageButton)     findViewById(R.id.callActionDecline);
        text               = (ImageButton)     findViewById(R.id.callActionText);
        endCall            = (ImageButton)     findViewById(R.id.endCall);
        ivGif = (ImageView) findViewById(R.id.iv_gif);
        callDuration       = (TextView) findViewById(R.id.callDuration);
        ring=(ImageView)findViewById(R.id.ring);
        // These flags show the screen over the lock screen and wake the display so the call
        // appears on a locked phone.
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        // With reference counting off, the single release in onDestroy frees the lock however many
        // times it was acquired.
        wakeLock.setReferenceCounted(false);
        builder.setSmallIcon(R.drawable.ic_call);
        builder.setOngoing(true);
        builder.setContentTitle(name);
        builder.setColor(Color.rgb(4, 137, 209));
        builder.setContentText(resources.getString(R.string.incoming_call));
        // The notification id is shared with hangUP and onDestroy, which cancel it.
        notificationManager.notify(INCOMING_CALL_NOTIFICATION,builder.build());
        // Unanswered calls end after hangupseconds: a value of 20 posts hangUP 20000 ms later;
        // answering removes it.
        handler.postDelayed(hangUP, hangupseconds * 1000L);
        ivbottom = (ImageView) findViewById(R.id.iv_bottom);
        // Paired with unMuteAll in onDestroy.
        muteAll();
        // Swiping right answers the call; a swipe in any other direction declines it.
        callActionButton.setOnTouchListener(new View.OnTouchListener() {
            // These fields keep the touch-down point and the latest move point across events, in
            // the view's own coordinates.
            float           x1   = 0.0F;
            float           x2   = 0.0F;
            float           y1   = 0.0F;
            float           y2   = 0.0F;
            // Swipe threshold in pixels: a down at x1 = 100 followed by a move to x2 = 301
            // answers, since 301 - 200 > 100.
            float           diff =200;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getAction();
                // On touch-down the answer, decline and text targets replace the handle.
                if (action == MotionEvent.ACTION_DOWN) {
                    this.x1 = event.getX();
                    this.y1 = event.getY();
                    ring.startAnimation(ringExpandAnimation);
                    answer.setVisibility(View.VISIBLE);
                    decline.setVisibility(View.VISIBLE);
                    text.setVisibility(View.VISIBLE);
                    callActionButton.setVisibility(View.INVISIBLE);
                }
                else if (action == MotionEvent.ACTION_MOVE) {
                    // Every move event is checked, so the first one past the threshold in any
                    // direction decides.
                    this.x2 = event.getX();
                    this.y2 = event.getY();
                    if (this.x2 - this.diff > this.x1) {
                        // The answered branch takes the ringing controls out of the layout and
                        // leaves only the end-call button and bottom image.
                        callActionButtons.removeView(callActionButton);
                        callActionButtons.removeView(ring);
                        callActionButtons.removeView(answer);
                        callActionButtons.removeView(decline);
                        callActionButtons.removeView(text);
                        callActionButtons.removeView(ivGif);
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        handler.removeCallbacks(hangUP);
                        stopRinging();
                        endCall.setVisibility(View.VISIBLE);
                        ivbottom.setVisibility(View.VISIBLE);
                        wakeLock.acquire();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // For secs 125 this shows "02:05". The minutes wrap each hour,
                                // so 3725 also shows "02:05".
                                long minutes = (secs % 3600) / 60;
                                long seconds = secs % 60;
                                String timeString = String.format(Locale.US, "%02d:%02d", minutes, seconds);
                                secs++;
                                callDuration.setText(timeString);
                                // Reposts itself every second until onDestroy clears the handler.
                                handler.postDelayed(this, 1000);
                            }
                        }, 10);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 1000 * 30);
                        // A fresh player is created here; onClickEndCall stops it.
                        mediaPlayer = new MediaPlayer();
                        playSelectedMusic(songPath);
                    }
                    else if (this.x2+this.diff < this.x1) {
                        finish();
                    }
                    else if (this.y2+this.diff < this.y1) {
                        finish();
                    }
                    else if (this.y2 - this.diff > this.y1) {
                        finish();
                    }
                }
                else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    // Restores the handle when the finger lifts short of a swipe.
                    answer.setVisibility(View.INVISIBLE);
                    decline.setVisibility(View.INVISIBLE);
                    text.setVisibility(View.INVISIBLE);
                    ring.startAnimation(ringShrinkAnimation);
                    callActionButton.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling
                // still runs.
                return false;
            }
        });

        Animation pulse = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.call_status_pulse);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // formatNumber with a region code needs API 21, hence the version check; the number is
            // formatted for the region code given as the second argument.
            number = PhoneNumberUtils.formatNumber(number, "ET");
        }
        callerName.setText(name);
        phoneNumber.setText(number);
        // image holds a URI string and is parsed only when set.
        if (image != null) contactPhoto.setImageURI(Uri.parse(image));
        ringtone               = RingtoneManager.getRingtone(getApplicationContext(), ringtoneURI);
        vibrator               = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        ringtone.play();
        // Repeat index 0 makes the pattern loop from its start until stopRinging cancels it.
        vibrator.vibrate(pattern,0);
    }

    /**
     * Auto hang-up for an unanswered call: it clears the notification and finishes, leaving
     * onDestroy to log the result.
     */
    private Runnable hangUP = new Runnable() {
        @Override
        public void run() {
            notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
            finish();
        }
    };

    /**
     * Public with a single View parameter, the signature a layout onClick attribute calls.
     */
    public void onClickEndCall(View v) {
        finish();
        mediaPlayer.stop();
    }

    /**
     * Called on answer and again in onDestroy.
     */
    private void stopRinging() {
        vibrator.cancel();
        ringtone.stop();
    }

    private void receiveCall() {
        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        handler.removeCallbacks(hangUP);
        stopRinging();
        wakeLock.acquire();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        notificationManager.cancel(INCOMING_CALL_NOTIFICATION);
        // secs rises only on ticks of the duration counter, which starts when the call is
        // answered.
        if(secs > 0) incomingCall();
        else missedCall();
        wakeLock.release();
        // Clears every pending post: the self-reposting counter, the 30-second finish and hangUP.
        handler.removeCallbacksAndMessages(null);
        audioManager.setRingerMode(currentRingerMode);
        audioManager.setStreamVolume(AudioManager.STREAM_RING,currentRingerVolume,0);
        stopRinging();
        unMuteAll();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,currentMediaVolume,0);
    }
}
