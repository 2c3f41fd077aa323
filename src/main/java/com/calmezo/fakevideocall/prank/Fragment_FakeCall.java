/*
 * Schedules a fake incoming call. The form collects a caller name, number, call time, optional
 * photo, ring sound and screen style. Saving checks the fields, records a history row and sets an
 * alarm that later opens the matching call screen. Picker screens for screen style, contact, photo
 * and sound all reply through onActivityResult, which copies their results into the form and into
 * myDeviceModel, mUri and songPath. The time picker creates calendar, which prepareForCall reads
 * for the alarm time. Storage permission is requested, if missing, when the view is built and
 * again before the gallery opens.
 */
package com.calmezo.fakevideocall.prank;

import Model.Model_History;
import Model.Songs;

import SQLLite.DatabaseHandler;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * One onClick serves every tappable view; init registers this fragment as the listener for each of
 * them.
 */
public class Fragment_FakeCall extends Fragment implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Request code for the screen-style picker, whose reply carries SELECTED_DEVICE. The sound
     * picker uses the literal 8 instead.
     */
    private static int REQUEST_CODE = 1001;
    /**
     * These codes let onActivityResult tell the gallery and contact replies apart;
     * REQUEST_STORAGE_PERMISSION tags the permission request.
     */
    private static final int SELECT_PHOTO_FROM_GALLERY = 103, CONTACT_PICKER_RESULT = 1002, REQUEST_STORAGE_PERMISSION = 101;
    ContentResolver contentResolver;
    Context context;
    EditText etName, etNumber, etTime;
    TextView tvDeviceName, tvMusicName;
    String name, number, time, myDeviceModel;
    LinearLayout liSaveCall, liSelectPhone, liMoreSetting, liAddVoice;
    /**
     * Stays null until the time picker opens; after that it holds today's date with the chosen
     * hour and minute.
     */
    Calendar calendar = null;
    DatabaseHandler db;
    View view;
    ImageView imageView, ivContact, ivdelete;
    /**
     * Set only when the gallery returns an image; while null, no EXTRA_IMAGE is sent to the call
     * screen.
     */
    Uri mUri;
    /**
     * Stays empty until the sound picker returns a song, and is passed as EXTRA_SONG either way.
     */
    String songPath = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_fake_call, container, false);
        // init looks up its widgets in view, so it must run after the inflate above.
        init();
        if (savedInstanceState != null) {
            calendar = (Calendar) savedInstanceState.getSerializable("calendar");
        }
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Kept with the time field's text, which the field restores by itself.
        outState.putSerializable("calendar", calendar);
    }

    private void init() {

        // The host activity serves as context for system services, dialogs, the database and the
        // alarm's PendingIntent.
        context = getActivity();
        // Runs on every view creation, but asks only when the permission is not yet granted.
        getStoragePermission();

        // This view is looked up in the host activity's layout, not in this fragment's view, and
        // is hidden while this form is shown.
        ivdelete = (ImageView) getActivity().findViewById(R.id.delete);
        ivdelete.setVisibility(View.INVISIBLE);
        contentResolver = context.getContentResolver();

        // Builds the default screen style from the brand plus the first two letters of the device
        // name in upper case, e.g. brand "acme" and device "xy7" give "acme XY". prepareForCall
        // compares this string with its list, and the device picker can replace it.
        myDeviceModel = Build.BRAND + " " + Build.DEVICE.substring(0, 2).toUpperCase();
        Log.e(TAG, myDeviceModel);


        etName = (EditText) view.findViewById(R.id.fakecall_name);
        etNumber = (EditText) view.findViewById(R.id.fakecall_number);
        etTime = (EditText) view.findViewById(R.id.fakecall_date);
        tvDeviceName = (TextView) view.findViewById(R.id.devicename);
        tvDeviceName.setText(myDeviceModel);

        // Default caller name and number, so the form can be saved without typing either.
        etName.setText("Private Number");
        etNumber.setText("9876543210");
        // The watcher clears the "select call time" error once the picker writes a time.
        etTime.addTextChangedListener(textWatcher);
        etTime.setOnClickListener(this);

        liSaveCall = (LinearLayout) view.findViewById(R.id.li_savecall);
        liSaveCall.setOnClickListener(this);
        liSelectPhone = (LinearLayout) view.findViewById(R.id.fakecall_selectphone);
        liSelectPhone.setOnClickListener(this);
        imageView = (ImageView) view.findViewById(R.id.imageview);
        imageView.setOnClickListener(this);
        liMoreSetting = (LinearLayout) view.findViewById(R.id.li_moresetting);
        liMoreSetting.setOnClickListener(this);
        liAddVoice = (LinearLayout) view.findViewById(R.id.li_add_voice);
        liAddVoice.setOnClickListener(this);
        db = new DatabaseHandler(context);
        ivContact = (ImageView) view.findViewById(R.id.iv_contact);
        ivContact.setOnClickListener(this);
        tvMusicName = (TextView) view.findViewById(R.id.music_name);

    }

    @Override
    public void onClick(View view) {
        // Views are matched by identity against the fields set in init; a tap on any other view
        // does nothing.
        if (view == liSaveCall) {
            setValidation();
        } else if (view == etTime) {
            getCurrentTime();
        } else if (view == liSelectPhone) {
            startActivityForResult(new Intent(getActivity(), Activity_SelectPhone.class), REQUEST_CODE);
        } else if (view == imageView) {
            getGalleryPermission();
        } else if (view == ivContact) {
            openContactList();
        } else if (view == liMoreSetting) {
            startActivity(new Intent(getActivity(), ActivityMoreSetting.class));
        } else if (view == liAddVoice) {
            startActivityForResult(new Intent(getActivity(), Activity_Music.class), 8);
        }
    }

    private void openContactList() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                ContactsContract.Contacts.CONTENT_URI);
        startActivityForResult(intent, CONTACT_PICKER_RESULT);
    }

    /**
     * Shows an explanation dialog first when the system says a rationale is due, otherwise asks
     * directly. When the permission is already held, nothing happens.
     */
    private void getStoragePermission() {
        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)) {
                new AlertDialog.Builder(getActivity())
                        .setMessage("Permission issue")
                        .setCancelable(false)
                        .setPositiveButton("Give Permission", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                requestReadStoragePermission();
                            }
                        })
                        .create()
                        .show();
            } else {
                requestReadStoragePermission();
            }
        }
    }
    /**
     * Unlike getStoragePermission, this opens the image picker at once when the permission is
     * held. Otherwise it only asks, and the user must tap the image again after granting.
     */
    private void getGalleryPermission() {
        if ((ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
            getImage();
        }else if ((ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE))) {
            new AlertDialog.Builder(getActivity())
                    .setMessage("Permission issue")
                    .setCancelable(false)
                    .setPositiveButton("Give Permission", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestReadStoragePermission();
                        }
                    })
                    .create()
                    .show();
        } else {
            requestReadStoragePermission();
        }
    }

    private void getImage() {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
        photoPickerIntent.setType("image/*");
        startActivityForResult(photoPickerIntent, SELECT_PHOTO_FROM_GALLERY);
    }

    private void requestReadStoragePermission() {
        // The request goes through the activity, so its result is delivered to the activity rather
        // than to this fragment.
        ActivityCompat.requestPermissions(getActivity(),
                new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                REQUEST_STORAGE_PERMISSION);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The screen-style reply is taken whenever data is present, without checking resultCode.
        // The gallery branch alone requires RESULT_OK.
        if (requestCode == REQUEST_CODE && data != null) {
            myDeviceModel = data.getStringExtra("SELECTED_DEVICE");
            tvDeviceName.setText(myDeviceModel);
        } else if (requestCode == SELECT_PHOTO_FROM_GALLERY && resultCode == Activity.RESULT_OK) {
            if (data != null && data.getData() != null) {
                this.mUri = data.getData();
                imageView.setImageURI(mUri);
            }
        } else if (requestCode == CONTACT_PICKER_RESULT && data != null) {
            contactPicked(data);
        } else if (data != null && requestCode == 8) {
            // The sound picker returns a Songs object as a serializable extra; its title is shown
            // and its path is kept for EXTRA_SONG.
            Songs song = (Songs) data.getSerializableExtra("song");
            tvMusicName.setText(song.getmSongTitle());
            songPath = song.getmSongPath();
        }
    }

    private void contactPicked(Intent data) {
        ContentResolver cr = getActivity().getContentResolver();
        try {
            String name = "", phoneNo = "";
            Uri uri = data.getData();
            // The first query reads the picked contact's id and display name. The second query
            // finds that contact's phone rows.
            Cursor cur = cr.query(uri, null, null, null, null);
            cur.moveToFirst();
            String contactId = cur.getString(cur.getColumnIndex(ContactsContract.Contacts._ID));
            name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
            cur.close();
            etName.setText(name);
            Cursor cursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                    new String[]{contactId}, null);
            // Each phone row overwrites etNumber, so the last row wins. With no phone rows, the
            // number field keeps its earlier text.
            while (cursor.moveToNext()) {
                phoneNo = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                etNumber.setText(phoneNo);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setValidation() {
        name = etName.getText().toString();
        number = etNumber.getText().toString();
        time = etTime.getText().toString();
        // Fields are checked in the order name, number, time. Only the first empty one gets focus
        // and an error, and whitespace-only text counts as empty.
        if (!(name.trim().length() > 0)) {
            etName.requestFocus();
            etName.setError("Please enter Name");
        } else if (!(number.trim().length() > 0)) {
            etNumber.requestFocus();
            etNumber.setError("Please enter Number");
        } else if (!(time.trim().length() > 0)) {
            etTime.requestFocus();
            etTime.setError("Please select call time");
        } else {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // On API 24 and later without notification-policy access, this only opens the settings
            // screen and schedules nothing. The user must tap save again after granting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {
                Intent intent = new Intent(android.provider.Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                startActivity(intent);
            }else {
                // History is written before the alarm is set, so a row is stored even if
                // scheduling then fails.
                addHistory();
                prepareForCall();
            }
        }
    }

    private void addHistory() {

        // Day is padded to two digits and month is not; the time column keeps the picker's "hh:mm
        // a" text.
        String date = String.valueOf(DateFormat.format("dd-M-yyyy", new Date()));
        Model_History model = new Model_History();
        model.setName(etName.getText().toString());
        model.setNumber(etNumber.getText().toString());
        model.setDate(date);
        model.setTime(etTime.getText().toString());
        model.setType("call");
        model.setMessage("");
        db.addHistory(model);
    }

    private void prepareForCall() {
        // Choose the call screen that matches the selected device model
        Intent intent;
        // Matching ignores case. Several model strings share one call screen, and unknown strings
        // fall through to the brand test below.
        if (myDeviceModel.equalsIgnoreCase("SAMSUNG S3")) {
            intent = new Intent(getActivity(), Activity_SamsungNote2.class);
        } else if (myDeviceModel.equalsIgnoreCase("SAMSUNG S7")) {
            intent = new Intent(getActivity(), Activity_SamsungS7.class);
        } else if (myDeviceModel.equalsIgnoreCase("SAMSUNG S6")) {
            intent = new Intent(getActivity(), Activity_SamsungS6.class);
        } else if (myDeviceModel.equalsIgnoreCase("SAMSUNG NOTE 5")) {
            intent = new Intent(getActivity(), Activity_SamsungS7.class);
        } else if (myDeviceModel.equalsIgnoreCase("SAMSUNG NOTE 4")) {
            intent = new Intent(getActivity(), Activity_SamsungNote4.class);
        } else if (myDeviceModel.equalsIgnoreCase("SAMSUNG S5")) {
            intent = new Intent(getActivity(), ActivitySamsungS5.class);
        } else if (myDeviceModel.equalsIgnoreCase("SAMSUNG NOTE 3")) {
            intent = new Intent(getActivity(), Activity_SamsungNote2.class);
        } else if (myDeviceModel.equalsIgnoreCase("SAMSUNG S4")) {
            intent = new Intent(getActivity(), Activity_SamsungNote2.class);
        } else if (myDeviceModel.equalsIgnoreCase("HUA WEI")) {
            intent = new Intent(getActivity(), ActivityHuaWei.class);
        } else if (myDeviceModel.equalsIgnoreCase("ASUS")) {
            intent = new Intent(getActivity(), Activity_Asus.class);
        } else if (myDeviceModel.equalsIgnoreCase("Sony L36H")) {
            intent = new Intent(getActivity(), Activity_SonyL36H.class);
        } else if (myDeviceModel.equalsIgnoreCase("MOTO GX") || myDeviceModel.equalsIgnoreCase("Google nexus 5") || myDeviceModel.equalsIgnoreCase("android (4.1-4.3)")) {
            intent = new Intent(getActivity(), Activity_MotoGx.class);
        } else if (myDeviceModel.equalsIgnoreCase("SAMSUNG NOTE 2")) {
            intent = new Intent(getActivity(), Activity_SamsungNote2.class);
        } else if (myDeviceModel.equalsIgnoreCase("MI") || myDeviceModel.equalsIgnoreCase("Xiaomi GE")) {
            intent = new Intent(getActivity(), ActivityMi.class);
        }
        else {
            // The fallback uses the real build brand, not the selected style, to choose between
            // two generic screens.
            if (Build.BRAND.equalsIgnoreCase("samsung")) {
                intent = new Intent(getActivity(), Activity_SamsungS7.class);
            } else {
                intent = new Intent(getActivity(), Activity_Android6_0.class);
            }
        }

        // name and number come from the fields as setValidation last read them, untrimmed.
        intent.putExtra("EXTRA_NAME", name);
        intent.putExtra("EXTRA_NUMBER", number);
        intent.putExtra("EXTRA_SONG", songPath);

        if (mUri != null) {
            intent.putExtra("EXTRA_IMAGE", mUri.toString());
        }

        // Using the current time in milliseconds, cut to an int, gives each schedule its own
        // request code. Without it, a second call would reuse the first PendingIntent and its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // calendar is only created in getCurrentTime, and a re-created form takes it back from its
        // saved state. Validation requires etTime to hold text, which the time picker fills in.
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        // RTC_WAKEUP counts wall-clock time and can wake the device. A chosen time earlier than
        // now lies in the past, and such an alarm goes off right away.
        Toast.makeText(context, "Fake call scheduled", Toast.LENGTH_SHORT).show();

    }

    private void getCurrentTime() {
        // A fresh calendar holding today's date is made on every open, so a scheduled call is
        // always for the current day.
        calendar = Calendar.getInstance();
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        // The dialog starts at the current hour and minute and uses the 12-hour view (the final
        // false).
        TimePickerDialog mTimePicker = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int h, int m) {
                calendar.set(Calendar.HOUR_OF_DAY, h);
                calendar.set(Calendar.MINUTE, m);
                // Seconds are zeroed, but milliseconds keep the value from the moment the picker
                // opened.
                calendar.set(Calendar.SECOND, 0);

                Date date = calendar.getTime();
                // The fixed US locale keeps AM/PM in English, e.g. hour 14 and minute 5 become
                // "02:05 PM".
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.US);
                etTime.setText(sdf.format(date));
            }
        }, h, m, false);
        // Back presses and taps outside don't dismiss the dialog.
        mTimePicker.setCancelable(false);
        mTimePicker.show();
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Any nonempty text clears the error that setValidation set on etTime; clearing the
            // field leaves the error state unchanged.
            if (charSequence.length() > 0) {
                etTime.setError(null);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {
        }
    };
}
