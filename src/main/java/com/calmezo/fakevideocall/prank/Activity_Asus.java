package com.calmezo.fakevideocall.prank;

/**
 * Incoming-call screen for ASUS: Activity_SamsungNote2's screen with its own layout, handing over
 * to Activity_OnGoingAsus.
 */
public class Activity_Asus extends Activity_SamsungNote2 {

    public Activity_Asus() {
        layout = R.layout.activity_asus;
        ongoingScreen = Activity_OnGoingAsus.class;
    }
}
