/*
 * Starts the Intent given at construction from the clicked view's own Context each time the view
 * is clicked.
 */
package com.quareria.calllogger.listeners;

import android.content.Intent;
import android.view.View;

public class ActionClickListener implements View.OnClickListener {
	private Intent mIntent;

	public ActionClickListener(Intent intent) {
		mIntent = intent;
	}

	@Override
	public void onClick(View view) {
		view.getContext().startActivity(mIntent);
	}
}
