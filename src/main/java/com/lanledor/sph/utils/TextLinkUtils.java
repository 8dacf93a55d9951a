package com.lanledor.sph.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.view.View;
import android.widget.TextView;

import com.lanledor.view.utils.NonUnderlinedClickableSpan;

/**
 * Turns part of a TextView's text into a link that runs a callback.
 */
public class TextLinkUtils {

	public interface OnClickListener {
		void onClick();
	}

	/**
	 * Makes the last occurrence of clickableText in view's text a link, in the link color and
	 * without underline, and makes the view handle link touches. Does nothing when the text
	 * doesn't contain clickableText. Spans already on the text are kept.
	 */
	public static void clickifyFinal(TextView view, String clickableText, final OnClickListener listener) {
		if (view == null || clickableText == null || clickableText.length() == 0) {
			return;
		}
		CharSequence text = view.getText();
		int start = text.toString().lastIndexOf(clickableText);
		if (start < 0) {
			return;
		}
		int end = start + clickableText.length();

		NonUnderlinedClickableSpan span = new NonUnderlinedClickableSpan(view.getContext()) {

			@Override
			public void onClick(View widget) {
				if (listener != null) {
					listener.onClick();
				}
			}
		};

		Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text);
		spannable.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		view.setText(spannable, TextView.BufferType.SPANNABLE);

		// Links only react to touches with a link movement method.
		MovementMethod movementMethod = view.getMovementMethod();
		if (!(movementMethod instanceof LinkMovementMethod)) {
			view.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}
}
