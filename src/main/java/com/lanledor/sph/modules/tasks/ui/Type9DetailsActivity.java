/*
 * Task details page that hides its controls until the user has opened the references. Until then
 * the submit button leads to the references. On return, setPostDetails shows the controls and
 * restores the base action button.
 */
package com.lanledor.sph.modules.tasks.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class Type9DetailsActivity extends BaseTaskDetailsActivity implements ITasksDetailsPage {
	private boolean HadReferencesBeenRead = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Cleared before super.onCreate, so any setup done there sees the unread state.
		HadReferencesBeenRead = false;
		super.onCreate(savedInstanceState);
	}

	@Override
	public void SetActionButton() {
		// Go to references

		SetWatchContentBtn();

	}

	protected void SetWatchContentBtn() {
		btn_submit.setOnClickListener(new OnReferencesClicListner());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		setPostDetails();
	}

	@Override
	public void GoToReferencespage() {
		// Set before calling super, so setPostDetails sees it when the references page returns.
		HadReferencesBeenRead = true;
		super.GoToReferencespage();

	}

	@Override
	public void setPostDetails() {
		// With no controls layout nothing changes, including the button listener.
		if (lay_controls != null) {
			if (HadReferencesBeenRead) {
				lay_controls.setVisibility(View.VISIBLE);
				super.SetActionButton();
			} else {
				lay_controls.setVisibility(View.GONE);
				SetWatchContentBtn();
			}
		}
	}
}
