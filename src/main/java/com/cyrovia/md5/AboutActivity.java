/*
 * Shows an about screen with the app's version name and a fixed video link from Constants. The
 * user can tap the link to open it in whatever app handles a view intent, or tap the copy icon to
 * put it on the clipboard and see a confirmation toast.
 */
package com.cyrovia.md5;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.common.lib.util.AppUtils;
import app.base.BaseAppActivity;
import app.util2.Constants;

import com.cyrovia.watermark.R;

public class AboutActivity extends BaseAppActivity {

    public final void openLink(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An implicit ACTION_VIEW intent with no target component, so the system picks the app
        // that opens the link.
        intent.setData(Uri.parse(Constants.videoUrl));
        startActivity(intent);
    }

    public final void copyLink(View view) {
        ClipboardManager cm = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label "video_url" is only the clip's description; the clipboard content is the URL
        // itself.
        ClipData mClipData = ClipData.newPlainText("video_url", Constants.videoUrl);
        cm.setPrimaryClip(mClipData);
        Toast.makeText(APP.context, "链接已复制", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_about);
        TextView vTv = findViewById(R.id.versionTv);
        TextView linkTv = findViewById(R.id.linkTv);

        // The version name is appended, so any label text the layout already gives versionTv stays
        // in front of it.
        vTv.append(AppUtils.getVersionName(this));
        linkTv.setText(Constants.videoUrl);
        // Both handlers are method references with a View parameter, and neither uses the clicked
        // view.
        findViewById(R.id.copyIv).setOnClickListener(this::copyLink);
        findViewById(R.id.linkTv).setOnClickListener(this::openLink);
    }
}
