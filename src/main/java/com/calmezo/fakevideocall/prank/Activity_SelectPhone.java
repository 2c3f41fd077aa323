/*
 * Lets the user pick a phone style from two tabbed pages, one holding Fragment_Android and one
 * holding Fragment_Samsung. init fills a ViewPager with both fragments, then links the TabLayout
 * to that pager.
 */
package com.calmezo.fakevideocall.prank;

import Adapter.ViewPagerAdapter;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

public class Activity_SelectPhone extends BaseActivity {

    ViewPager viewPager;
    TabLayout tabLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_phone);
        init();
    }

    private void init() {
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter is attached before setupWithViewPager so the tabs are built from the pager's
        // pages.
        setViewPager(viewPager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
    }

    private void setViewPager(ViewPager viewPager) {
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
        // Pages appear in the order they are added: Android first, then Samsung.
        pagerAdapter.addFragment(new Fragment_Android(), "Android");
        pagerAdapter.addFragment(new Fragment_Samsung(), "Samsung");
        viewPager.setAdapter(pagerAdapter);
    }

}
