/*
 * Base class for the app's plain screens. onCreate fetches the DrawableManager and calls
 * setupRequestListeners. setContentView then runs linkUI, setListeners and setDrawables in that
 * order. The screen counts as visible from onStart or onResume until onPause. While visible, a
 * healthies reward is shown as a dialog at once; otherwise it is stored in a static field and
 * shown later from onActivityResult. The class also reports analytics on start and stop, resolves
 * page titles, and supplies a request listener that shows an error dialog.
 */
package com.lanledor.sph.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.analytics.tracking.android.EasyTracker;
import com.lanledor.sph.MainApplication;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.drawable.DrawableManager;

public class BaseActivity extends Activity {

	protected DrawableManager drawableManager;
	protected ViewHolder views;

	/**
	 * -1 means nothing is pending. The field is static, so a value stored while one screen is
	 * hidden can be shown by another screen.
	 */
	private static int receivedHealthies = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		drawableManager = DrawableManager.getInstance(this);
		setupRequestListeners();
	}

	public static final String ICON_URL = "icon_url";
	public static final String PAGE_TITLE = "page_title";
	private boolean activityVisible;

	/**
	 * Shows the dialog now if the screen is visible; otherwise stores the value for
	 * onActivityResult.
	 */
	public void setHealthiesAndShow(int healthies) {
		if (activityVisible) {
			CustomDialogManager.showHealthies(this, healthies);
		} else {
			setHealthies(healthies);
		}

	}

	public void setHealthies(int healthies) {
		BaseActivity.receivedHealthies = healthies;
	}

	@Override
	protected void onStart() {
		super.onStart();

		EasyTracker.getInstance().activityStart(this);
		activityVisible = true;
	}

	@Override
	protected void onStop() {
		super.onStop();

		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MainApplication.activityPaused();
		activityVisible = false;
	}

	/**
	 * Returns false by default, so a pending value is shown only in subclasses that override this
	 * to return true.
	 */
	protected boolean showHealthiesToUser() {
		return false;
	}

	/**
	 * Looks first at the PAGE_TITLE extra, then at the resource if its id is not 0, and otherwise
	 * returns "". For example, no extra and id 0 give "".
	 */
	protected String getPageTitle(int soleTitleResId) {
		Bundle extras = getIntent().getExtras();
		String title = null;
		if (extras != null && extras.containsKey(PAGE_TITLE)) {
			title = extras.getString(PAGE_TITLE);
		}

		if (title == null && soleTitleResId != 0) {
			title = getString(soleTitleResId);
		}

		if (title == null) {
			title = "";
		}

		return title;
	}

	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);
		// linkUI runs first so that setListeners and setDrawables can use the views it assigns.
		linkUI();
		setListeners();
		setDrawables();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only values above zero are shown. The reset to -1 makes each value show once. If
		// showHealthiesToUser is false, the value stays pending.
		if (receivedHealthies > 0 && showHealthiesToUser()) {
			CustomDialogManager.showHealthies(this, receivedHealthies);
			receivedHealthies = -1;
		}

		// Storage.returner is not reset here. Each screen down the stack that gets a result sees
		// the same value and closes in turn.
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION) || Storage.returner
				.equals(ReturnTypes.GO_HOME) || Storage.returner
				.equals(ReturnTypes.GO_HOME_WITH_REFRESH)) {
			finish();
		}
	}

	protected void setupRequestListeners() {
	}

	protected void linkUI() {
		// The default wraps the content root in a ViewHolder. A subclass that overrides linkUI
		// without calling super leaves views null.
		views = new ViewHolder(getWindow().getDecorView().findViewById(
				android.R.id.content));
	}

	protected void setListeners() {
	}

	@Deprecated
	protected void setTypeface() {
	}

	protected void setDrawables() {
		drawableManager.setActivityBackground(getWindow().getDecorView());
	}

	public abstract class BasicRequestListener<T> implements
			ServiceCall.IRequestListener<T> {

		private String error;

		// an id of 0 leaves the error unset, so onError reports it as unhandled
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
				CustomDialogManager.showErrorDialog(BaseActivity.this, error);
				return true;
			} else {
				return false;
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MainApplication.activityResumed();
		activityVisible = true;
	}

}
