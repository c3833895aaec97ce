// Stand-in for the feedback service SDK (FeedbackAPI), written from its callers: feedback goes out as a plain e-mail.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class FeedbackAPI {
    public static final String TAG = "FeedbackAPI";

    public static Application application;
    public static int backIcon;

    public static void init(Application app, String appKey, String appSecret) {
        application = app;
    }

    /** Opens the user's mail app to write the feedback. */
    public static void openFeedbackActivity() {
        if (application == null) {
            Log.w(TAG, "openFeedbackActivity: init was not called");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, "意见反馈");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            application.startActivity(intent);
        } catch (Exception e) {
            Log.w(TAG, "openFeedbackActivity: no mail app", e);
        }
    }

    public static void setBackIcon(int res) {
        backIcon = res;
    }
}
