/*
 * Lists device audio files flagged as music, previews the one tapped, and returns the chosen one
 * to the caller. onCreate fills songList from MediaStore before bindView hands the list to
 * Adapter_Music. The adapter reports taps through onSongClick, which stores the selection and
 * restarts the single MediaPlayer on its path. The check-mark sends the selection back with result
 * code 8 under the "song" extra. The mute button stops playback and closes without setting a
 * result, and onDestroy stops and releases the player.
 */
package com.calmezo.fakevideocall.prank;

import Adapter.Adapter_Music;

import Listner.Listner_Song;

import Model.Songs;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class Activity_Music extends AppCompatActivity implements Listner_Song,View.OnClickListener{

    private ArrayList<Songs> songList;
    Adapter_Music adapter_music;
    Songs selectedSong;
    RecyclerView    recyclerView;
    ImageView ivBack,ivMute,ivSelect;
    MediaPlayer mediaPlayer;
    /**
     * Size thresholds for getFileSize: KiB = 1024 and MiB = 1048576; the format keeps at most two
     * decimals.
     */
    private static final long KiB = 1024;
    private static final long MiB = KiB * KiB;
    private static final DecimalFormat format = new DecimalFormat("#.##");

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        songList=new ArrayList<>();
        getMusicList();
        bindView();
    }

    private void bindView()
    {
        recyclerView=(RecyclerView)findViewById(R.id.recycleview);
        ivBack = (ImageView)findViewById(R.id.backbutton);
        ivMute = (ImageView)findViewById(R.id.iv_mute);
        ivSelect = (ImageView)findViewById(R.id.iv_checkmark);
        ivBack.setOnClickListener(this);
        ivMute.setOnClickListener(this);
        ivSelect.setOnClickListener(this);
        adapter_music=new Adapter_Music(this, songList,this);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter_music);
        mediaPlayer = new MediaPlayer();
    }

    /**
     * Fills songList from every MediaStore audio row whose IS_MUSIC column is "1". An empty result
     * fails moveToFirst and leaves the list empty.
     */
    public void getMusicList(){
        ContentResolver contentResolver = getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        //URI,projection,selection,selection args,SortOrder
        Cursor songCursor = contentResolver.query(songUri, null, null, null, null);
        if (songCursor != null && songCursor.moveToFirst()) {
            int songID = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int songName = songCursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME);
            int songDuration = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            int size = songCursor.getColumnIndex(MediaStore.Audio.Media.SIZE);
            int path = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int is_music = songCursor.getColumnIndex(MediaStore.Audio.Media.IS_MUSIC);
            do {
                String currentIsMusic = songCursor.getString(is_music);
                if (currentIsMusic != null && currentIsMusic.equals("1")) {
                    long currentID = songCursor.getLong(songID);
                    String currentName = songCursor.getString(songName);
                    long currentSize = songCursor.getLong(size);
                    long duration = songCursor.getLong(songDuration);
                    // Milliseconds are cut to whole seconds: 185500 ms becomes 185, shown as
                    // "00:03:05".
                    int durationSeconds = (int) (duration / 1000);
                    String songSeconds = formatSeconds(durationSeconds);
                    String songSize = getFileSize(currentSize);
                    String currentPath = songCursor.getString(path);
                    songList.add(new Songs(currentID, currentName, songSeconds, songSize, currentPath));
                }
            } while (songCursor.moveToNext());
        }
        // The cursor is closed whether or not it had rows.
        if (songCursor != null) {
            songCursor.close();
        }
    }

    /**
     * Splits seconds into zero-padded hours, minutes and seconds: 3725 gives 1, 2 and 5, so
     * "01:02:05". Hours above 99 print with more digits.
     */
    public static String formatSeconds(int sec){
        final int seconds = sec % 3600 % 60;
        final int minutes = sec % 3600 / 60;
        final int hours = sec / 3600;
        String hour ="";
        String minute = "";
        String second = "";
        if(hours < 10){
            hour = "0"+hours;
        }else
            hour = String.valueOf(hours);
        if(minutes < 10){
            minute = "0"+minutes;
        }else
            minute = String.valueOf(minutes);
        if(seconds < 10){
            second = "0"+seconds;
        }else
            second = String.valueOf(seconds);
        return hour + ":" + minute + ":" + second;
    }

    /**
     * The tests are strictly greater than, so exactly 1024 bytes shows "1024 B", while 1572864
     * bytes shows "1.5 MB".
     */
    public String getFileSize(long size) {
        if (size > MiB) {
            return format.format((double) size / MiB) + " MB";
        } else if (size > KiB) {
            return format.format((double) size / KiB) + " KB";
        } else {
            return format.format(size) + " B";
        }
    }

    @Override
    public void onSongClick(Songs song) {
        selectedSong=song;
        playSelectedMusic(song);
    }

    private void playSelectedMusic(Songs song)
    {
        // reset clears the previous source so setDataSource can be called again; on IOException
        // the trace is printed and nothing plays.
        mediaPlayer.reset();
        try {
            mediaPlayer.setDataSource(song.getmSongPath());
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.stop();
        mediaPlayer.release();
    }

    @Override
    public void onClick(View view) {
        if(view==ivBack)
        {
            onBackPressed();
        }
        else if(view==ivMute)
        {
            mediaPlayer.stop();
            finish();
        }
        else if(view==ivSelect)
        {
            // Needs a tapped song with a non-empty path; otherwise a toast asks for one and the
            // screen stays open.
            if(selectedSong!=null && !selectedSong.getmSongPath().equals("")) {
                Intent intent = getIntent();
                intent.putExtra("song", selectedSong);
                // The caller must look for result code 8 to read the "song" extra.
                setResult(8, intent);
                finish();
            }
            else
            {
                Toast.makeText(this,"Please select voice",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
