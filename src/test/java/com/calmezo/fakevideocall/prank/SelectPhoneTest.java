/*
 * Tests the phone-style picker opened from the form, and how each chosen label decides the screen
 * class that a saved call schedules. The first test walks through the real picker: it opens it
 * from the form, switches to the second tab and finds each tab's grid by fragment class. It then
 * clicks a phone and returns the result to MainActivity. The second test feeds labels straight
 * into the form through App.returnResult. For each label it reads back the component of the
 * PendingIntent that the alarm manager holds after saving.
 */
package com.calmezo.fakevideocall.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The phone-style picker and the screen each label schedules.
 */
@RunWith(RobolectricTestRunner.class)
public class SelectPhoneTest {

    @Test
    public void pickedPhoneReturnsToTheFormAndSchedulesItsScreen() {
        MainActivity main = App.launch();
        Fragment_FakeCall form = App.form(main);
        form.liSelectPhone.performClick();
        Intent open = App.lastStarted(main);
        Activity_SelectPhone picker = Robolectric.buildActivity(Activity_SelectPhone.class, open).setup().visible().get();

        TabLayout tabs = (TabLayout) picker.findViewById(R.id.tabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Android", tabs.getTabAt(0).getText().toString());
        assertEquals("Samsung", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        // Gives the work queued by the tab switch 1000 ms to run before the two grids are looked
        // up.
        App.idle(1000);
        RecyclerView android = grid(picker, Fragment_Android.class);
        RecyclerView samsung = grid(picker, Fragment_Samsung.class);
        // Eight Android designs and nine Samsung designs are expected.
        assertEquals(8, android.getAdapter().getItemCount());
        assertEquals(9, samsung.getAdapter().getItemCount());
        // Position 7 may be off screen, so scrolling and then idling binds its holder and keeps
        // findViewHolderForAdapterPosition from returning null.
        samsung.scrollToPosition(7);
        App.idle(100);
        View note4 = samsung.findViewHolderForAdapterPosition(7).itemView;
        assertEquals("SAMSUNG NOTE 4", LauncherTest.text(note4, R.id.phonename));
        assertNotNull(((ImageView) note4.findViewById(R.id.phoneimage)).getDrawable());
        // The click goes to the image and not to the row, and the test expects the picker to
        // answer with result 101.
        note4.findViewById(R.id.phoneimage).performClick();

        assertEquals(101, shadowOf(picker).getResultCode());
        shadowOf(main).receiveResult(open, 101, shadowOf(picker).getResultIntent());
        assertEquals("SAMSUNG NOTE 4", form.tvDeviceName.getText().toString());
        // The label on the form and the scheduled screen class both come from the same picked
        // name.
        assertEquals(Activity_SamsungNote4.class.getName(), scheduledScreen(form));
    }

    @Test
    public void eachLabelSchedulesItsScreen() {
        MainActivity main = App.launch();
        Fragment_FakeCall form = App.form(main);
        // Several labels share one screen class; for example, S3, NOTE 3, S4 and NOTE 2 all
        // schedule Activity_SamsungNote2.
        String[][] screens = {
                {"SAMSUNG S3", "Activity_SamsungNote2"}, {"SAMSUNG NOTE 3", "Activity_SamsungNote2"},
                {"SAMSUNG S4", "Activity_SamsungNote2"}, {"SAMSUNG S7", "Activity_SamsungS7"},
                {"SAMSUNG NOTE 5", "Activity_SamsungS7"}, {"SAMSUNG S6", "Activity_SamsungS6"},
                {"SAMSUNG S5", "ActivitySamsungS5"}, {"SAMSUNG NOTE 2", "Activity_SamsungNote2"},
                {"HUA WEI", "ActivityHuaWei"}, {"ASUS", "Activity_Asus"}, {"Sony L36H", "Activity_SonyL36H"},
                {"MOTO GX", "Activity_MotoGx"}, {"Google nexus 5", "Activity_MotoGx"},
                {"android (4.1-4.3)", "Activity_MotoGx"}, {"MI", "ActivityMi"}, {"Xiaomi GE", "ActivityMi"},
                {"Android (6.0)", "Activity_Android6_0"},
        };
        for (String[] screen : screens) {
            // Each pass skips the picker's interface and hands the form result 101 with only the
            // label extra, which replaces the previous selection.
            App.returnResult(main, form.liSelectPhone, 101, new Intent().putExtra("SELECTED_DEVICE", screen[0]));
            // The label is the assertion message, so a failure names the label whose mapping
            // broke.
            assertEquals(screen[0], "com.calmezo.fakevideocall.prank." + screen[1], scheduledScreen(form));
        }
    }

    /**
     * Compares exact fragment classes, so a subclass does not match; it returns null when no
     * fragment of that class is attached, and the caller would then fail with a
     * NullPointerException.
     */
    private static RecyclerView grid(Activity_SelectPhone picker, Class<?> tab) {
        for (Fragment fragment : picker.getSupportFragmentManager().getFragments()) {
            if (fragment.getClass() == tab) {
                return (RecyclerView) fragment.getView().findViewById(R.id.recycleview);
            }
        }
        return null;
    }

    private static String scheduledScreen(Fragment_FakeCall form) {
        App.allowNotificationPolicy();
        App.pickTime(form, 19, 5);
        // Saving after the permission is granted and a time is picked registers the alarm whose
        // intent is inspected below.
        form.liSaveCall.performClick();
        AlarmManager alarms = (AlarmManager) App.context().getSystemService(Context.ALARM_SERVICE);
        // Unwraps the next scheduled alarm's PendingIntent to the intent it was built from, and
        // returns the class name of that intent's target.
        return shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName();
    }
}
