/*
 * Builds the app's toasts, progress dialogs, item pickers and button dialogs for an Activity. Most
 * show methods follow one path: create a full-screen translucent Dialog with no title, set a
 * layout, bind its views through DialogViewHolder, and store the message (and sometimes the title)
 * in static fields. They then read the text back through GetMessage or GetTile, which swap in a
 * fallback string for blank input. Last, they wire button listeners that dismiss the dialog and
 * may call back or finish the Activity, then show the dialog. Each call overwrites the static text
 * fields, so a stale value stays there until the next call.
 */
package com.lanledor.sph.ui.dialogs;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.service.objects.PatientNotification;
import com.lanledor.sph.utils.apirater.AppirateUtils;

import java.util.ArrayList;

public class CustomDialogManager {
	/**
	 * Sentinel value meaning the caller gave no gravity, so createToast applies its own placement.
	 */
	private static final int NO_GRAVITY = -20;

	/**
	 * Shared by every show method: written just before GetMessage or GetTile reads it in the same
	 * call, and kept afterwards.
	 */
	private static String dialogMessage;
	private static String dialogTitle;
	
	private static final int layout_ok_dialog = R.layout.dialog_ok;
	/**
	 * Points at the same layout as the OK dialog; OK-cancel dialogs get their second button by
	 * making btn_cancel visible.
	 */
	private static final int layout_ok_cancel_dialog = R.layout.dialog_ok;
	private static final int layout_rate_app_dialog = R.layout.dialog_rate_app;
	
	/**
	 * Builds a toast but does not show it; with NO_GRAVITY it uses gravity 8 and halves the
	 * default offsets, so a default y offset of 100 becomes 50.
	 */
	@SuppressLint("ShowToast")
	public static Toast createToast(Context context, String msg, int duration, int gravity) {
		Toast toast = Toast.makeText(context, msg, duration);
		if(gravity != NO_GRAVITY) {
			toast.setGravity(gravity,0,0);
		} else {
			toast.setGravity(8, toast.getXOffset()/2, toast.getYOffset()/2);
		}
		// The toast's default view is cast to a LinearLayout, and its first child is taken as the
		// text view, so the text can be resized and centred.
		LinearLayout toastView = (LinearLayout) toast.getView();
		TextView toast_text = (TextView) toastView.getChildAt(0);
		toast_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dialog_text_size));
		toast_text.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

		return toast;
	}
	
	/**
	 * Convenience form that always takes the NO_GRAVITY placement path.
	 */
	public static Toast createToast(Context context, String msg, int duration) {
		return createToast(context, msg, duration, NO_GRAVITY);
	}

	/**
	 * Formats the count into a string resource and shows it as a short toast.
	 */
	public static void showHealthies(Context context, int healthies) {
		String message = context.getString(R.string.b13_page_task_submit_healthies, healthies);
		Toast toast = CustomDialogManager.createToast(context, message, Toast.LENGTH_SHORT);
		toast.show();
	}
	
	/**
	 * Creates and shows the dialog in one step; the caller keeps the returned dialog so it can
	 * dismiss it later.
	 */
	public static Dialog showProgressDialog(Context activity, String message) {
		Dialog dialog = createProgressDialog(activity, message);
		
		dialog.show();
		return dialog;
	}
		
	/**
	 * A null message hides the text view, leaving only the layout's indicator; the transparent
	 * window background lets the panel theme show only the layout itself.
	 */
	public static Dialog createProgressDialog(Context activity, String message) {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Panel);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progress_dialog);
		 
		TextView txt_message = (TextView) dialog.findViewById(R.id.txt_message);
		if(message != null) {
			txt_message.setText(message);
		} else {
			txt_message.setVisibility(View.GONE);
		}
		
		dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// Not cancelable, so neither back press nor outside touch closes it; the caller must
		// dismiss it.
		dialog.setCancelable(false);
		
		return dialog;
	}

	/**
	 * White text padded on the left, top and bottom, sized from a dimension resource, used as the
	 * custom title of list dialogs.
	 */
	private static TextView createTitleTextView(Context context, String title) {
		TextView customTitle = new TextView(context);
		customTitle.setTextColor(Color.WHITE);
		customTitle.setPadding(10, 10, 0, 10);
		customTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dialog_title_text_size));
		customTitle.setText(title);

		return customTitle;
	}

	/**
	 * The ContextThemeWrapper applies MyCustomDialog only to the builder, while the title view is
	 * built with the plain context; the listener gets the index of the tapped item.
	 */
	public static void showAlertDialogWithItems(Context context, String title, CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
		ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.MyCustomDialog);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctw);

		builder.setItems(items, onClickListener);

		AlertDialog alert = builder.create();
		alert.setCustomTitle(createTitleTextView(context, title));
		alert.show();
	}
	
	/**
	 * Same result as ShowOKDialog(activity, message): an untitled OK dialog that leaves the
	 * Activity open.
	 */
	public static void showErrorDialog(Activity activity, String message) {
		ShowOKDialog(activity, message, false);
	}
	
	public static void ShowOKDialog(Activity activity, String message) {
		ShowOKDialog(activity, message, false);
	}

	/**
	 * When closeOnOk is true, pressing OK dismisses the dialog and then finishes the Activity; a
	 * blank message is shown as the general error text.
	 */
	public static void ShowOKDialog(final Activity activity, String message, final boolean closeOnOk) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout_ok_dialog);
		
		final DialogViewHolder holder = new DialogViewHolder(dialog);
		
		// Must be set before GetMessage runs below, or the dialog would show the previous call's
		// text.
		dialogMessage = message;
		
		holder.txt_title.setVisibility(View.GONE);
		holder.txt_message.setText(GetMessage(activity));
		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				if(closeOnOk)
					activity.finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Both OK and cancel mark the rating as never to be asked again; OK also opens marketLink with
	 * an ACTION_VIEW intent.
	 */
	public static void ShowRateAppDialog(final Activity activity, String message, final String marketLink) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout_rate_app_dialog);
		
		final DialogViewHolder holder = new DialogViewHolder(dialog);
		
		dialogMessage = message;
	
		holder.txt_title.setVisibility(View.GONE);
		holder.txt_message.setText(GetMessage(activity));
		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppirateUtils.markNeverRate(activity);
				dialog.dismiss();
				
				Uri uri = Uri.parse(marketLink);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				activity.startActivity(intent);
				dialog.dismiss();
			}
		});
		
		holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppirateUtils.markNeverRate(activity);
				dialog.dismiss();
			}
		});
		
		// The later button is not in DialogViewHolder, so it is looked up directly; it records a
		// timed reminder instead of a permanent opt-out.
		dialog.findViewById(R.id.btn_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppirateUtils.markTimeRunRate(activity, true);
				dialog.dismiss();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * The message is parsed as HTML and bypasses GetMessage, so the blank-message fallback does
	 * not apply here; the title is always the new-version string.
	 */
	public static void showMarketDialog(final Activity activity, String message, final String marketUrl, final boolean closeOnOk) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout_ok_dialog);
		
		final DialogViewHolder holder = new DialogViewHolder(dialog);
		
		setTypeface(holder);
		
		dialogMessage = message;
		
		// Shows the second button, which this layout otherwise keeps hidden, as the other
		// OK-cancel methods also show.
		holder.btn_cancel.setVisibility(View.VISIBLE);
		holder.txt_title.setText(R.string.new_version);
		Linkify.addLinks(holder.txt_message, Linkify.ALL);
		holder.txt_message.setMovementMethod(LinkMovementMethod.getInstance());
		holder.txt_message.setText(Html.fromHtml(message));
		holder.btn_ok.setText(R.string.dialog_go_to_app_store);
		holder.btn_cancel.setText(R.string.dialog_market_cancel);
		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(marketUrl));
				activity.startActivity(intent);
			}
		});
		// closeOnOk acts on the cancel button in this dialog; the OK button only dismisses and
		// opens the store link.
		holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(closeOnOk) activity.finish();
			}
		});
		dialog.show();
	}

	/**
	 * A null title hides the title view; the listener is required because OK calls it without a
	 * null check.
	 */
	public static void ShowOKDialogWithCustomListener(final Activity activity, String title, String message, final View.OnClickListener listener) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout_ok_dialog);
		
		final DialogViewHolder holder = new DialogViewHolder(dialog);
		
		setTypeface(holder);
		
		dialogMessage = message;
		
		if(title == null) {
			holder.txt_title.setVisibility(View.GONE);
		} else {
			holder.txt_title.setText(title);
		}
		holder.txt_message.setText(GetMessage(activity));
		// The caller's listener runs while the dialog is still showing, and the dialog is
		// dismissed afterwards.
		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Only web URLs in the message become clickable; the title is always hidden.
	 */
	public static void ShowOKLinkifiedDialog(final Activity activity, String message, final boolean closeOnOk) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout_ok_dialog);
		
		final DialogViewHolder holder = new DialogViewHolder(dialog);
		
		setTypeface(holder);
		
		dialogMessage = message;
		
		String textMessage = GetMessage(activity);
	    // The text is wrapped in a SpannableString so Linkify can attach URL spans, and
	    // LinkMovementMethod makes those spans respond to taps.
	    SpannableString spannableString = new SpannableString(textMessage);
	    Linkify.addLinks(spannableString, Linkify.WEB_URLS);
	    
	    holder.txt_title.setVisibility(View.GONE);
	    holder.txt_message.setText(spannableString);
	    holder.txt_message.setMovementMethod(LinkMovementMethod.getInstance());
		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				if(closeOnOk)
					activity.finish();
			}
		});
		dialog.show();
	}
	
	/**
	 * Neither button finishes the Activity in this form.
	 */
	public static void ShowOKCancelDialog(final Activity activity, String message, final IDIalogResult action) {
		ShowOKCancelDialog(activity, message, action, false, false);
	}
	
	/**
	 * Each button dismisses first, then calls its action callback, then finishes the Activity if
	 * its flag is set, so the callback runs before finish.
	 */
	public static void ShowOKCancelDialog(final Activity activity, String message, final IDIalogResult action, final boolean closeOnOk, final boolean closeOnCancel) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout_ok_cancel_dialog);
		
		final DialogViewHolder holder = new DialogViewHolder(dialog);
		
		setTypeface(holder);
		
		dialogMessage = message;
		
		holder.txt_title.setVisibility(View.GONE);
		holder.txt_message.setText(GetMessage(activity));
		holder.btn_cancel.setVisibility(View.VISIBLE);
		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				action.ActionOK();
				
				if(closeOnOk)
					activity.finish();
			}
		});
		holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				action.ActionCancel();
				
				if(closeOnCancel)
					activity.finish();
			}
		});
		
		dialog.show();
	}
	
	/**
	 * OK is relabelled with the use-this string and cancel with the fix-it string, mapping to
	 * ActionOK and ActionCancel.
	 */
	public static void ShowDeltaWarningDialog(final Activity activity, String message, final IDIalogResult action){
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout_ok_dialog);
		
		final DialogViewHolder holder = new DialogViewHolder(dialog);	
		
		setTypeface(holder);
		// Outside touches are ignored, but a back press can still cancel the dialog, and then
		// neither callback runs.
		dialog.setCanceledOnTouchOutside(false);
		dialogMessage = message;

		holder.btn_cancel.setVisibility(View.VISIBLE);
		holder.btn_ok.setText(R.string.use_this);
		holder.btn_cancel.setText(R.string.fix_it);
		holder.txt_title.setVisibility(View.GONE);
		holder.txt_message.setText(GetMessage(activity));
		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				action.ActionOK();
			}
		});
		holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				action.ActionCancel();
			}
		});
		dialog.show();
	}

	/**
	 * Passes 0 for the icon and leaves the Activity open after OK.
	 */
	public static void ShowOKTitledDialog(final Activity activity, String title, String message) {
		ShowOKTitledDialog(activity, title, 0, message, false);
	}

	public static void ShowOKTitledDialog(final Activity activity, String title, int iconResource, String message) {
		ShowOKTitledDialog(activity, title, iconResource, message, false);
	}

	/**
	 * A blank title falls back to the general error string and a blank message falls back to the
	 * general fallout error string.
	 */
	public static void ShowOKTitledDialog(final Activity activity, String title, int iconResource, String message, final boolean closeOnOk) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout_ok_dialog);
		
		final DialogViewHolder holder = new DialogViewHolder(dialog);
		
		setTypeface(holder);
		
		dialogMessage = message;
		dialogTitle = title;

		holder.txt_title.setText(GetTile(activity));
		holder.txt_message.setText(GetMessage(activity));
		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();

				if(closeOnOk)
					activity.finish();
			}
		});
		dialog.show();
	}

	
	/**
	 * Whether OK is pressed or back cancels the dialog, dismissal reaches dismissListener, so
	 * callers can react in one place.
	 */
	public static void ShowOKTitledDialog(final Activity activity, String title, String message, DialogInterface.OnDismissListener dismissListener) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout_ok_dialog);
		
		final DialogViewHolder holder = new DialogViewHolder(dialog);
		
		setTypeface(holder);
		
		dialogMessage = message;
		dialogTitle = title;

		holder.txt_title.setText(GetTile(activity));
		holder.txt_message.setText(GetMessage(activity));
		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Outside touches are ignored here, so a stray tap does not fire the dismiss listener.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(dismissListener);
		
		
		dialog.show();
	}
	
	/**
	 * Passes 0 for the icon.
	 */
	public static void ShowOKCancelTitledDialog(final Activity activity, String title, String message, boolean closeOnOk) {
		   ShowOKCancelTitledDialog(activity, title, 0, message, closeOnOk);
	}

	/**
	 * OK may finish the Activity; cancel only dismisses.
	 */
	public static void ShowOKCancelTitledDialog(final Activity activity, String title, int iconResource, String message, final boolean closeOnOk) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout_ok_cancel_dialog);
		
		final DialogViewHolder holder = new DialogViewHolder(dialog);
		
		setTypeface(holder);
		
		dialogMessage = message;
		dialogTitle = title;

		holder.txt_title.setText(GetTile(activity));
		holder.txt_message.setText(GetMessage(activity));
		holder.btn_cancel.setVisibility(View.VISIBLE);
		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				if(closeOnOk)
					activity.finish();
			}
		});
		// Cancel runs no callback and never finishes the Activity.
		holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}
	
	/**
	 * Title and message are set directly rather than through GetTile and GetMessage, so blank
	 * values show as blank.
	 */
	public static void ShowOKCancelTitledDialogWithListener(final Activity activity, String title, String message, final View.OnClickListener onOkClickListener) {
		final Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout_ok_cancel_dialog);
		
		final DialogViewHolder holder = new DialogViewHolder(dialog);
		
		setTypeface(holder);
		
		dialogMessage = message;
		dialogTitle = title;

		// The static fields are still written above, but this method does not read them back.
		holder.txt_title.setText(title);
		holder.txt_message.setText(message);
		holder.btn_cancel.setVisibility(View.VISIBLE);
		holder.btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
				if(onOkClickListener != null)
					onOkClickListener.onClick(v);
			}
		});
		holder.btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Returns the fallback when the stored message is null or only whitespace; for example, "  "
	 * trims to length 0 and yields the general fallout error string.
	 */
	private static String GetMessage(Activity activity) {
		if ((dialogMessage == null) || (dialogMessage.trim().length() == 0))
			return activity.getString(R.string.general_fallout_error);
		else
			return dialogMessage;
	}

	/**
	 * Same rule as GetMessage for the title: null or whitespace-only gives the general error
	 * string.
	 */
	private static String GetTile(Activity activity) {
		if ((dialogTitle == null) || (dialogTitle.trim().length() == 0))
			return activity.getString(R.string.general_error);
		else
			return dialogTitle;
	}
	
	/**
	 * The dialog is not shown here; it is handed, with the Activity and the list, to the
	 * controller.
	 */
	public static void showPatientNotificationsDialog(Activity activity, ArrayList<PatientNotification> patientNotifications) {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_patient_notifications);
		
		new PatientNotificationDialogController(dialog, activity, patientNotifications);
	}

	/**
	 * Like the notifications dialog, this passes the prepared dialog to its controller and does
	 * not show it here.
	 */
	public static void showAgreementDialog(Activity activity) {
		Dialog dialog = new Dialog(activity, android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_agreements);
		
		new AgreementsDialogController(activity, dialog);
	}
	
	private static final void setTypeface(DialogViewHolder holder) {
	}
	
	/**
	 * Looks up the four standard views once per dialog; if a layout lacks one of these ids, that
	 * field is null.
	 */
	private static class DialogViewHolder {
		public TextView txt_title;
		public TextView txt_message;
		public Button btn_ok;
		public Button btn_cancel;
		
		public DialogViewHolder(Dialog dialog) {
			this.txt_title = (TextView) dialog.findViewById(R.id.txt_title);
			this.txt_message = (TextView) dialog.findViewById(R.id.txt_message);
			this.btn_ok = (Button) dialog.findViewById(R.id.btn_ok);
			this.btn_cancel = (Button) dialog.findViewById(R.id.btn_cancel);
		}
	}
}
