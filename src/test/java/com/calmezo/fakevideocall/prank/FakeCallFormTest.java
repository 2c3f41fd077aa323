/*
 * Robolectric tests of the Fake Call form on MainActivity's first tab. They cover the time
 * picker's text and error, the order of field validation, and the notification-policy check before
 * saving. They also check what a save stores through DatabaseHandler and schedules with
 * AlarmManager. Two more tests cover the storage rationale shown before the photo picker and a
 * contact pick answered by App.Rows. Each test launches its own activity, while App.Rows.rows
 * keeps its entries for later tests.
 */
package com.calmezo.fakevideocall.prank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Model.Model_History;
import SQLLite.DatabaseHandler;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The time field, saving and scheduling, the caller photo and the contact pick.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FakeCallFormTest {

    @Test
    public void timePickerFillsTheFieldAndClearsItsError() {
        Fragment_FakeCall form = App.form(App.launch());
        // Set first so the test shows that picking a time clears it.
        form.etTime.setError("Please select call time");

        App.pickTime(form, 19, 5);

        // 19:05 is shown in 12-hour form with a leading zero and an AM/PM marker.
        assertEquals("07:05 PM", form.etTime.getText().toString());
        assertNull(form.etTime.getError());
    }

    @Test
    public void emptyFieldsSetTheirErrorAndSaveNothing() {
        MainActivity main = App.launch();
        Fragment_FakeCall form = App.form(main);
        App.allowNotificationPolicy();

        // A name made of a single space is rejected as if it were empty.
        form.etName.setText(" ");
        form.liSaveCall.performClick();
        // Each click stops at the first bad field in the order name, number, time, so fixing one
        // exposes the next.
        assertEquals("Please enter Name", form.etName.getError().toString());

        form.etName.setText("Mom");
        form.etNumber.setText("");
        form.liSaveCall.performClick();
        assertEquals("Please enter Number", form.etNumber.getError().toString());

        form.etNumber.setText("123");
        form.liSaveCall.performClick();
        assertEquals("Please select call time", form.etTime.getError().toString());

        // Failed validation leaves no history row and no alarm.
        assertTrue(new DatabaseHandler(main).getAllHistory().isEmpty());
        assertNull(App.alarm());
    }

    @Test
    public void withoutNotificationPolicyAccessSaveOpensItsSettings() {
        MainActivity main = App.launch();
        Fragment_FakeCall form = App.form(main);
        App.pickTime(form, 19, 5);

        // Policy access was never granted, so saving opens its settings screen and stores nothing.
        form.liSaveCall.performClick();

        assertEquals(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertTrue(new DatabaseHandler(main).getAllHistory().isEmpty());
        assertNull(App.alarm());
    }

    @Test
    public void saveStoresTheCallAndSchedulesItsScreen() {
        MainActivity main = App.launch();
        Fragment_FakeCall form = App.form(main);
        App.allowNotificationPolicy();
        App.pickTime(form, 19, 5);

        form.liSaveCall.performClick();

        List<Model_History> saved = new DatabaseHandler(main).getAllHistory();
        assertEquals(1, saved.size());
        // Name and number were left as prefilled. The type is "call", and the date uses the
        // pattern dd-M-yyyy, with the day zero-padded and the month not.
        assertEquals("Private Number", saved.get(0).getName());
        assertEquals("9876543210", saved.get(0).getNumber());
        assertEquals("call", saved.get(0).getType());
        assertEquals(DateFormat.format("dd-M-yyyy", new Date()).toString(), saved.get(0).getDate());

        // The expected trigger is today at 19:05:00 local time; comparing whole seconds drops the
        // milliseconds that Calendar keeps from now.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 19);
        at.set(Calendar.MINUTE, 5);
        at.set(Calendar.SECOND, 0);
        assertEquals(AlarmManager.RTC_WAKEUP, App.alarm().type);
        assertEquals(at.getTimeInMillis() / 1000, App.alarm().triggerAtTime / 1000);
        // The alarm's intent names the default style's screen; with no voice EXTRA_SONG is empty,
        // and with no photo EXTRA_IMAGE is absent.
        Intent call = shadowOf(App.alarm().operation).getSavedIntent();
        assertEquals(Activity_Android6_0.class.getName(), call.getComponent().getClassName());
        assertEquals("Private Number", call.getStringExtra("EXTRA_NAME"));
        assertEquals("9876543210", call.getStringExtra("EXTRA_NUMBER"));
        assertEquals("", call.getStringExtra("EXTRA_SONG"));
        assertTrue(!call.hasExtra("EXTRA_IMAGE"));
        assertEquals("Fake call scheduled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void photoAsksForStorageThenPicksAnImageThatReachesTheCall() throws Exception {
        // With a rationale due, launching the form shows the explanation dialog before any request
        // is made.
        shadowOf(App.context().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        MainActivity main = App.launch();
        Fragment_FakeCall form = App.form(main);
        AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Permission issue", LauncherTest.text(rationale.getWindow().getDecorView(), android.R.id.message));
        // Accepting it issues the system permission request, which Robolectric records as a
        // REQUEST_PERMISSIONS start.
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        App.idle(0);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", App.lastStarted(main).getAction());
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // With permission still not granted, tapping the photo starts nothing.
        form.imageView.performClick();
        assertNull(App.lastStarted(main));

        shadowOf(App.context()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Uri photo = App.photo();
        // Once permission is granted, the tap opens the image picker, and the URI it returns later
        // travels in EXTRA_IMAGE.
        Intent pick = App.returnResult(main, form.imageView, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        App.allowNotificationPolicy();
        App.pickTime(form, 19, 5);
        form.liSaveCall.performClick();

        assertNotNull(form.imageView.getDrawable());
        assertEquals(photo.toString(), shadowOf(App.alarm().operation).getSavedIntent().getStringExtra("EXTRA_IMAGE"));
    }

    @Test
    public void contactPickFillsNameAndTheLastNumber() {
        // Queries for the contact URI and for Phone.CONTENT_URI get these cursors; Rows matches by
        // exact URI.
        App.Rows.serve(ContactsContract.AUTHORITY);
        Uri contact = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7");
        MatrixCursor person = new MatrixCursor(new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME});
        person.addRow(new Object[]{"7", "Alice"});
        MatrixCursor phones = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
        phones.addRow(new Object[]{"111"});
        phones.addRow(new Object[]{"222"});
        App.Rows.rows.put(contact, person);
        App.Rows.rows.put(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
        MainActivity main = App.launch();
        Fragment_FakeCall form = App.form(main);

        // The contact's URI comes back as the pick result.
        Intent pick = App.returnResult(main, form.ivContact, Activity.RESULT_OK, new Intent().setData(contact));

        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.getData());

        assertEquals("Alice", form.etName.getText().toString());
        // With two phone rows, the field holds the last one read, 222, not the first.
        assertEquals("222", form.etNumber.getText().toString());
    }
}
