/*
 * Lists songs in a RecyclerView with one radio button per row, allowing a single choice.
 * lastCheckedPosition holds the chosen row. A click on a row or its radio button stores the
 * holder's adapter position, calls notifyDataSetChanged so every bound row recomputes its checked
 * state, and passes the song to Listner_Song. Because onBindViewHolder sets the radio button's
 * click listener after the holder constructor does, the constructor's listener is replaced on
 * every bind.
 */
package Adapter;

import Listner.Listner_Song;

import Model.Songs;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calmezo.fakevideocall.prank.R;

import java.util.ArrayList;

public class Adapter_Music extends RecyclerView.Adapter<Adapter_Music.CustomViewHolder> {
    /**
     * -1 matches no adapter position, so no radio button starts checked.
     */
    private int lastCheckedPosition = -1;
    Context context;
    Listner_Song listner_song;
    ArrayList<Songs> songs;


    public Adapter_Music(Context context, ArrayList<Songs> songs, Listner_Song listner_song) {
        this.context = context;
        this.listner_song = listner_song;
        this.songs = songs;
    }

    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_song_list, parent, false);
        return new CustomViewHolder(view);
    }
    @Override
    public void onBindViewHolder(final CustomViewHolder holder, final int position) {
        holder.tvName.setText(songs.get(position).getmSongTitle());
        // For a String argument, String.valueOf gives "null" rather than throwing when the value
        // is null.
        // The song layout reuses the history view ids, so tvTime shows duration and tvDate shows
        // size.
        holder.tvTime.setText(String.valueOf(songs.get(position).getmDuration()));
        holder.tvDate.setText(String.valueOf(songs.get(position).getmSize()));
        // Holders are recycled, so the checked state is recomputed from lastCheckedPosition on
        // each bind. Otherwise a reused row would keep the previous row's check.
        holder.radioButton.setChecked(position == lastCheckedPosition);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.radioButton.setChecked(true);
                // Example: tapping row 2 sets lastCheckedPosition to 2. The refresh then rebinds
                // every row, and only row 2 comes back checked.
                lastCheckedPosition = holder.getAdapterPosition();
                // A full refresh is used because the previously checked row could be at any
                // position and must be unchecked too.
                notifyDataSetChanged();
                // Uses the position captured at bind time, while the selection above uses
                // getAdapterPosition. The two match as long as the list has not shifted since the
                // last bind.
                listner_song.onSongClick(songs.get(position));
            }
        });

        holder.radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                holder.radioButton.setChecked(true);
                lastCheckedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                listner_song.onSongClick(songs.get(position));
            }
        });

    }

    @Override
    public int getItemCount() {
        return songs.size();
    }


    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvDate, tvTime;
        ImageView ivType;
        RadioButton radioButton;
        public CustomViewHolder(final View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.history_name);
            tvDate = (TextView) itemView.findViewById(R.id.history_date);
            tvTime = (TextView) itemView.findViewById(R.id.history_time);
            ivType = (ImageView) itemView.findViewById(R.id.history_image);
            radioButton = (RadioButton) itemView.findViewById(R.id.radio);

            // Records the selection and refreshes, but does not notify Listner_Song.
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    lastCheckedPosition = getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
        }
    }
}
