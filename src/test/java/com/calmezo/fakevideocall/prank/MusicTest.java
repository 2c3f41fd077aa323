/*
 * Tests the voice picker opened from the form's add-voice control, with the device's audio served
 * from MatrixCursor rows registered under the media store authority. The setup launches the app
 * and keeps the form and the intent that the form started. Each test builds Activity_Music from
 * that intent, acts on its rows and buttons, and checks playback through App.playing. The first
 * test then feeds the picker's result back to MainActivity and follows the chosen path into the
 * scheduled alarm.
 */
package com.calmezo.fakevideocall.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;

/**
 * The voice picker over the device's music.
 */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {

    /**
     * HELLO is the DATA column of the first row, and it is also the path later expected in
     * playback and in the alarm's EXTRA_SONG extra.
     */
    private static final String HELLO = "/sdcard/Music/hello.mp3";
    /**
     * Each addRow array must follow this column order: id, display name, duration in ms, size in
     * bytes, path, music flag.
     */
    private static final String[] COLUMNS = {MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DISPLAY_NAME,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.IS_MUSIC};
    private MainActivity main;
    private Fragment_FakeCall form;
    private Intent open;

    @Before
    public void openThePicker() {
        App.soundOn();
        App.Rows.serve(MediaStore.AUTHORITY);
        MatrixCursor audio = new MatrixCursor(COLUMNS);
        audio.addRow(new Object[]{1, "hello.mp3", 215000, 3670016, HELLO, "1"});
        audio.addRow(new Object[]{2, "beep.ogg", 1000, 2048, "/sdcard/Notifications/beep.ogg", "0"});
        // The second row's music flag is "0", and the tests expect only one listed item, so the
        // flag decides which rows appear.
        App.Rows.rows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
        main = App.launch();
        form = App.form(main);
        form.liAddVoice.performClick();
        // This one intent builds the picker in every test and, in the first test, also routes the
        // picker's result back to MainActivity.
        open = App.lastStarted(main);
    }

    @Test
    public void musicIsListedPlayedAndReturnedToTheCall() {
        Activity_Music music = Robolectric.buildActivity(Activity_Music.class, open).setup().visible().get();
        assertEquals(1, music.recyclerView.getAdapter().getItemCount());
        View row = music.recyclerView.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("hello.mp3", LauncherTest.text(row, R.id.history_name));
        // A duration of 215000 ms is 215 s, which is 3 min 35 s, shown as 00:03:35.
        assertEquals("00:03:35", LauncherTest.text(row, R.id.history_time));
        // A size of 3670016 bytes is 3.5 × 1048576, shown as 3.5 MB.
        assertEquals("3.5 MB", LauncherTest.text(row, R.id.history_date));

        row.performClick();
        assertTrue(App.playing(HELLO));
        music.ivSelect.performClick();

        assertEquals(8, shadowOf(music).getResultCode());
        // Robolectric does not deliver the picker's result by itself, so receiveResult hands
        // MainActivity the code and the intent that the picker set.
        shadowOf(main).receiveResult(open, 8, shadowOf(music).getResultIntent());
        assertEquals("hello.mp3", form.tvMusicName.getText().toString());
        App.allowNotificationPolicy();
        App.pickTime(form, 19, 5);
        form.liSaveCall.performClick();
        assertEquals(HELLO, shadowOf(App.alarm().operation).getSavedIntent().getStringExtra("EXTRA_SONG"));
    }

    @Test
    public void withNoChoiceItAsksForAVoiceAndMuteStopsAndCloses() {
        Activity_Music music = Robolectric.buildActivity(Activity_Music.class, open).setup().visible().get();
        music.ivSelect.performClick();
        // With no row chosen, select only shows a toast and leaves the picker open.
        assertEquals("Please select voice", ShadowToast.getTextOfLatestToast());
        assertFalse(music.isFinishing());

        music.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        music.ivMute.performClick();

        assertFalse(App.playing(HELLO));
        assertTrue(music.isFinishing());
    }

    @Test
    public void aTrackThatCannotBeOpenedIsNotStarted() {
        String broken = "/sdcard/Music/broken.mp3";
        // setDataSource on this path throws the IOException, and EMULATE makes calls made in a
        // wrong state behave like the platform player instead of throwing from the shadow.
        ShadowMediaPlayer.addException(DataSource.toDataSource(broken), new IOException("unreadable"));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
        MatrixCursor audio = new MatrixCursor(COLUMNS);
        audio.addRow(new Object[]{3, "broken.mp3", 1000, 2048, broken, "1"});
        // This cursor is put under the same URI after the one from openThePicker, so the picker
        // built next lists the broken track.
        App.Rows.rows.put(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, audio);
        Activity_Music music = Robolectric.buildActivity(Activity_Music.class, open).setup().visible().get();

        music.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();

        // The player is expected to stay IDLE after the failed setDataSource, so it never reaches
        // a prepared or started state.
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(music.mediaPlayer).getState());
    }
}
