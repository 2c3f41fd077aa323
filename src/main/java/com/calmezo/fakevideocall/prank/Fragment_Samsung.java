/*
 * Reuses Fragment_Android's view and grid, then replaces the grid's adapter with one built from
 * the label and drawable arrays below.
 */
package com.calmezo.fakevideocall.prank;

import Adapter.ImageAdapter_Samsung;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The Samsung phone styles in Fragment_Android's grid. The names are the labels that
 * Fragment_FakeCall.prepareForCall matches, and a pick returns as Fragment_Android's does.
 */
public class Fragment_Samsung extends Fragment_Android {
    /**
     * Parallel to imageDrawable: label i goes with drawable i, so index 5 pairs "SAMSUNG NOTE 2"
     * with samsung_note2, and both arrays must keep the same length and order.
     */
    String[] imageName = {
            "SAMSUNG S3",
            "SAMSUNG S4",
            "SAMSUNG S5",
            "SAMSUNG S6",
            "SAMSUNG S7",
            "SAMSUNG NOTE 2",
            "SAMSUNG NOTE 3",
            "SAMSUNG NOTE 4",
            "SAMSUNG NOTE 5",
    };
    Integer[] imageDrawable = {
            R.drawable.samsung_s3,
            R.drawable.samsung_s4,
            R.drawable.samsung_s5,
            R.drawable.samsung_s6,
            R.drawable.samsung_s7,
            R.drawable.samsung_note2,
            R.drawable.samsung_note3,
            R.drawable.samsung_note4,
            R.drawable.samsung_note5,
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        // Only the adapter is replaced, so the parent's inflated layout and any other RecyclerView
        // settings stay as they are.
        recyclerView.setAdapter(new ImageAdapter_Samsung(getActivity(), this, imageDrawable, imageName));
        return view;
    }
}
