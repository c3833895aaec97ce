package com.cyrovia.md5.app;

import android.content.Intent;

import app.base.b_2;

import com.cyrovia.md5.app.home.ui.notifications.NotificationsFragment;
import com.cyrovia.watermark.R;

/**
 * Of the overridden hooks, only p does work; the others are left empty.
 */
public class SetActivity extends b_2 {


    @Override
    public int k() {
        return R.layout.activity_fragment;
    }

    @Override
    public c.d.a.e.b_2 s() {
        return null;
    }

    @Override
    public void m() {

    }

    @Override
    public void a(Intent intent) {

    }

    /**
     * Fills R.id.frame of the layout returned by k with a new NotificationsFragment.
     */
    @Override
    public void p() {

        getSupportFragmentManager().beginTransaction().replace(R.id.frame, new NotificationsFragment()).commit();


    }

    @Override
    public void n() {

    }


}
