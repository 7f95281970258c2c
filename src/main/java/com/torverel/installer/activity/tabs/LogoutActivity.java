/*
 * Shows the activity_config1 layout when the activity is created; it sets no listeners and has no
 * other behaviour.
 */
package com.torverel.installer.activity.tabs;

import android.app.Activity;
import android.os.Bundle;

import com.torverel.installer.R;

public class LogoutActivity extends Activity {
    @SuppressWarnings("unused")
    private static String LOG_TAG = "LogoutActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_config1);
    }
}
