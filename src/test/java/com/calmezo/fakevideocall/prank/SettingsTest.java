/*
 * Tests the settings screen opened from the form, and checks each stored choice either on the call
 * screens or on a freshly opened settings screen. openSettings takes the next intent started by
 * MainActivity and builds ActivityMoreSetting from it, so each call gives a new instance that
 * reads the stored values. Ringtone, talk time and vibration are then checked on a call screen
 * started by App.saveAndRing.
 */
package com.calmezo.fakevideocall.prank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The settings screen, and the call screens that follow what it stores.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Shared by the setup method and the openSettings helper.
     */
    private MainActivity main;
    private Fragment_FakeCall form;

    @Before
    public void openTheApp() {
        App.soundOn();
        main = App.launch();
        form = App.form(main);
    }

    private ActivityMoreSetting openSettings() {
        form.liMoreSetting.performClick();
        // getNextStartedActivity removes the intent it returns, so each openSettings call reads
        // the intent that its own click just started.
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivityMoreSetting.class, open).setup().get();
    }

    @Test
    public void pickedRingtoneRingsOnTheCallScreens() throws Exception {
        ActivityMoreSetting settings = openSettings();
        settings.liRing.performClick();
        Intent picker = App.lastStarted(settings);
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());
        Uri tone = Uri.parse("content://media/internal/audio/media/12");
        // The ringtone picker is never shown; its RESULT_OK reply, carrying the tone's URI, is
        // delivered straight to the settings screen.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));

        // MOTO GX is chosen before ringing so that the call opens Activity_MotoGx, and the tone
        // check runs on that screen.
        App.returnResult(main, form.liSelectPhone, 101, new Intent().putExtra("SELECTED_DEVICE", "MOTO GX"));
        App.saveAndRing(form);

        assertTrue(App.playing(tone));
    }

    @Test
    public void talkTimeIsShownAndClosesTheCallScreenThatLongAfterItOpens() throws Exception {
        ActivityMoreSetting settings = openSettings();
        // The stored talk time starts at 30s before any choice is made.
        assertEquals("30s", settings.tvcalltime.getText().toString());
        settings.liTalkTime.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.talktime_dialog_15s).performClick();
        assertEquals("15s", settings.tvcalltime.getText().toString());

        Activity ringing = App.saveAndRing(form).get();
        // With 15 s stored, 14900 ms leaves the screen open, and the next 100 ms reaches exactly
        // 15000 ms, where it finishes; this checks both sides of the boundary.
        App.idle(14900);
        assertFalse(ringing.isFinishing());
        App.idle(100);
        assertTrue(ringing.isFinishing());

        settings.liTalkTime.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.talktime_dialog_none).performClick();
        assertEquals("none", settings.tvcalltime.getText().toString());
        // A fresh settings instance also shows "none", so the choice was stored and not only
        // displayed.
        assertEquals("none", openSettings().tvcalltime.getText().toString());

        // With no talk time the unanswered screen still closes itself after its 30 s.
        ringing = App.saveAndRing(form).get();
        // Checks the same two sides of the boundary at 30000 ms.
        App.idle(29900);
        assertFalse(ringing.isFinishing());
        App.idle(100);
        assertTrue(ringing.isFinishing());
    }

    @Test
    public void vibrateSwitchDecidesWhetherTheCallScreensVibrate() throws Exception {
        ActivityMoreSetting settings = openSettings();
        Vibrator vibrator = (Vibrator) App.context().getSystemService(Context.VIBRATOR_SERVICE);

        // The switch starts on, because this first click turns vibration off.
        settings.aSwitch.performClick();
        App.saveAndRing(form);
        assertFalse(shadowOf(vibrator).isVibrating());
        // A fresh settings screen shows the switch off, so its state was stored.
        assertFalse(openSettings().aSwitch.isChecked());

        settings.aSwitch.performClick();
        App.saveAndRing(form);
        assertTrue(shadowOf(vibrator).isVibrating());
        // The pattern is five steps of 1000 ms each.
        assertArrayEquals(new long[]{1000, 1000, 1000, 1000, 1000}, shadowOf(vibrator).getPattern());
    }

    @Test
    public void callTypeIsStoredAndShown() {
        ActivityMoreSetting settings = openSettings();
        assertEquals("Video call", settings.tvcalltype.getText().toString());
        settings.liCallType.performClick();
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        // The dialog lists its items in this order, so index 1 below picks "Voice call".
        assertArrayEquals(new CharSequence[]{"Video call", "Voice call"}, dialog.getItems());

        dialog.clickOnItem(1);

        assertEquals("Voice call", settings.tvcalltype.getText().toString());
        assertEquals("Voice call", openSettings().tvcalltype.getText().toString());
    }
}
