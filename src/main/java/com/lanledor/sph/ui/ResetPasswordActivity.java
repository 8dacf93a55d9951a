/*
 * Collects the old password, the new password and its confirmation, then validates them when the
 * send button is pressed or the confirmation field fires an editor action. The checks run in a
 * fixed chain, and each failure shows an OK dialog with a message loaded once by initInputMessages
 * in onCreate. When every check passes, a RESET_PASSWORD request is sent with the three strings.
 * The base class calls onRequestSucces on success, which opens HomeActivity and closes this
 * screen.
 */
package com.lanledor.sph.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.ui.pagelayout.PageHeader;
import com.lanledor.sph.utils.StringUtils;

public class ResetPasswordActivity extends SingleRequestSuportActivity<Object> {

	private EditText oldPasswordEditText;

	private EditText newPasswordEditText;

	private EditText newPasswordConfirmEditText;

	private Button sendButton;

	private String passwordsDoNotMatchMessage;

	private String passwordLengthMessage;

	private TextView txt_header;

	private String passwordAlphanumericMessage;

	private String completeAllFieldsMessage;

	private String newPasswordIsTheSame;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.reset_password);

		new PageHeader.Builder(this, getString(R.string.reset_password_page_title)).hideHomeButton().build();

		// The messages must be loaded before any validation runs, because every failing check
		// shows one of them.
		initInputMessages();
	}

	@Override
	protected void linkUI() {
		oldPasswordEditText = (EditText) findViewById(R.id.old_password_edit_text);
		newPasswordEditText = (EditText) findViewById(R.id.new_password_edit_text);
		newPasswordConfirmEditText = (EditText) findViewById(R.id.new_password_confirm_edit_text);
		sendButton = (Button) findViewById(R.id.btn_send);
		txt_header = (TextView) findViewById(R.id.txt_header);

	}

	@Override
	protected void setListeners() {
		// Held in a variable so that the button and the keyboard action run the same validation
		// and send path.
		final View.OnClickListener sendClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (validateFields()) {
					// The request parameters are ordered old password, new password, confirmation.
					ServiceCall.sendRequest(requestListener, ResetPasswordActivity.this, EServerRequest.RESET_PASSWORD,
							true, new String[] { oldPasswordEditText.getText().toString(),
									newPasswordEditText.getText().toString(),
									newPasswordConfirmEditText.getText().toString() });
				}

			}
		};

		sendButton.setOnClickListener(sendClick);

		newPasswordConfirmEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Soft-keyboard actions arrive with a null event, and a hardware Enter arrives as
				// both down and up events; acting only on null or ACTION_DOWN sends once per key
				// press. Returning true consumes the action.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					sendClick.onClick(v);
				}
				return true;
			}
		});
	}

	private void initInputMessages() {
		passwordLengthMessage = getString(R.string.reset_password_password_length_message);
		passwordAlphanumericMessage = getString(R.string.reset_password_password_alphanumeric_message);
		passwordsDoNotMatchMessage = getString(R.string.reset_password_passwords_do_not_match_message);
		completeAllFieldsMessage = getString(R.string.page_login_complete);
		newPasswordIsTheSame = getString(R.string.new_password_matches_old_password);
	}

	private boolean validateFields() {
		// && short-circuits, so checks run left to right and only the first failure shows a
		// dialog. For example, "abc" entered twice fails the length check and stops there.
		return (validateAllFieldsAreCompleted() && validatePasswordLength() && validatePasswordIsAlphanumeric()
				&& validatePasswordsMatch() && validateIfNewPasswordEqualsOldPassword());
	}

	private boolean validateAllFieldsAreCompleted() {
		if (oldPasswordEditText.getText().toString().length() == 0
				|| newPasswordEditText.getText().toString().length() == 0
				|| newPasswordConfirmEditText.getText().toString().length() == 0) {
			CustomDialogManager.ShowOKDialog(this, completeAllFieldsMessage);
			return false;
		}
		return true;
	}

	private boolean validatePasswordLength() {
		// TODO: dont hardcode
		if (newPasswordEditText.getText().toString().length() < 8) {
			CustomDialogManager.ShowOKDialog(this, passwordLengthMessage);
			return false;
		}
		return true;
	}

	private boolean validatePasswordIsAlphanumeric() {
		if (!StringUtils.stringIsAlphanumeric(newPasswordEditText.getText().toString())) {
			CustomDialogManager.ShowOKDialog(this, passwordAlphanumericMessage);
			return false;
		}
		return true;
	}

	private boolean validatePasswordsMatch() {
		// Exact, case-sensitive comparison of the new password and its confirmation.
		if (!newPasswordEditText.getText().toString().equals(newPasswordConfirmEditText.getText().toString())) {
			CustomDialogManager.ShowOKDialog(this, passwordsDoNotMatchMessage);
			return false;
		}
		return true;
	}

	private boolean validateIfNewPasswordEqualsOldPassword() {
		// Runs last, so an unchanged password is reported only after the confirmation has matched.
		if (newPasswordEditText.getText().toString().equals(oldPasswordEditText.getText().toString())) {
			CustomDialogManager.ShowOKDialog(this, newPasswordIsTheSame);
			return false;
		}
		return true;
	}

	@Override
	protected void onRequestSucces(Object response) {
		Intent intent = new Intent(this, HomeActivity.class);
		// finish removes the reset screen, so back from home does not return to it.
		startActivityForResult(intent, 0);
		finish();
	}
}
