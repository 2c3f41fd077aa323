/*
 * Shows the history table as a list and deletes rows on request. bindView reads every row once
 * through DatabaseHandler and hands that list to Adapter_History. A long press reported through
 * Listner_History remembers the row and shows the delete icon. Clicking the icon deletes that row
 * from the table, drops it from the list, refreshes the adapter and hides the icon again. The icon
 * is looked up in the activity's layout, so the fragment must be attached to an activity that has
 * R.id.delete.
 */
package com.calmezo.fakevideocall.prank;

import Adapter.Adapter_History;

import Listner.Listner_History;

import Model.Model_History;

import SQLLite.DatabaseHandler;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The saved calls. A long press on a row shows the activity's delete icon, which deletes that row.
 */
public class Fragment_History extends Fragment implements Listner_History, View.OnClickListener {
    View view;
    DatabaseHandler db;
    ArrayList<Model_History> histories;
    Adapter_History adapter;
    ImageView ivDelete;
    Model_History selectedHistory;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_android, container, false);
        bindView();
        return view;
    }

    private void bindView() {
        db = new DatabaseHandler(getActivity());
        histories = db.getAllHistory();
        adapter = new Adapter_History(getActivity(), histories, this);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);
        ivDelete = (ImageView) getActivity().findViewById(R.id.delete);
        ivDelete.setOnClickListener(this);
    }

    @Override
    public void onHistoryItemLongClick(Model_History model_history) {
        selectedHistory = model_history;
        ivDelete.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        db.deleteHistory(selectedHistory.getId());
        // Model_History does not override equals, so this removes the list entry only if it is the
        // same object.
        histories.remove(selectedHistory);
        adapter.notifyDataSetChanged();
        ivDelete.setVisibility(View.INVISIBLE);
    }
}
