package com.calmezo.fakevideocall.prank;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;

/**
 * Launcher screen: the "Fake Call" form and the "History" list in two tabs, above the fragment of
 * the chosen tab. It holds the delete icon that the two fragments use.
 */
public class MainActivity extends BaseActivity implements TabLayout.OnTabSelectedListener {

    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.addOnTabSelectedListener(this);
        // The first tab added is selected, which shows the form.
        tabLayout.addTab(tabLayout.newTab().setText("Fake Call"));
        tabLayout.addTab(tabLayout.newTab().setText("History"));
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A new fragment each time, so the history is read afresh whenever its tab is shown.
        Fragment fragment = tab.getPosition() == 0 ? new Fragment_FakeCall() : new Fragment_History();
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}
