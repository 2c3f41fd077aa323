package com.calmezo.fakevideocall.prank;

/**
 * Incoming-call screen for any other phone: Activity_Asus's screen with its own layout, handing
 * over to the generic in-call screen.
 */
public class Activity_Android6_0 extends Activity_Asus {

    public Activity_Android6_0() {
        layout = R.layout.activity_android6_0;
        ongoingScreen = Activity_OnGoingScreen1.class;
    }
}
