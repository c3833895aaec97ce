/*
 * Shows a video list fragment for the download directory inside R.id.frame, but only once write
 * access to external storage is held. onCreate checks the permission first: if it is already
 * granted the fragment goes in at once, otherwise the permission is requested and the fragment is
 * added from the result callback.
 */
package com.cyrovia.md5.app;

import android.Manifest;
import android.os.Bundle;

import app.base.BaseAppActivity;
import app.util2.Constants;
import com.tbruyelle.rxpermissions2.RxPermissions;

import com.cyrovia.md5.VideoTabFragment;
import com.cyrovia.watermark.R;

public class MyDownActivity extends BaseAppActivity {

    public final void showVideoFragment() {

        // The list is built for Constants.downloadDir with a fixed label, and replace removes any
        // fragment already in the frame, so repeated calls still leave one.
        VideoTabFragment fragment = VideoTabFragment.newInstance(Constants.downloadDir,
                "下载");

        getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment).commit();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);

        RxPermissions permissionHelper = new RxPermissions(this);
        // If the callback's granted is false, neither branch shows the fragment and the frame stays
        // empty.
        if (!permissionHelper.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionHelper.requestEach(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(permission -> {
                if (permission.granted) {
                    showVideoFragment();
                    return;

                }
            });
        } else {
            showVideoFragment();
        }

    }

}
