/*
 * Drives the launcher activity through App helper calls and checks the form's default field values
 * and the history tab. The history test saves two calls from the form and switches to the second
 * tab. It lays out the list by hand so that rows exist, then long-presses the first row and
 * deletes it. It then reopens the tab and reads the database directly, to confirm that the
 * deletion reached storage and not only the adapter.
 */
package com.calmezo.fakevideocall.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Model.Model_History;
import SQLLite.DatabaseHandler;

import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/**
 * The launcher activity's form and its call history.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void opensOnTheFormWithItsDefaults() {
        Fragment_FakeCall form = App.form(App.launch());

        assertEquals("Private Number", form.etName.getText().toString());
        assertEquals("9876543210", form.etNumber.getText().toString());
        // The label is the brand, a space, then the first two characters of Build.DEVICE
        // upper-cased; substring throws if DEVICE is shorter than two characters.
        assertEquals(Build.BRAND + " " + Build.DEVICE.substring(0, 2).toUpperCase(), form.tvDeviceName.getText().toString());
    }

    @Test
    public void historyListsSavedCallsAndDeletesTheLongPressedOne() throws Exception {
        MainActivity main = App.launch();
        Fragment_FakeCall form = App.form(main);
        App.allowNotificationPolicy();
        // A time of 19:05 is expected to appear in the history row as "07:05 PM".
        App.pickTime(form, 19, 5);
        form.etName.setText("Mom");
        form.liSaveCall.performClick();
        form.etName.setText("Boss");
        form.liSaveCall.performClick();

        TabLayout tabs = (TabLayout) main.findViewById(R.id.tabs);
        tabs.getTabAt(1).select();
        RecyclerView list = showHistory(main);
        assertEquals(2, list.getAdapter().getItemCount());
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Mom", text(row, R.id.history_name));
        assertEquals("07:05 PM", text(row, R.id.history_time));
        // The date is matched only by its shape (two digits, one or two digits, four digits)
        // because it depends on the day the test runs.
        assertTrue(text(row, R.id.history_date).matches("\\d\\d-\\d{1,2}-\\d{4}"));
        assertTrue(((android.widget.ImageView) row.findViewById(R.id.history_image)).getDrawable() != null);

        View delete = main.findViewById(R.id.delete);
        // The delete control stays invisible until a row is long-pressed, and it hides again once
        // it has been used.
        assertEquals(View.INVISIBLE, delete.getVisibility());
        row.performLongClick();
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals(1, list.getAdapter().getItemCount());

        // Leaving the history tab and returning rebuilds the list, so the count below comes from
        // reloaded data.
        tabs.getTabAt(0).select();
        tabs.getTabAt(1).select();
        list = showHistory(main);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Boss", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.history_name));
        List<Model_History> saved = new DatabaseHandler(main).getAllHistory();
        assertEquals(1, saved.size());
        assertEquals("Boss", saved.get(0).getName());
    }

    private static RecyclerView showHistory(MainActivity main) {
        // Selecting a tab commits its fragment asynchronously, and executing pending transactions
        // first makes the fragment's view, and so the list, findable.
        main.getSupportFragmentManager().executePendingTransactions();
        RecyclerView list = (RecyclerView) main.findViewById(R.id.recycleview);
        // A RecyclerView creates no view holders until it is measured and laid out, so without
        // these two calls findViewHolderForAdapterPosition returns null; 480 by 800 are fixed
        // bounds for that layout.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        return list;
    }

    /**
     * Casts the found view to TextView, so an id that is missing or names another kind of view
     * fails the test with an exception rather than an assertion.
     */
    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
