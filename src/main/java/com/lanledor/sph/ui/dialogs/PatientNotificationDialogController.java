/*
 * Pages through a list of patient notifications shown in a caller-supplied dialog, one at a time,
 * by currentIndex. The constructor finds the views, attaches listeners and shows the first item,
 * so the list must not be empty. Each notification has a "remind me later" checkbox. When the user
 * leaves a notification with it unchecked, its index goes into notificationsToDismiss, and closing
 * the dialog sends one dismiss request per collected index to the server. Any dismissal of the
 * dialog stops the image loader.
 */
package com.lanledor.sph.ui.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.Logger;
import com.lanledor.sph.service.objects.PatientNotification;
import com.lanledor.sph.service2.EServerRequest;
import com.lanledor.sph.service2.ServiceCall;
import com.lanledor.sph.storage.ContentManager.DocumentsManager;
import com.lanledor.sph.utils.DownloadImageWithMemoryCache;
import com.lanledor.sph.utils.TouchAreaExtend;
import com.lanledor.view.FloatingImageView;

import java.util.ArrayList;

public class PatientNotificationDialogController {

	private Dialog dialog;
	private ArrayList<PatientNotification> patientNotifications;
	private int currentIndex;
	/**
	 * Furthest index reached so far, used to restore the checkbox when moving forward again.
	 */
	private int lastVisitedIndex;
	
	private final int notificationImageSize;

	private Button btn_next, btn_previous, btn_link1;
	private ImageButton btn_close;
	private TextView tv_header, tv_message;
	private TextView tv_notification_text;
	private ImageView iv_notification_image;
	private ViewGroup lay_text_content;
	private ScrollView scroll_view;

	private Activity activity;

	private int nrNotifications;

	/**
	 * Holds indices, not notification ids, of the items to dismiss on close; kept free of
	 * duplicates.
	 */
	private ArrayList<Integer> notificationsToDismiss;
	private DownloadImageWithMemoryCache imageLoader;

	private CheckBox cb_remind_me_later;
	private ServiceCall.IRequestListener<Object> requestListener;

	public PatientNotificationDialogController(Dialog dialog, Activity activity,
			ArrayList<PatientNotification> patientNotifications) {
		this.dialog = dialog;
		this.activity = activity;
		notificationsToDismiss = new ArrayList<Integer>();
		lastVisitedIndex = 0;
		this.patientNotifications = patientNotifications;
		notificationImageSize = activity.getResources().getDimensionPixelSize(R.dimen.notification_image_size);

		// linkUI must run first because the listeners and init use the fields it fills; the dialog
		// is shown only after its first notification is filled in.
		linkUI();
		setListeners();
		setupRequestListener();
		init();
		dialog.show();
		TouchAreaExtend.extendTouchArea(btn_next);
	}

	private void init() {
		imageLoader = DownloadImageWithMemoryCache.getInstance(activity);
		// With a single notification the navigation buttons keep their layout state; otherwise
		// next is shown and previous hidden, since paging starts at index 0.
		if (patientNotifications.size() != 1) {
			btn_next.setText(activity.getString(R.string.btn_next));
			btn_next.setVisibility(View.VISIBLE);
			btn_previous.setText(activity.getString(R.string.btn_previous));
			btn_previous.setVisibility(View.INVISIBLE);
		}

		showPatientNotification(patientNotifications.get(0));
	}

	private void setupRequestListener() {
		// Responses to dismiss requests are not acted on; onError returns false.
		requestListener = new ServiceCall.IRequestListener<Object>() {

			@Override
			public void onSucces(Object objct) {

			}

			@Override
			public boolean onError() {
				return false;
			}

		};
	}

	private void showPatientNotification(PatientNotification patientNotification) {
		// Recomputed on each display so the counter reflects the list's current size.
		nrNotifications = patientNotifications.size();
		iv_notification_image.setVisibility(View.GONE);
		tv_header.setText(patientNotification.getHeader());
		String imageUrl = patientNotification.getImage();
		tv_notification_text.setText(Html.fromHtml(patientNotification
				.getText()));
		
		if (imageUrl != null && !imageUrl.equals("")) {
			iv_notification_image.setVisibility(View.VISIBLE);
			// Clears the last notification's picture so it does not linger while the new one
			// loads.
			iv_notification_image.setImageDrawable(null);
			
			Logger.d("loading", imageUrl);
			// The view from the layout must be a FloatingImageView for the cast that follows this
			// load.
			imageLoader.loadSingleDrawable(imageUrl, iv_notification_image);
			((FloatingImageView)iv_notification_image).attachTextView(tv_notification_text);
		}

		// The counter is one-based: index 0 of a three-item list passes 1 and 3 to the
		// message_index string.
		tv_message.setText(activity.getString(R.string.message_index,
				currentIndex + 1, nrNotifications));

		if (isLink1Valid(patientNotification.getLink1())) {
			btn_link1.setVisibility(View.VISIBLE);
			btn_link1.setText(patientNotification.getLink1Text());
		} else {
			btn_link1.setVisibility(View.GONE);
		}

	}

	/**
	 * Accepts only non-empty values starting with "http", which also covers "https".
	 */
	private boolean isLink1Valid(String link1) {
		if (link1 != null && !link1.equals("") && link1.startsWith("http")) {
			return true;
		}

		return false;
	}

	private void linkUI() {
		this.btn_next = (Button) dialog.findViewById(R.id.btn_next);
		this.tv_header = (TextView) dialog.findViewById(R.id.tv_header);
		this.tv_notification_text = (TextView) dialog
				.findViewById(R.id.tv_notification_text);
		this.iv_notification_image = (ImageView) dialog
				.findViewById(R.id.iv_notification_image);
		this.tv_message = (TextView) dialog.findViewById(R.id.tv_message);

		this.btn_link1 = (Button) dialog.findViewById(R.id.btn_link1);

		this.btn_close = (ImageButton) dialog.findViewById(R.id.btn_dismiss);

		this.cb_remind_me_later = (CheckBox) dialog
				.findViewById(R.id.cb_remind_me_later);
		this.btn_previous = (Button) dialog.findViewById(R.id.btn_previous);

		this.scroll_view = (ScrollView) dialog.findViewById(R.id.scroll_view);
		this.lay_text_content = (ViewGroup) dialog
				.findViewById(R.id.lay_text_content);

	}

	/**
	 * Next shows while a later item exists and previous while an earlier one does; INVISIBLE keeps
	 * the buttons' space in the layout.
	 */
	private void showOrHideNextAndPrevious() {
		if (currentIndex < nrNotifications - 1) {
			btn_next.setVisibility(View.VISIBLE);
		} else {
			btn_next.setVisibility(View.INVISIBLE);
		}

		if (currentIndex > 0) {
			btn_previous.setVisibility(View.VISIBLE);
		} else {
			btn_previous.setVisibility(View.INVISIBLE);
		}
	}

	private void loadNextNotification() {
		if (currentIndex < patientNotifications.size() - 1) {
			currentIndex++;

			// A revisited index that was not marked for dismissal gets the box checked again, and
			// a first visit starts unchecked. Example: after reaching index 2 and going back to 1,
			// moving to 2 restores the check unless 2 is in the dismiss list.
			if (currentIndex <= lastVisitedIndex
					&& !notificationsToDismiss
							.contains(Integer.valueOf(currentIndex))) {
				cb_remind_me_later.setChecked(true);
			} else {
				cb_remind_me_later.setChecked(false);
			}
			if (lastVisitedIndex < currentIndex) {
				lastVisitedIndex = currentIndex;
			}

			showPatientNotification(patientNotifications.get(currentIndex));
			showOrHideNextAndPrevious();
		}
	}

	private void loadPreviousNotification() {
		// The previous button is invisible at index 0, and the range check below still guards the
		// list access.
		currentIndex--;

		// Any earlier index has already been visited, so the box is checked unless that index is
		// marked for dismissal.
		if (!notificationsToDismiss.contains(Integer.valueOf(currentIndex))) {
			cb_remind_me_later.setChecked(true);
		} else {
			cb_remind_me_later.setChecked(false);
		}

		if (currentIndex >= 0 && currentIndex < patientNotifications.size()) {
			showPatientNotification(patientNotifications.get(currentIndex));
			showOrHideNextAndPrevious();
		}
	}

	/**
	 * Records the choice for the notification still on screen, so every listener calls it before
	 * the index changes.
	 */
	private void addOrRemoveNotificationFromDismissList() {
		// if checkbox is checked = remind me later
		if (!cb_remind_me_later.isChecked()) {
			addNotificationForDismiss(currentIndex);
		} else {
			removeNotificationForDismiss(currentIndex);
		}
	}

	private final void addNotificationForDismiss(int notificationIndex) {
		if (!notificationsToDismiss
				.contains(Integer.valueOf(notificationIndex))) {
			notificationsToDismiss.add(Integer.valueOf(notificationIndex));
		}
	}

	private final void removeNotificationForDismiss(int notificationIndex) {
		if (notificationsToDismiss.contains(Integer.valueOf(notificationIndex))) {
			// Passes an Integer so the list removes by value; remove(int) would remove by
			// position.
			notificationsToDismiss.remove(Integer.valueOf(notificationIndex));
		}

	}

	private void setListeners() {
		this.btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addOrRemoveNotificationFromDismissList();
				loadNextNotification();
			}
		});
		this.btn_previous.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addOrRemoveNotificationFromDismissList();
				loadPreviousNotification();
			}
		});
		this.btn_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addOrRemoveNotificationFromDismissList();
				// The current notification's choice is recorded first so that it is included in
				// the requests.
				for (Integer notification : notificationsToDismiss) {
					dismissNotification(notification);
				}
				dialog.dismiss();

			}
		});

		btn_link1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the notification on screen at the moment of the click.
				PatientNotification patientNotification = patientNotifications
						.get(currentIndex);
				DocumentsManager.getInstance().openPatientNotificationLink(
						activity, patientNotification.getLink1());

			}
		});

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Runs for every way the dialog closes, so image loading stops however it goes
				// away.
				if (imageLoader != null) {
					imageLoader.stop();
				}
			}
		});
	}

	/**
	 * Maps the stored index to the notification's id and sends it as the single string argument of
	 * a DISMISS_PATIENT_NOTIFICATION request.
	 */
	private void dismissNotification(int notificationIndex) {
		if (currentIndex < patientNotifications.size()) {
			int notificationId = patientNotifications.get(notificationIndex)
					.getId();
			ServiceCall.sendRequest(requestListener, activity,
					EServerRequest.DISMISS_PATIENT_NOTIFICATION, false,
					new String[] { Integer.toString(notificationId) });
		}
	}

	/**
	 * Removes the current item and closes the dialog if none remain or the index now runs past the
	 * end; otherwise steps back one so loadNextNotification shows the item that moved into its
	 * place. With three items at index 1, removal leaves two, the index drops to 0, and loadNext
	 * shows the former third item at index 1. At index 2 of three, the index equals the new size
	 * and the dialog closes.
	 */
	private void onNotificationDimissed() {
		patientNotifications.remove(currentIndex);
		nrNotifications = patientNotifications.size();

		if (nrNotifications == 0 || currentIndex >= nrNotifications) {
			dialog.dismiss();
		} else {
			currentIndex = currentIndex - 1;
			loadNextNotification();
		}
	}

}
