/*
 * A progress dialog that starts a CancelThread when shown and calls its onInterrupt when the user
 * cancels the dialog. One constructor uses the spinner_title string as the message and the other
 * takes the caller's message; both ignore touches outside the dialog.
 */
package com.lanledor.sph.ui.dialogs;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lanledor.mobile.library.R;

public class ProgressDialogWithCancelableThread extends ProgressDialog {

	private CancelThread t;

	public ProgressDialogWithCancelableThread(Context context, CancelThread t) {
		super(context);

		this.t = t;

		this.setMessage(context.getString(R.string.spinner_title));

		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				t.onInterrupt();
			}
		});

		this.setCanceledOnTouchOutside(false);
	}

	public ProgressDialogWithCancelableThread(Context context, String msg,
			CancelThread t) {
		super(context);

		this.t = t;

		this.setMessage(msg);

		this.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				t.onInterrupt();
			}
		});

		this.setCanceledOnTouchOutside(false);
	}

	public void show() {
		super.show();
		// Started after super.show so the dialog is on screen before the work begins.
		t.start();
	}
}
