/*
 * Two-button yes/no radio question whose labels come from string resources, replacing the
 * constructor's answers. nrViews sizes valueViews and defaults to 2; a subclass can pass a larger
 * count to keep extra slots after the two buttons. isYesChecked and isNoChecked read slots 0 and
 * 1, so buildQuestionView must run first.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.view.View;
import android.widget.RadioButton;

import com.lanledor.mobile.library.R;
import com.lanledor.sph.modules.quiz.listners.OnCompoundbtnCheckedChangeListener;

public class ChoiceYesNoView extends AbstractChoiseItemView {

    private String[] values;

    /**
     * Size of valueViews; only slots 0 and 1 are filled here.
     */
    protected int nrViews;

    public ChoiceYesNoView(Activity activity, String[] answers) {
        this(activity, answers, 2);
    }


    public ChoiceYesNoView(Activity activity, String[] answers, int nrViews) {
        super(activity, answers);
        this.nrViews = nrViews;
    }

    public int getNrViews() {
        return nrViews;
    }


    protected void buildQuestionView() {
        addRadioGroup();

        valueViews = new View[nrViews];

        insertYesNoOptions();
    }


    protected void insertYesNoOptions() {

        // Always exactly two options; slot 0 is yes and slot 1 is no.
        answers = new String[2];
        values = new String[2];
        answers[0] = activity.getString(R.string.page_quizbuild_option_yes);
        answers[1] = activity.getString(R.string.page_quizbuild_option_no);
        values[0] = "0";
        values[1] = "1";

        for (int i = 0; i < answers.length; i++) {
            RadioButton button = createOption(answers[i]);
            valueViews[i] = button;
            group.addView(button);

            button.setOnClickListener(answerListener);
        }
    }

    public boolean isYesChecked() {
        return ((RadioButton) valueViews[0]).isChecked();
    }

    public boolean isNoChecked() {
        return ((RadioButton) valueViews[1]).isChecked();
    }

    /**
     * Index 0 is yes and index 1 is no; since values has two entries, any i of 2 or more is
     * ignored.
     */
    public void setViewOnCheckedChangedListener(OnCompoundbtnCheckedChangeListener listener, int i) {
        if (i < values.length) {
            ((RadioButton) valueViews[i]).setOnCheckedChangeListener(listener);
        }
    }
}
