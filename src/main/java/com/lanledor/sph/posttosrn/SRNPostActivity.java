/*
 * Lets a user registered with SRN post a topic about one object, keeping the flow's state in the
 * static fields of SRNPostController. onCreate checks that state and sends GET_TOPIC, and
 * onRequestSucces fills the group picker and restores any saved title and message. The post button
 * checks the inputs, copies them back to the controller and sends POST_TOPIC. postTopicListener
 * records the healthies earned and shows a dialog; dismissing it marks the update as no longer
 * postable and closes the page. Users who are not registered are sent to JoinSrnActivity.
 */
package com.lanledor.sph.posttosrn;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.UpdateDetails;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.JoinSrnActivity;
import com.lanledor.sph.ui.SrnPostBaseActivity;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.pagelayout.PageHeader;

public class SRNPostActivity extends SrnPostBaseActivity<Object> {
	private ServiceCall.IRequestListener<Integer> postTopicListener;

	Dialog dialog;
	/**
	 * Group labels in the same order as SRNPostController.groupsID, so a picked index also selects
	 * the group id.
	 */
	String[] items;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// if the user is not enrolled in SRN, he will have to "JoinSRN" first
		if (!Storage.userIsSRNRegistered) {
			final Intent intent = new Intent(this, JoinSrnActivity.class);
			startActivity(intent);
			// Finishing after starting the join page means back does not return to this page.
			finish();
		} else {
			new PageHeader.Builder(this, getString(R.string.page_post_to_srn_page_title)).build();

			// An invalid controller triggers a warning dialog and the remaining setup is skipped.
			if (SRNPostController.objectID == -1 || SRNPostController.postType == null || SRNPostController.postType.equals(SrnPostType.NONE)) {
				CustomDialogManager.ShowOKDialog(this, getString(R.string.invalid_controller));
				return;
			}

			// set listeners
			btn_create.setOnClickListener(new OnBtnPostClickListner());

			// Sends the post type's index and the object id as request arguments; the reply is
			// handled in onRequestSucces.
			ServiceCall.sendRequest(requestListener, this, EServerRequest.GET_TOPIC, true, null, SRNPostController.postType.GetIndex(),
					SRNPostController.objectID);
		}
	}

	private void startSubmitOperation() {
		// Values go in the order title, message, group id. selectedGroupItem must be a valid index
		// into groupsID; onRequestSucces sets it to 0.
		String[] values = { SRNPostController.postTitle, SRNPostController.postMessage,
				String.valueOf(SRNPostController.groupsID.get(SRNPostController.selectedGroupItem)) };

		ServiceCall.sendRequest(postTopicListener, this, EServerRequest.POST_TOPIC, true, values, SRNPostController.postType.GetIndex(),
				SRNPostController.objectID);
	}

	@Override
	protected void setupRequestListeners() {
		super.setupRequestListeners();
		postTopicListener = new ServiceCall.IRequestListener<Integer>() {

			@Override
			public boolean onError() {
				return false;
			}

			@Override
			public void onSucces(Integer results) {
				// A null result still shows the dialog, with healthies -1, but leaves hasPosted
				// and Storage.returner unchanged.
				if (results != null) {
					SRNPostController.healthies = results.intValue();
					SRNPostController.hasPosted = true;
					// Screens returned to read this flag; TaskListActivity, for example, refetches
					// its tasks in onRestart or onActivityResult.
					Storage.returner = ReturnTypes.RETURN_WITH_REFRESH;
				} else {
					SRNPostController.healthies = -1;
				}

				ShowConfirmDialog();
			}
		};
	}

	private void ShowConfirmDialog() {
		// normal message
		String mess = String.format(getString(R.string.dialog_post_you_earned), SRNPostController.healthies);

		CustomDialogManager.ShowOKTitledDialog(this, getString(R.string.dialog_post_message_posted), mess, new DialogInterface.OnDismissListener() {

			// once dismissed, posting for this object is disabled and the page closes
			@Override
			public void onDismiss(DialogInterface arg0) {
				// Marks the update as not postable; the page then closes.
				SetSrnField(SRNPostController.objectID, false);

				btn_create.setVisibility(View.INVISIBLE);
				finish();
			}
		});
	}

	private void SetSrnField(int objectID, boolean value) {
		// Linear scan that changes only the first update whose Id matches; with no match nothing
		// changes.
		for (UpdateDetails item : Storage.updates) {
			if (item.Id == objectID) {
				item.can_post_to_srn = value;
				break;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes an app-wide close request on by closing this page as well.
		if (Storage.returner.equals(ReturnTypes.KILL_APPLICATION)) {
			finish();
		}
	}

	@Override
	protected void onRequestSucces(Object notes) {
		// The response object is not read; the group lists are read from SRNPostController.
		if (SRNPostController.groupsID == null || SRNPostController.groupsID.size() == 0) {
			CustomDialogManager.ShowOKDialog(this, getString(R.string.page_updates_error_get_default));
		} else {
			items = new String[SRNPostController.groupsID.size()];

			for (int i = 0; i < SRNPostController.groupsID.size(); i++) {
				// groupsName must hold at least as many entries as groupsID.
				items[i] = SRNPostController.groupsName.get(i);
			}

			// by default we will set the first item
			txt_group_value.setText(items[0]);
			SRNPostController.selectedGroupItem = 0;

			// With a single group the field looks like a plain text box and cannot be tapped.
			if (SRNPostController.groupsID.size() == 1) {
				lay_group.setBackgroundResource(R.drawable.bkg_text_box);
				lay_group.setOnClickListener(null);
			} else {
				lay_group.setBackgroundResource(R.drawable.drop_down);
				lay_group.setOnClickListener(new OnSpinnerClickListner());
			}

			// Restores text saved by an earlier attempt, trimmed, or clears the field.
			if (SRNPostController.postTitle != null && SRNPostController.postTitle.trim().length() > 0) {
				edt_title.setText(SRNPostController.postTitle.trim());
			} else {
				edt_title.setText("");
			}

			if (SRNPostController.postMessage != null && SRNPostController.postMessage.trim().length() > 0) {
				edt_message.setText(SRNPostController.postMessage.trim());
			} else {
				edt_message.setText("");
			}
		}
	}

	private class OnBtnPostClickListner implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			if (validateInputs(true)) {
				// Trimmed inputs are saved in the controller before submitting, so they can be
				// restored later.
				SRNPostController.postTitle = edt_title.getText().toString().trim();
				SRNPostController.postMessage = edt_message.getText().toString().trim();

				// start submit process
				startSubmitOperation();
			}
		}
	}

	private class OnSpinnerClickListner implements View.OnClickListener {
		@Override
		public void onClick(View arg0) {
			CustomDialogManager.showAlertDialogWithItems(SRNPostActivity.this, getString(R.string.choose_a_group), items,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int item) {
							// The dialog index selects both the label and the group id used by
							// startSubmitOperation.
							txt_group_value.setText(items[item]);
							SRNPostController.selectedGroupItem = item;
						}
					});
		}
	}
}
