/*
 * Opens one installer screen per button. openOnClick binds a button id to the activity class that
 * the button starts.
 */
package com.torverel.installer.activity.installer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.torverel.installer.R;

/**
 * Installer hub behind the admin password: one button per installer screen.
 */
public class CloversActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clovers);

		openOnClick(R.id.run_info, RunInfoActivity.class);
		openOnClick(R.id.btnRunParam, RunParamActivity.class);
		openOnClick(R.id.btnProParam, ProParamActivity.class);
		openOnClick(R.id.drm, DebugParameterActivity.class);
		openOnClick(R.id.btnHistoryFault, HistoryFaultActivity.class);
		openOnClick(R.id.btnUpdate_dev, FilesListActivity.class);
	}

	private void openOnClick(int buttonId, final Class<?> screen) {
		findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This hub is not finished, so back from any opened screen returns here.
				startActivity(new Intent(CloversActivity.this, screen));
			}
		});
	}
}
