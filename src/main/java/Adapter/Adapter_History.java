/*
 * Shows history entries in a RecyclerView, one row per Model_History from custom_history_list.
 * Each row gets the entry's name, time and date, plus an icon chosen from the entry's type. A long
 * press on a row passes that entry to the Listner_History callback. The adapter keeps the list
 * passed to its constructor and reads it on every bind and count, so later changes to that list
 * show up once the RecyclerView rebinds.
 */
package Adapter;

import Listner.Listner_History;

import Model.Model_History;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmezo.fakevideocall.prank.R;

import java.util.ArrayList;

public class Adapter_History extends RecyclerView.Adapter<Adapter_History.CustomViewHolder> {
    Context context;
    Listner_History listner_history;

    public Adapter_History(Context context, ArrayList<Model_History> model_histories, Listner_History listner_history) {
        this.context = context;
        this.listner_history = listner_history;
        this.model_histories = model_histories;
    }

    ArrayList<Model_History> model_histories;



    @Override
    public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_history_list, parent, false);
        return new CustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CustomViewHolder holder, final int position) {
        holder.tvName.setText(model_histories.get(position).getName());
        holder.tvTime.setText(model_histories.get(position).getTime());
        holder.tvDate.setText(model_histories.get(position).getDate());
        // The type is compared by calling equals on the stored value, so a null type throws here.
        // A type other than "call" or "message" sets no drawable, so a recycled holder keeps
        // whatever icon it showed before.
        if (model_histories.get(position).getType().equals("call"))
            holder.ivType.setImageDrawable(context.getResources().getDrawable(R.drawable.call_gray));
        else if (model_histories.get(position).getType().equals("message"))
            holder.ivType.setImageDrawable(context.getResources().getDrawable(R.drawable.mail));

        // A new listener is set on each bind, replacing the one from the row's previous use, so a
        // recycled row always reports its current entry.
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Captures the bind-time position, so the callback gets the entry at that index as
                // of the last bind. Returning false leaves the long press unconsumed.
                listner_history.onHistoryItemLongClick(model_histories.get(position));
                return false;
            }
        });

    }

    @Override
    public int getItemCount() {
        return model_histories.size();
    }


    /**
     * Looks up the four row views once by id and caches them, so binding does not search the view
     * tree again.
     */
    public class CustomViewHolder extends RecyclerView.ViewHolder {

        TextView tvName, tvDate, tvTime;
        ImageView ivType;


        public CustomViewHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.history_name);
            tvDate = (TextView) itemView.findViewById(R.id.history_date);
            tvTime = (TextView) itemView.findViewById(R.id.history_time);
            ivType = (ImageView) itemView.findViewById(R.id.history_image);
        }
    }
}
