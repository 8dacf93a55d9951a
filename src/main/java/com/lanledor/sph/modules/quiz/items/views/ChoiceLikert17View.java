/*
 * Shows the chosen value of a rating question as a compact row instead of radio buttons.
 * buildQuestionView inflates a value layout, an image plus a text, keeps it hidden and makes
 * questionLayout clickable; setOnClickListener hands taps on it to the caller. update resets the
 * background and, when given a valid index, shows that answer's text and loads its image through
 * the ImageLoader. answers and image_urls are read by the same index.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.QQRangeToNodeLinker;
import com.lanledor.sph.utils.ImageLoader;

public class ChoiceLikert17View extends ChoiceItemView {

	private ImageView		img_val;

	private LinearLayout	valueLayout;

	private TextView		txt_val;

	private String[]		image_urls;


	public ChoiceLikert17View(Activity activity, String[] answers,
			String[] image_urls, int[] sortid) {
		super(activity, answers, sortid);

		this.image_urls = image_urls;
	}

	@Override
	protected void buildQuestionView() {

		LayoutInflater l = (LayoutInflater) activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

		// Inflated with no parent, so explicit layout params are set below.
		valueLayout = (LinearLayout) l.inflate(R.layout.quiz_controls_likert,
				null);

		valueLayout.setPadding(0, 0, 0, 0);

		valueLayout.setMinimumHeight(0);

		img_val = (ImageView) valueLayout.findViewById(R.id.img_val);
		txt_val = (TextView) valueLayout.findViewById(R.id.txt_val);
		LinearLayout.LayoutParams layParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layParams.setMargins(this.answerLeftMargin, 0, 0, 0);
		valueLayout.setLayoutParams(layParams);

		questionLayout.addView(valueLayout);

		// Stays hidden until update receives an index other than -1.
		valueLayout.setVisibility(View.GONE);

		questionLayout.setClickable(true);
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.questionLayout.setOnClickListener(listener);
	}

	/**
	 * -1 means nothing is selected: only the background is reset and the value row is left as it
	 * was. Any other index must be valid for both answers and image_urls.
	 */
	public void update(int selectedIndex, ImageLoader imageLoader) {

		if (questionLayout != null) {
			questionLayout.setBackgroundColor(listItemBackgroundColor);
		}

		if (selectedIndex != -1) {
			valueLayout.setVisibility(View.VISIBLE);

			txt_val.setText(answers[selectedIndex]);
			img_val.setTag(image_urls[selectedIndex]);
			imageLoader.DisplayImage(image_urls[selectedIndex], activity, img_val);
		}
	}

	public QQRangeToNodeLinker getNodeLinker(String value) {
		// The linker gets the value text and the clickable questionLayout together with the given
		// value.
		return new QQRangeToNodeLinker(txt_val, questionLayout, value);
	}


}
