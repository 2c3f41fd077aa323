/*
 * Shows the activity_moto_ongoing layout only; it loads no call data and starts no timer or audio.
 */
package com.calmezo.fakevideocall.prank;

import android.os.Bundle;

public class Activity_MotoOngoing extends BaseCallScreenClass {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moto_ongoing);
    }
}
