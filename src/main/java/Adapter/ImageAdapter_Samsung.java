/*
 * Shows a grid of Samsung device choices, using the drawables and labels the caller passes in,
 * paired by index. Tapping a row's image reports the label shown in that row to
 * Listner_DeviceList.selectedDevice.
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

public class ImageAdapter_Samsung  extends RecyclerView.Adapter<ImageAdapter_Samsung.Holder>{

    private Context context;
    private Listner_DeviceList listner_deviceList;

    Integer[] imageDrawable;
    String[] imageName;

    /**
     * imageName needs at least as many entries as imageDrawable, because the row count comes from
     * imageDrawable.length and each bind indexes both arrays.
     */
    public ImageAdapter_Samsung(Context c, Listner_DeviceList listner_deviceList, Integer[] imageDrawable, String[] imageName) {
        context = c;
        this.listner_deviceList=listner_deviceList;
        this.imageDrawable = imageDrawable;
        this.imageName = imageName;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_gridlayout, parent, false);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.os_img.setImageResource(imageDrawable[position]);
        holder.os_text.setText(imageName[position]);
        holder.os_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listner_deviceList.selectedDevice(holder.os_text.getText().toString());
            }
        });
    }
    @Override
    public long getItemId(int position) {
        // The item id is the drawable resource id, so rows given the same drawable share an id.
        return imageDrawable[position];
    }

    @Override
    public int getItemCount() {
        return imageDrawable.length;
    }

    public class Holder extends RecyclerView.ViewHolder {
        ImageView os_img;
        TextView os_text;
        public Holder(View itemview) {
            super(itemview);
            os_img= (ImageView) itemview.findViewById(R.id.phoneimage);
            os_text= (TextView) itemview.findViewById(R.id.phonename);
        }
    }
}
