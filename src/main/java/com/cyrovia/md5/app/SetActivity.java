package com.cyrovia.md5.app;

import android.content.Intent;

import app.base.BaseActivity;

import com.cyrovia.md5.app.home.ui.notifications.NotificationsFragment;
import com.cyrovia.watermark.R;

/**
 * Of the overridden hooks, only initView does work; the others are left empty.
 */
public class SetActivity extends BaseActivity {


    @Override
    public int getLayoutId() {
        return R.layout.activity_fragment;
    }

    @Override
    public void initEvent() {

    }

    @Override
    public void initData(Intent intent) {

    }

    /**
     * Fills R.id.frame of the layout returned by getLayoutId with a new NotificationsFragment.
     */
    @Override
    public void initView() {

        getSupportFragmentManager().beginTransaction().replace(R.id.frame, new NotificationsFragment()).commit();


    }

    @Override
    public void initListener() {

    }


}
