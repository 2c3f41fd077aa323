/*
 * Shows a fixed grid of Android device choices. Each imageName label is paired with the drawable
 * at the same index in imageDrawable. Tapping a row's image sends that row's displayed label to
 * Listner_DeviceList.selectedDevice, so the callback receives a name rather than an index.
 */
package Adapter;

import Listner.Listner_DeviceList;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.calmezo.fakevideocall.prank.R;

public class ImageAdapter_Android extends RecyclerView.Adapter<ImageAdapter_Android.Holder>{

    private Context context;
    private Listner_DeviceList listner_deviceList;
    /**
     * Must keep the same order as imageDrawable and at least its length, since getItemCount counts
     * imageDrawable. Both hold eight entries.
     */
    public String[] imageName = {
            "HUA WEI",
            "Android (6.0)",
            "MI",
            "ASUS",
            "MOTO GX",
            "Google nexus 5",
            "Sony L36H",
            "android (4.1-4.3)",
    };
    public Integer[] imageDrawable = {
            R.drawable.hui_background,
            R.drawable.android_6_0,
            R.drawable.mi_background,
            R.drawable.asus,
            R.drawable.android_multiple,
            R.drawable.android_multiple,
            R.drawable.sonyl36h,
            R.drawable.android_multiple,

    };
    public ImageAdapter_Android(Context c,Listner_DeviceList listner_deviceList) {
        context = c;
        this.listner_deviceList=listner_deviceList;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_gridlayout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.os_text.setText(imageName[position]);
        holder.os_img.setImageResource(imageDrawable[position]);
        holder.os_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the label back from the TextView, so the text reported is whatever was
                // bound. For example, tapping row 0 reports "HUA WEI".
                listner_deviceList.selectedDevice(holder.os_text.getText().toString());
            }
        });
    }
    /**
     * The item id is the drawable resource id. Rows 4, 5 and 7 all use android_multiple, so those
     * three rows share one id.
     */
    @Override
    public long getItemId(int position) {
        return imageDrawable[position];
    }

    @Override
    public int getItemCount() {
        return imageDrawable.length;
    }

    public class Holder extends RecyclerView.ViewHolder {
        TextView os_text;
        ImageView os_img;

        public Holder(View itemview) {
            super(itemview);
            os_text = (TextView) itemview.findViewById(R.id.phonename);
            os_img = (ImageView) itemview.findViewById(R.id.phoneimage);

        }
    }
}
