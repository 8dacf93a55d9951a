/*
 * Yes/no question that passes 3 as nrViews, leaving a third valueViews slot, and adds a
 * single-line comment control after the buttons.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;

public class ChoiceYesNoCommentView extends ChoiceYesNoView {

    public ChoiceYesNoCommentView(Activity activity, String[] answers) {
        super(activity, answers, 3);
    }

    protected void buildQuestionView() {
        super.buildQuestionView();
        addCommentControl(false);
    }
}
