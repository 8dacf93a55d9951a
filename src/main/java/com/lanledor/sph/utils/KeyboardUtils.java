/*
 * Wires a TextView's editor action to hide the soft keyboard and then call an OnClickListener,
 * optionally giving the keyboard's action button a custom label.
 */
package com.lanledor.sph.utils;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

public class KeyboardUtils {

	/**
	 * Sentinel meaning keep the keyboard's default action label.
	 */
	public static final int NO_ACTION_ID = -2200;
	/**
	 * Action id reported when the custom label is pressed.
	 */
	public static final int IME_ACTION_ID = -2000;

	public static final void addEditorActionListenerToTextView(final Context context, TextView textView, int actionLabelId, final OnClickListener clickListener,
			final boolean submitOnlyIfDoneIsVisibleOnKeyboard) {

		if (actionLabelId != NO_ACTION_ID) {
			textView.setImeActionLabel(context.getString(actionLabelId), IME_ACTION_ID);
		}

		textView.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Soft-keyboard actions arrive with a null event; for key events only ACTION_DOWN
				// acts, so a key's up event does not submit a second time.
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {

					// With the flag set only IME_ACTION_DONE submits; the custom label reports
					// IME_ACTION_ID, so it does not count.
					if (!submitOnlyIfDoneIsVisibleOnKeyboard || actionId == EditorInfo.IME_ACTION_DONE) {
						InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

						if (clickListener != null) {
							clickListener.onClick(v);
						}
					}
				}
				// the event is always reported as consumed
				return true;
			}
		});
	}

	/**
	 * No custom label, and any editor action submits.
	 */
	public static final void addEditorActionListenerToTextView(final Context context, TextView textView, final OnClickListener clickListener) {
		addEditorActionListenerToTextView(context, textView, NO_ACTION_ID, clickListener, false);
	}

}
