/*
 * Builds and shows a translucent, title-less dialog describing a TargetDescription and reports its
 * outcome to an IHomeTransienTargetsDialogManager. Both public entry points pass the target's
 * full_title as the bold message to showTransientDialog and differ only in button text: the accept
 * dialog uses the next_target string, and the commit dialog keeps the layout's own text. The OK
 * button calls OnBtnOK and the back key calls OnKeyCanceled, each after dismissing the dialog.
 */
package com.lanledor.sph.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.TargetDescription;

public final class HomeTransientTargetsDialogManager {

	private static final int layout_accept_targets_dialog = R.layout.dialog_commit_target;
	private static final int layout_commit_targets_dialog = R.layout.dialog_commit_target;

	private static final int btn_ok = R.id.btn_ok;
	private static final int txt_header = R.id.txt_header;
	private static final int txt_title = R.id.txt_title;
	private static final int txt_healthies = R.id.txt_nr_healthies;
	private static final int txt_bold_message = R.id.txt_bold_message;
	private static final int txt_message = R.id.txt_message;

	/**
	 * Looks up each view of the dialog once so that showTransientDialog can fill them.
	 */
	private static class ViewHolder {
		public Button btnOk;
		public TextView txtHealthies;
		public TextView txtMessage;
		public TextView txtBoldMessage;
		public TextView txtHeader;
		public View lay_healthies;

		public ViewHolder(Dialog dialog) {
			btnOk = (Button) dialog.findViewById(btn_ok);
			txtHealthies = (TextView) dialog.findViewById(txt_healthies);
			txtMessage = (TextView) dialog.findViewById(txt_message);
			txtBoldMessage = (TextView) dialog.findViewById(txt_bold_message);
			txtHeader = (TextView) dialog.findViewById(txt_header);
			lay_healthies = dialog.findViewById(R.id.lay_healthies);
		}
	}

	public static void ShowAcceptTargetDialog(
			final IHomeTransienTargetsDialogManager homeManager,
			TargetDescription target) {

		showTransientDialog(homeManager, target, target.full_title, homeManager
				.GetActivity().getString(R.string.next_target));

	}

	private static final void showTransientDialog(
			final IHomeTransienTargetsDialogManager homeManager,
			TargetDescription target, String boldMessage, String btnText) {

		final Dialog dialog = new Dialog(homeManager.GetActivity(),
				android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout_commit_targets_dialog);

		ViewHolder holder = new ViewHolder(dialog);

		// A null or empty status_title leaves the layout's header text in place.
		if (target.status_title != null && !target.status_title.equals(""))
			holder.txtHeader.setText(target.status_title);

		if (boldMessage == null || boldMessage.trim().equals(""))
			holder.txtBoldMessage.setVisibility(View.GONE);
		else
			holder.txtBoldMessage.setText(boldMessage);

		holder.txtMessage.setText(target.status_message);

		// A reach_points of -1 hides the whole points row; any other value is shown with a plus
		// sign, so 5 reads "+5".
		if (target.reach_points != -1)
			holder.txtHealthies.setText("+"
					+ String.valueOf(target.reach_points));
		else {
			holder.lay_healthies.setVisibility(View.GONE);
		}

		// Null keeps the button text defined in the layout.
		if (btnText != null)
			holder.btnOk.setText(btnText);

		holder.btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismisses before the callback, so the callback runs with the dialog already
				// closing.
				dialog.dismiss();
				homeManager.OnBtnOK();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Checks only the key code, not the action; returning false leaves the default key
				// handling in place.
				if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					homeManager.OnKeyCanceled();
				}
				return false;
			}
		});

		// With outside touches ignored, the dialog closes only through the OK button or the back
		// key.
		dialog.setCanceledOnTouchOutside(false);

		dialog.show();

	}

	public static void ShowCommitTargetDialog(
			IHomeTransienTargetsDialogManager homeManager, TargetDescription target) {
		showTransientDialog(homeManager, target, target.full_title, null);
	}

}
