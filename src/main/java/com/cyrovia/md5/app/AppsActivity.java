/*
 * Inflates a single-frame layout and fills the frame with an AppsFragment.
 */
package com.cyrovia.md5.app;

import android.os.Bundle;

import app.base.BaseAppActivity;

import com.cyrovia.md5.fragment.AppsFragment;
import com.cyrovia.watermark.R;

/**
 * Hosts the recommended apps list.
 */
public class AppsActivity extends BaseAppActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        // Runs on every create, so after recreation a new fragment replaces the restored one.
        getSupportFragmentManager().beginTransaction().replace(R.id.frame, new AppsFragment()).commit();
    }
}
