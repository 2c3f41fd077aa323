/*
 * Empty abstract AppCompatActivity base that declares no members of its own.
 */
package com.calmezo.fakevideocall.prank;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
