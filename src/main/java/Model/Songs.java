/*
 * Holds one song's id, title, duration, size and file path, each of which can be changed after
 * construction. Duration and size are stored as strings, and Adapter_Music displays them through
 * String.valueOf. Implementing Serializable allows the object to be written with standard Java
 * serialization.
 */
package Model;

import java.io.Serializable;

public class Songs implements Serializable {
    private long mSongID;
    private String mSongTitle;
    private String mDuration;
    private String mSize;
    private String mSongPath;

    /**
     * Duration comes before size, and both are Strings, so swapping those two arguments still
     * compiles but stores them in the wrong fields.
     */
    public Songs(long songID, String songTitle, String duration, String songSize,String songPath) {
        this.mSongID = songID;
        this.mSongTitle = songTitle;
        this.mDuration = duration;
        this.mSize = songSize;
        this.mSongPath = songPath;
    }

    public long getmSongID() {
        return mSongID;
    }

    public void setmSongID(long mSongID) {
        this.mSongID = mSongID;
    }

    public String getmSongTitle() {
        return mSongTitle;
    }

    public void setmSongTitle(String mSongTitle) {
        this.mSongTitle = mSongTitle;
    }

    public String getmDuration() {
        return mDuration;
    }

    public void setmDuration(String mDuration) {
        this.mDuration = mDuration;
    }

    public String getmSize() {
        return mSize;
    }

    public void setmSize(String mSize) {
        this.mSize = mSize;
    }

    public String getmSongPath() {
        return mSongPath;
    }

    public void setmSongPath(String mSongPath) {
        this.mSongPath = mSongPath;
    }
}
