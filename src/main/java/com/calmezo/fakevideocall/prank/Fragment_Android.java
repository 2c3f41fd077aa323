/*
 * Shows the selectable phone devices in a two-column grid and, when one is picked, hands it back
 * as the host activity's result. The adapter receives this fragment as its Listner_DeviceList.
 * selectedDevice sets result code 101 with the device string in the SELECTED_DEVICE extra, then
 * closes the host activity.
 */
package com.calmezo.fakevideocall.prank;

import Adapter.ImageAdapter_Android;

import Listner.Listner_DeviceList;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment_Android extends Fragment implements Listner_DeviceList {
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_android, container, false);

        bindView();
        return view;
    }

    private void bindView() {
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        // Passing this fragment lets the adapter report the tapped device through selectedDevice.
        recyclerView.setAdapter(new ImageAdapter_Android(getActivity(), this));
    }

    @Override
    public void selectedDevice(String phoneDevice) {
        Intent intent = new Intent();
        intent.putExtra("SELECTED_DEVICE", phoneDevice);
        // The result is set before finish so the caller receives it when the host closes.
        getActivity().setResult(101, intent);
        getActivity().finish();

    }


}
