/*
 * Gives fragment-based screens the same base as BaseActivity. setContentView runs linkUI,
 * setListeners and setDrawables in that order. Analytics are reported on start and stop, and
 * MainApplication is told about pause and resume. It shares the page-title lookup and the
 * error-dialog request listener, and it closes on the same Storage.returner values. Unlike
 * BaseActivity, it keeps no visibility flag, handles no pending healthies, and its default linkUI
 * does nothing.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.google.analytics.tracking.android.EasyTracker;
import com.lanledor.sph.MainApplication;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.drawable.DrawableManager;

public class BaseFragmentActivity extends FragmentActivity
{
	protected DrawableManager drawableManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drawableManager = DrawableManager.getInstance(this);
		// Runs before the subclass's own onCreate code continues, so listeners exist before any
		// request is sent.
		setupRequestListeners();
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// Views are looked up first so that the listener and drawable hooks can use them.
		linkUI();
		setListeners();
		setDrawables();
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	protected void setupRequestListeners() {

	}

	protected void linkUI() {
	}

	protected void setListeners() {
	}

    @Deprecated
    protected void setTypeface()
    {
    }

	protected void setDrawables()
	{
		drawableManager.setActivityBackground(getWindow().getDecorView());
	}

	/**
	 * Uses the PAGE_TITLE key from BaseActivity, so the same intent extras work for both kinds of
	 * screen. Falls back to the resource if the id is not 0, and otherwise to "".
	 */
	protected String getPageTitle(int soleTitleResId) {
		Bundle extras = getIntent().getExtras();
		String title = null;
		if (extras != null && extras.containsKey(BaseActivity.PAGE_TITLE)) {
			title = extras.getString(BaseActivity.PAGE_TITLE);
		}

		if (title == null && soleTitleResId != 0) {
			title = getString(soleTitleResId);
		}

		if (title == null) {
			title = "";
		}

		return title;
	}

	public abstract class BasicRequestListener<T> implements ServiceCall.IRequestListener<T>
	{

		private String error;

		/**
		 * An id of 0 leaves error null, so onError returns false.
		 */
		public BasicRequestListener(int errorResId) {
			if (errorResId != 0) {
				error = getString(errorResId);
			}
		}

		public BasicRequestListener(String error) {
			this.error = error;
		}

		@Override
		public boolean onError() {
			if (error != null) {
				CustomDialogManager.showErrorDialog(BaseFragmentActivity.this, error);
				return true;
			} else {
				return false;
			}
		}

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MainApplication.activityPaused();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Storage.returner is not cleared, so each screen down the stack closes in turn.
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION) || Storage.returner
				.equals(ReturnTypes.GO_HOME) || Storage.returner
				.equals(ReturnTypes.GO_HOME_WITH_REFRESH)) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.activityResumed();
	}

}
