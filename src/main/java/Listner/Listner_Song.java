/*
 * Callback that receives the song picked in Adapter_Music, by a click on its row or its radio
 * button.
 */
package Listner;

import Model.Songs;

public interface Listner_Song {
    public void onSongClick(Songs song);
}
