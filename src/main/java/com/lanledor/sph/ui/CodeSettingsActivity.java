/*
 * Takes a code from the user and hands it to ServerUtils.initAppWithServer, finishing once the
 * server setup succeeds. Leaving the screen is signalled to others through Storage.returner.
 * onCreate shows the version line, prefills any stored base code, and shows Cancel only when
 * Storage already has a stored URL. Confirm can come from the button or from the keyboard action.
 * Back and Cancel both leave through checkExit.
 */
package com.lanledor.sph.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.storage.ReturnTypes;
import com.lanledor.sph.storage.Storage;
import com.lanledor.sph.ui.dialogs.CustomDialogManager;
import com.lanledor.sph.utils.ServerUtils;
import com.lanledor.sph.utils.UsernameLoader;
import com.lanledor.sph.utils.Utils;

public class CodeSettingsActivity extends BaseActivity {

	private TextView txt_settings_insert;
	private TextView txt_settings_insert_info;
	EditText edt_code;
	Button btn_confirm;
	Button btn_cancel;
	ImageView img_logo;
	private TextView txt_version;

	String strCode;

	OnBtnConfirmClickListner confirmClickListener;

	String baseUrl;
	Dialog dialog;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.code_settings);
		Utils.SetLogo(img_logo, this);

		txt_version.setText(String.valueOf("v. " + Storage.GetAppVesion(this) + " Rev "
				+ getString(R.string.revision_value)));

		confirmClickListener = new OnBtnConfirmClickListner();
		btn_confirm.setOnClickListener(confirmClickListener);
		// With no stored URL, Cancel is hidden and returner becomes KILL_APPLICATION. Otherwise
		// returner is RETURN_NORMAL and Cancel leaves through checkExit.
		if (!Storage.HasStoredUrl(this)) {
			btn_cancel.setVisibility(View.GONE);
			Storage.returner = ReturnTypes.KILL_APPLICATION;

		} else {
			Storage.returner = ReturnTypes.RETURN_NORMAL;
			btn_cancel.setVisibility(View.VISIBLE);
			btn_cancel.setOnClickListener(new OnBtnCancelClickListner());
		}

		// Caps typing at 10 characters. Together with the 4-character minimum in the confirm
		// listener, a code that goes to the server is 4 to 10 characters after trimming.
		InputFilter[] FilterArray = new InputFilter[1];
		FilterArray[0] = new InputFilter.LengthFilter(10);

		edt_code.setFilters(FilterArray);

		edt_code.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// A null event means an IME action button and confirms at once. A hardware key
				// confirms only on ACTION_DOWN, so one press does not also fire on key up.
				// Returning true consumes the action either way.
				if (event == null) {
					confirmClickListener.onClick(v);
				} else {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						confirmClickListener.onClick(v);
					}
				}

				return true;
			}
		});

		Storage.GetBaseCode(this);
		// A stored base code is shown for editing. Otherwise Utils.checkIfFirstTime handles the
		// first-run case.
		if (Storage.GetBaseCode(this)) {
			edt_code.setText(Storage.BASE_CODE);
		} else {
			Utils.checkIfFirstTime(this);
		}
	}

	@Override
	protected void linkUI() {

		txt_settings_insert = (TextView) findViewById(R.id.txt_settings_insert);
		txt_settings_insert_info = (TextView) findViewById(R.id.txt_settings_insert_info);
		edt_code = (EditText) findViewById(R.id.edt_code);
		btn_confirm = (Button) findViewById(R.id.btn_confirm);
		btn_cancel = (Button) findViewById(R.id.btn_cancel);
		img_logo = (ImageView) findViewById(R.id.img_logo);
		txt_version = (TextView) findViewById(R.id.txt_version);
	}

	public boolean isTablet(Context context) {
		// Large or xlarge screens count as tablets.
		boolean xlarge = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE);
		boolean large = ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE);
		return (xlarge || large);
	}

	@Override
	public void onResume() {
		// Each resume resets returner to RETURN_NORMAL before the base class runs.
		Storage.returner = ReturnTypes.RETURN_NORMAL;
		super.onResume();
	}

	/**
	 * When closeAfter is true, no dialog is shown and the screen leaves through checkExit. When it
	 * is false, an OK dialog shows the message.
	 */
	private void ShowMessageDialog(String contentMessge, boolean closeAfter) {
		if (closeAfter) {
			checkExit();
		} else {
			CustomDialogManager.ShowOKDialog(this, contentMessge, closeAfter);
		}
	}

	private void checkExit() {
		// With no base code stored, returner is set to KILL_LOGIN before finishing, so screens
		// that read Storage.returner see it.
		if (!Storage.GetBaseCode(this)) {
			Storage.returner = ReturnTypes.KILL_LOGIN;
		}
		finish();
	}

	@Override
	public void onBackPressed() {
		checkExit();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private class OnBtnCancelClickListner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			checkExit();
		}
	}

	private class OnBtnConfirmClickListner implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			String strMsg = "";

			// The input is trimmed first. If a base code is stored and the entry differs from it,
			// the saved username is deleted.
			strCode = edt_code.getText().toString().trim();
			if (strCode != null & Storage.BASE_CODE != null
					& !strCode.equals(Storage.BASE_CODE)) {
				UsernameLoader.getInstance(getApplicationContext()).deleteUsername();
			}

			// For example, "abc" (length 3) shows the length error dialog, while "abcd" goes on to
			// server setup.
			if (strCode.length() < 4) {
				strMsg = getString(R.string.page_settings_error_code_lenght);
				ShowMessageDialog(strMsg, false);
			} else {
				ServerUtils.initAppWithServer(CodeSettingsActivity.this, strCode,
						new ServerUtils.OnServerInitiated() {

							@Override
							public void onInitSuccess() {
								// The logo is reloaded once setup succeeds, and then the screen
								// closes.
								Utils.SetLogo(img_logo, CodeSettingsActivity.this);
								finish();
							}
						}, true);

			}
		}
	}
}
