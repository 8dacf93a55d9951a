/*
 * Three-option radio question (yes, no, don't know) whose labels come from string resources,
 * replacing the constructor's answers. buildQuestionView creates the radio group and three
 * valueViews slots, which insertYesNoDontKnowOptions fills in order with buttons that share
 * answerListener.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.lanledor.mobile.library.R;

public class ChoiceYesNoDontKnowView extends AbstractChoiseItemView {

    /**
     * Codes parallel to answers by index: "0" yes, "1" no, "2" don't know.
     */
    private String[] values;

    public ChoiceYesNoDontKnowView(Activity activity, String[] answers) {
        super(activity, answers);
    }


    protected void buildQuestionView() {

        addRadioGroup();

        valueViews = new View[3];

        insertYesNoDontKnowOptions();
    }


    protected void insertYesNoDontKnowOptions() {

        // Overwrites answers, so getNrViews returns 3 only after this runs; before that it
        // reflects the constructor's array.
        answers = new String[3];
        values = new String[3];
        answers[0] = activity.getString(R.string.page_quizbuild_option_yes);
        answers[1] = activity.getString(R.string.page_quizbuild_option_no);
        answers[2] = activity.getString(R.string.page_quizbuild_option_dont_know);
        values[0] = "0";
        values[1] = "1";
        values[2] = "2";

        for (int i = 0; i < answers.length; i++) {
            RadioButton button = createOption(answers[i]);
            valueViews[i] = button;
            group.addView(button);

            button.setOnClickListener(answerListener);
        }
    }

    public int getNrViews() {
        return answers.length;
    }

}
