/*
 * Builds a Likert-scale choice question: a radio group of answer options, each with an optional
 * downloaded icon, laid over a column of value labels. buildQuestionView reads the dimension
 * resources first, because createOption sizes each button with height and every value row uses the
 * same height, so each row lines up with its option. addRadioGroup creates secondLayout with the
 * group inside it, and buildQuestionView later inserts the value column at index 0 of that layout
 * so it is drawn beneath the group.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.utils.NoCacheDownloader;

public class ChoiceLikertView extends ChoiceItemView {

    /**
     * Icon URLs read by index alongside answers, so the array needs at least answers.length
     * entries.
     */
    private String[] image_urls;


    /**
     * Labels for the background scale, one row each; its length may differ from the number of
     * answers.
     */
    private String[] values;


    /**
     * Row height in pixels, set at the start of buildQuestionView; createOption reads it, so a
     * button created before that gets height 0.
     */
    private int height;

    /**
     * Left margin applied to each value row's line.
     */
    private int margin;


    /**
     * Holds both the radio group and the value column; created in addRadioGroup.
     */
    RelativeLayout secondLayout;
    RelativeLayout.LayoutParams groupParams;

    /**
     * Only stores the arrays; nothing is built until buildQuestionView runs.
     */
    public ChoiceLikertView(Activity activity, String[] answers, String[] image_urls,
                            String[] values, int[] answerIds) {
        super(activity, answers, answerIds);
        this.image_urls = image_urls;
        this.values = values;

    }


    protected void buildQuestionView() {

        Resources res = activity.getResources();
        height = res.getDimensionPixelSize(R.dimen.choice_image_height);
        margin = res.getDimensionPixelSize(R.dimen.choice_image_padding);

        // One slot per answer, each filled with that answer's radio button.
        valueViews = new View[answers.length];

        addRadioGroup();

        for (int i = 0; i < answers.length; i++) {
            RadioButton button = createOption(answers[i], image_urls[i]);
            valueViews[i] = button;
            group.addView(button);
            button.setOnClickListener(answerListener);
        }

        // The value column fills secondLayout, and each row has the same height as a button, so
        // row i sits behind option i.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout layNums = new LinearLayout(activity);
        layNums.setOrientation(LinearLayout.VERTICAL);
        RelativeLayout.LayoutParams layNumsParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        layNums.setLayoutParams(layNumsParams);

        for (int i = 0; i < values.length; i++) {
            // Inflated with a null parent, so lay has no LinearLayout.LayoutParams until addView
            // below creates default ones; the casts that change height and margins therefore come
            // after addView.
            LinearLayout lay = (LinearLayout) inflater.inflate(R.layout.quiz_back_element, null);
            TextView txt_num = (TextView) lay.findViewById(R.id.txt_num);
            // values[i] is already a String; String.valueOf shows a null entry as the text "null".
            txt_num.setText(String.valueOf(values[i]));

            layNums.addView(lay);
            FrameLayout line = (FrameLayout) lay.findViewById(R.id.line);

            // The first row's line gets a top margin and the last row's line a bottom margin; with
            // a single value, both apply to the same row.
            if (i == values.length - 1) {
                int bottom = activity.getResources().getDimensionPixelOffset(R.dimen.choice_likert_padding);
                ((LinearLayout.LayoutParams) line.getLayoutParams()).bottomMargin = bottom;
            }
            if (i == 0) {
                int top = activity.getResources().getDimensionPixelOffset(R.dimen.choice_likert_padding);
                ((LinearLayout.LayoutParams) line.getLayoutParams()).topMargin = top;
            }

            ((LinearLayout.LayoutParams) line.getLayoutParams()).leftMargin = margin;
            ((LinearLayout.LayoutParams) lay.getLayoutParams()).height = height;
            ((LinearLayout.LayoutParams) lay.getLayoutParams()).setMargins(0, 0, 0, 0);
        }

        // The value scale goes behind the radio group
        secondLayout.addView(layNums, 0);
    }


    public void addRadioGroup() {

        // Full-size container placed in questionLayout, so the group and the value column share
        // one area.
        secondLayout = new RelativeLayout(activity);
        LinearLayout.LayoutParams secLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        secondLayout.setLayoutParams(secLayParams);

        group = new RadioGroup(activity);
        // The group fills the width, wraps its height, and is indented by answerLeftMargin.
        groupParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        groupParams.setMargins(answerLeftMargin, 0, 0, 0);
        group.setLayoutParams(groupParams);

        // The group is added first; the value column is inserted at index 0 later, so it ends up
        // behind the group.
        secondLayout.addView(group);

        questionLayout.addView(secondLayout);
    }

    /**
     * 創建其中一個選項
     */
    public RadioButton createOption(String answer, String normalUrl) {

        // The blank radio drawable shows until a png image at normalUrl has loaded, off the UI
        // thread; that image then becomes the left drawable.
        final RadioButton button = new RadioButton(activity);
        // The check indicator comes from radio_button, while the left compound drawable holds the
        // icon.
        button.setButtonDrawable(R.drawable.radio_button);

        // Two leading spaces push the text away from the icon.
        button.setText("  " + answer);
        button.setTextAppearance(activity, optionStyle);

        // Weight 0 with a fixed height of height pixels keeps every option row the same size as
        // the value rows.
        RadioGroup.LayoutParams btnParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT, 0.0F);
        btnParams.setMargins(0, 0, 0, 0);
        btnParams.height = height;

        button.setLayoutParams(btnParams);

        Drawable draw2 = activity.getResources().getDrawable(R.drawable.radio_btn_blank);
        button.setCompoundDrawablesWithIntrinsicBounds(draw2, null, null, null);
        try {
            if (normalUrl != "" && normalUrl != null) {
                // Only URLs ending in "png" are fetched; any other URL, or a failed download,
                // keeps the blank drawable.
                if (normalUrl.endsWith("png")) {
                    new NoCacheDownloader().downloadBitmap(normalUrl, new NoCacheDownloader.BitmapDownloadEnd() {
                        @Override
                        public void run() {
                            // The bitmap is scaled to a square of choice_image_height, so a
                            // 200×100 image with a 96 px dimension becomes 96×96 and its aspect
                            // ratio is lost.
                            int size = activity.getResources().getDimensionPixelSize(R.dimen.choice_image_height);
                            Bitmap bitmapImg = null;
                            if (bitmap != null) {
                                bitmapImg = Bitmap.createScaledBitmap(bitmap, size, size, true);
                            }

                            // If bitmap is null, the blank drawable set earlier stays in place.
                            if (bitmapImg != null) {
                                bitmapImg.prepareToDraw();
                                BitmapDrawable draw1 = new BitmapDrawable(activity.getResources(), bitmapImg);
                                button.setCompoundDrawablesWithIntrinsicBounds(draw1, null, null, null);
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {

        }

        // Returns at once, before any download completes; the icon replaces the blank drawable
        // whenever run() executes.
        return button;
    }

}
