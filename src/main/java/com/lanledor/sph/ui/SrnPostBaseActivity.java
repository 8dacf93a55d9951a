/*
 * Shared base for the post forms. onCreate inflates post_to_srn, and linkUI binds its header,
 * group, title, message and button views to protected fields. setListeners wires only the cancel
 * button. Subclasses attach their own create handler and call validateInputs before sending.
 */
package com.lanledor.sph.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;

public abstract class SrnPostBaseActivity<T> extends SingleRequestSuportActivity<T> {
	protected TextView txt_header;
	protected TextView txt_page_title;

	protected TextView txt_group;
	protected FrameLayout lay_group;
	protected TextView txt_group_value;

	protected TextView txt_post_title;
	protected EditText edt_title;

	protected TextView txt_message;
	protected EditText edt_message;

	protected Button btn_create;
	protected Button btn_cancel;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Subclasses use the protected view fields only after this call, because those views
		// belong to this layout.
		setContentView(R.layout.post_to_srn);

	};

	protected void linkUI() {
		txt_header = (TextView) findViewById(R.id.txt_header);

		txt_group = (TextView) findViewById(R.id.txt_group);
		lay_group = (FrameLayout) findViewById(R.id.lay_group);
		txt_group_value = (TextView) findViewById(R.id.txt_group_value);

		txt_post_title = (TextView) findViewById(R.id.txt_post_title);
		edt_title = (EditText) findViewById(R.id.edt_title);

		txt_message = (TextView) findViewById(R.id.txt_message);
		edt_message = (EditText) findViewById(R.id.edt_message);

		btn_create = (Button) findViewById(R.id.btn_create);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
	};

	/**
	 * Subclasses that override this call super to keep the cancel button working.
	 */
	protected void setListeners() {
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	};

	/**
	 * Checks the group (only when checkGroup is true), then the message, then the title, each
	 * after trimming. It shows a toast only for the first blank field: for example, a blank
	 * message and a blank title give just the missing-message toast and return false. It returns
	 * true only when every checked field has text.
	 */
	protected boolean validateInputs(boolean checkGroup) {
		if (checkGroup && txt_group_value.getText().toString().trim().length() == 0) {
			CustomDialogManager.createToast(this, getString(R.string.page_post_to_srn_validation_err_no_group), Toast.LENGTH_LONG).show();
		} else if (edt_message.getText().toString().trim().length() == 0) {
			CustomDialogManager.createToast(this, getString(R.string.page_post_to_srn_validation_err_no_mesage), Toast.LENGTH_LONG).show();
		} else if (edt_title.getText().toString().trim().length() == 0) {
			CustomDialogManager.createToast(this, getString(R.string.page_post_to_srn_validation_err_no_title), Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
	}
}
