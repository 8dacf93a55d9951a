/*
 * Shows a single-choice question in which each radio button's graphic is replaced by an image
 * downloaded from the matching URL. Each button first shows the standard radio drawable. When its
 * download returns a bitmap, the button gets a state drawable: the scaled image normally, and the
 * same image with a red border when checked or pressed. image_urls is read by the same index as
 * answers.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.utils.NoCacheDownloader;
import com.lanledor.view.FRadioButton;

public class ChoiceImageView extends ChoiceItemView {

	private String image_urls[];

    /**
     * Edge length in pixels of the square each downloaded image is scaled to.
     */
    private int imageSize;

    private NoCacheDownloader downloader;

	public ChoiceImageView(Activity activity, String[] answers, String image_urls[], int[] sortid) {
		super(activity, answers, sortid);
		this.image_urls = image_urls;
		this.downloader = new NoCacheDownloader();

		this.imageSize = activity.getResources().getDimensionPixelOffset(R.dimen.radio_btn_size);
	}

	@Override
	protected void buildQuestionView() {
		this.addRadioGroup();

		valueViews = new View[answers.length];

		for (int i = 0; i < answers.length; i++) {
			// image_urls needs at least as many entries as answers, or this read fails.
			RadioButton button = this.createImageOption(answers[i], this.image_urls[i]);
			if (button != null) {
				valueViews[i] = button;
				group.addView(button);
			}
		}
	}

	/**
	 * The click listener is attached here, unlike in ChoiceItemView, where buildQuestionView
	 * attaches it. If the callback gets no bitmap, the default radio drawable stays.
	 */
	public RadioButton createImageOption(final String answer, String normalUrl) {
        final RadioButton button = new FRadioButton(activity);
        button.setPadding(checkBoxAndRadioLeft, 0, 0, 0);

        button.setButtonDrawable(R.drawable.radio_button);
		button.setText(answer);
		button.setTextAppearance(activity, optionStyle);
		RadioGroup.LayoutParams btnParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.FILL_PARENT,
					RadioGroup.LayoutParams.WRAP_CONTENT, 0);
				btnParams.setMargins(0, this.optionsTopBottomPadding,0, this.optionsTopBottomPadding);

				button.setLayoutParams(btnParams);
		button.setOnClickListener(answerListener);


        downloader.downloadBitmap(normalUrl, new NoCacheDownloader.BitmapDownloadEnd() {
            @Override
            public void run() {
                if (bitmap != null) {
                	int size = imageSize;
                    // Scales to a square of imageSize on both sides without keeping the aspect
                    // ratio.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);

                    scaledBitmap.prepareToDraw();

                    // Selected state: the image framed by a red border
                    Bitmap bitmapMutable = Bitmap.createBitmap(size, size, scaledBitmap.getConfig());
                    // A second bitmap of the same size gets the image plus a 2-pixel red stroke
                    // around its edges for the selected look.
                    Canvas canvasMut = new Canvas(bitmapMutable);
                    Paint p = new Paint();
                    p.setFilterBitmap(true);
                    p.setStyle(Paint.Style.STROKE);
                    p.setColor(Color.RED);
                    p.setStrokeWidth(2);
                    canvasMut.drawBitmap(scaledBitmap, 0, 0, p);
                    canvasMut.drawRect(new Rect(0, 0, size, size), p);

                    StateListDrawable selectBG = new StateListDrawable();
                    BitmapDrawable normalBitmap = new BitmapDrawable(activity.getResources(), scaledBitmap);
                    BitmapDrawable selectBitmap = new BitmapDrawable(activity.getResources(), bitmapMutable);
                    // A StateListDrawable uses the first state that matches; the empty state set
                    // matches everything, so it must come after checked and pressed.
                    selectBG.addState(new int[] {android.R.attr.state_checked}, selectBitmap);
                    selectBG.addState(new int[] {android.R.attr.state_pressed}, selectBitmap);
                    selectBG.addState(new int[0], normalBitmap);
                    button.setButtonDrawable(selectBG);
                }
            }
        });

        return button;
	}



}
