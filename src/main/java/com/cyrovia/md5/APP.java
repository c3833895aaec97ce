/*
 * Stores the application context in a static field when the process starts.
 */
package com.cyrovia.md5;

import android.app.Application;
import android.content.Context;

public class APP extends Application {

    public static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }
}
