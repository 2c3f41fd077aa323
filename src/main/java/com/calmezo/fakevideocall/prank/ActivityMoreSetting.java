/*
 * Edits the call settings kept in MySharedPreference. bindView loads the vibrate flag, hangup
 * seconds and call type into the switch and labels, and each row opens a picker that writes a new
 * value back. The ringtone row launches the system ringtone picker and stores the returned URI in
 * onActivityResult. The talk-time row opens a custom dialog, and the call-type row opens a
 * two-item list. Each choice is saved first, and the label is then refreshed from the stored
 * value.
 */
package com.calmezo.fakevideocall.prank;

import Utility.MySharedPreference;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

/**
 * Settings screen for the ringtone, the auto-hangup time, the call type and vibration.
 */
public class ActivityMoreSetting extends AppCompatActivity implements View.OnClickListener {

    Context context;

    LinearLayout liRing;
    ImageView ivBack;
    LinearLayout liTalkTime;
    LinearLayout liCallType;
    Ringtone ringTone;
    TextView tvcalltime;
    TextView tvcalltype;
    Switch aSwitch;

    /**
     * Request code for the ringtone picker, matched in onActivityResult.
     */
    final int RQS_RINGTONEPICKER = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_setting);
        bindView();
    }

    private void bindView() {

        context = ActivityMoreSetting.this;

        liRing = (LinearLayout) findViewById(R.id.moresetting_ring);
        liTalkTime = (LinearLayout) findViewById(R.id.moresetting_talktime);
        liCallType = (LinearLayout) findViewById(R.id.moresetting_calltype);


        aSwitch = (Switch) findViewById(R.id.moresetting_switch);
        // ON in any letter case checks the switch; any other stored value leaves it off.
        aSwitch.setChecked(MySharedPreference.getVibrate(context).equalsIgnoreCase("ON"));

        aSwitch.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // A Switch toggles before its click listener runs, so isChecked already holds the
                // new state.
                if(aSwitch.isChecked()) {
                    MySharedPreference.setVibrate(getApplicationContext(), "ON");

                } else {
                    MySharedPreference.setVibrate(getApplicationContext(), "OFF");

                }

            }
        });



        ivBack = (ImageView) findViewById(R.id.backbutton);

        ivBack.setOnClickListener(this);

        liRing.setOnClickListener(this);
        liTalkTime.setOnClickListener(this);
        liCallType.setOnClickListener(this);


        tvcalltime = (TextView) findViewById(R.id.moresetting_calltalktimevalue);
        tvcalltype = (TextView) findViewById(R.id.moresetting_calltypevalue);

        // Numeric values get an s suffix, so 30 shows as 30s; the stored word none is shown
        // unchanged.
        if (!MySharedPreference.getHangupsecond(context).equals("none")) {

            tvcalltime.setText(MySharedPreference.getHangupsecond(context) + "s");
        } else {
            tvcalltime.setText(MySharedPreference.getHangupsecond(context));
        }
        // The call type is shown exactly as stored, such as Video call.
        tvcalltype.setText(MySharedPreference.getCallType(context));

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled picker, or any other request code, leaves the stored ringtone unchanged.
        if (requestCode == RQS_RINGTONEPICKER && resultCode == RESULT_OK) {
            Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);
            // The picker returns no URI when "silent" is chosen
            if (uri != null) {
                MySharedPreference.setRingtone(getApplicationContext(), uri.toString());
                ringTone = RingtoneManager.getRingtone(getApplicationContext(), uri);
            }

        }

    }

    private void startRingTonePicker() {
        Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
        // The intent carries no extras, so the picker opens with its defaults; its result returns
        // to onActivityResult under RQS_RINGTONEPICKER.
        startActivityForResult(intent, RQS_RINGTONEPICKER);
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in bindView.
        if (v == liRing) {

            startRingTonePicker();

        } else if (v == liTalkTime) {

            showTalkTimeDialog();

        } else if (v == liCallType) {

            showCallTypeDialog();

        } else if (v == ivBack) {

            // The back icon behaves like the system back key.
            onBackPressed();

        }
    }

    private void showTalkTimeDialog() {

        // Inflated with a null parent because the AlertDialog supplies the container through
        // setView.
        View dialogView = LayoutInflater.from(ActivityMoreSetting.this).inflate(R.layout.dialog_talktime, null);

        // create() returns the dialog without showing it; the final reference lets each option's
        // listener dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(ActivityMoreSetting.this).create();

        dialog.setView(dialogView);

        TextView tv15s = (TextView) dialogView.findViewById(R.id.talktime_dialog_15s);
        TextView tv30s = (TextView) dialogView.findViewById(R.id.talktime_dialog_30s);
        TextView tv60s = (TextView) dialogView.findViewById(R.id.talktime_dialog_60s);
        TextView tv120s = (TextView) dialogView.findViewById(R.id.talktime_dialog_120s);
        TextView tvNone = (TextView) dialogView.findViewById(R.id.talktime_dialog_none);
        TextView tvDismiss = (TextView) dialogView.findViewById(R.id.talktime_dialog_dismiss);

        tv15s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each option saves its seconds as a string and reads them back for the label, so
                // 15 becomes 15s.
                MySharedPreference.setHangupsecond(context, "15");
                tvcalltime.setText(MySharedPreference.getHangupsecond(context) + "s");
                dialog.dismiss();
            }
        });

        tv30s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySharedPreference.setHangupsecond(context, "30");
                tvcalltime.setText(MySharedPreference.getHangupsecond(context) + "s");
                dialog.dismiss();
            }
        });

        tv60s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySharedPreference.setHangupsecond(context, "60");
                tvcalltime.setText(MySharedPreference.getHangupsecond(context) + "s");
                dialog.dismiss();
            }
        });

        tv120s.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MySharedPreference.setHangupsecond(context, "120");
                tvcalltime.setText(MySharedPreference.getHangupsecond(context) + "s");
                dialog.dismiss();
            }
        });

        tvNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // none is stored as the literal word and shown without the s suffix.
                MySharedPreference.setHangupsecond(context, "none");
                tvcalltime.setText(MySharedPreference.getHangupsecond(context));
                dialog.dismiss();
            }
        });

        tvDismiss.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Closes without saving, so the current setting stays.
                dialog.dismiss();
            }
        });

        // The dialog appears only here, after every listener is attached.
        dialog.show();

    }

    /**
     * The picked call type is stored and shown in tvcalltype.
     */
    private void showCallTypeDialog() {
        final String[] callTypes = {"Video call", "Voice call"};
        new AlertDialog.Builder(ActivityMoreSetting.this).setItems(callTypes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the tapped item's index: 0 stores Video call and 1 stores Voice call.
                MySharedPreference.setCallType(context, callTypes[which]);
                tvcalltype.setText(MySharedPreference.getCallType(context));
            }
        }).show();
    }
}
