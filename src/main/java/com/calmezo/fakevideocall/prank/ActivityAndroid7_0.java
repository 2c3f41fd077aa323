/*
 * Shows the activity_android7_0 layout when created and has no other logic, state or listeners.
 */
package com.calmezo.fakevideocall.prank;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class ActivityAndroid7_0 extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_android7_0);
    }
}
