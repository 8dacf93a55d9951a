/*
 * Multiple-choice question with a free-text option after the checkboxes. If extra is empty, the
 * last row is an unlabelled checkbox next to a single-line input; otherwise it is the extra text
 * with the input below it. The constructor raises numberOfCheckBoxes so that valueViews, sized by
 * the parent's buildQuestionView, has room: the input always takes the last slot, and the
 * checkbox, when present, takes the one before it.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanledor.view.FTextView;

public class MultipleChoiceFreeFormView extends MultipleChoiceView {

    EditText freeFormOption;
    CheckBox freeFormOptionCheck;
    final String extra;

    public MultipleChoiceFreeFormView(Activity activity, String[] answers, String extra) {
        super(activity, answers);
        if (TextUtils.isEmpty(extra)) {
            // Example: with 3 answers and an empty extra there are 5 slots (0–2 answers, 3
            // checkbox, 4 input); with extra set there are 4, and slot 3 holds the input.
            numberOfCheckBoxes = answers.length + 2;
        } else {
            numberOfCheckBoxes = answers.length + 1;
        }
        this.extra = extra;

    }


    public void buildQuestionView() {

        // The parent creates the group, sizes valueViews from numberOfCheckBoxes and adds one
        // checkbox per answer before the last row is appended.
        super.buildQuestionView();

        LinearLayout lastOpLayout = addLastOption();
        groupLayout.addView(lastOpLayout);
    }

    public TextView getInputThatCanContainADoneAction() {
        return freeFormOption;
    }


    protected LinearLayout addLastOption() {

        LinearLayout lastOpLayout = new LinearLayout(activity);
        lastOpLayout.setFocusable(false);
        LinearLayout.LayoutParams lastOpLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (TextUtils.isEmpty(extra)) {
            lastOpLayout.setOrientation(LinearLayout.HORIZONTAL);

            freeFormOptionCheck = addTextCheckBox("");
            freeFormOptionCheck.setText("");
            // Second-to-last slot; this slot stays empty when extra is set.
            valueViews[valueViews.length - 2] = freeFormOptionCheck;

            lastOpLayout.addView(freeFormOptionCheck);

        } else {
            // Vertical, so the extra text sits above the input.
            lastOpLayout.setOrientation(LinearLayout.VERTICAL);

            TextView textView = new FTextView(activity);
            textView.setTextAppearance(activity, optionStyle);
            textView.setText(extra);
            lastOpLayout.addView(textView);
        }

        lastOpLayout.setLayoutParams(lastOpLayParams);

        freeFormOption = createInput();
        LinearLayout.LayoutParams freeFormOptionLayParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        freeFormOptionLayParams.rightMargin = 0;
        // The input is kept to one line by the next three calls, and its top margin separates it
        // from the checkbox or text.
        freeFormOptionLayParams.topMargin = optionsTopBottomPadding;

        freeFormOption.setLines(1);
        freeFormOption.setSingleLine();
        freeFormOption.setMaxLines(1);


        freeFormOption.setLayoutParams(freeFormOptionLayParams);

        freeFormOption.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Pressing the input counts as an answer: answerListener receives the input as the
                // clicked view. Returning false lets normal touch handling such as focus and the
                // cursor continue.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (answerListener != null) {
                        answerListener.onClick(v);
                    }
                }
                return false;
            }
        });

        lastOpLayout.addView(freeFormOption);

        // Always the last slot, whichever layout was built.
        valueViews[valueViews.length - 1] = freeFormOption;

        return lastOpLayout;
    }


    /**
     * Returns the text untrimmed; needs buildQuestionView to have created the input.
     */
    public String getFreeFormAnswer() {
        return freeFormOption.getText().toString();
    }
}
