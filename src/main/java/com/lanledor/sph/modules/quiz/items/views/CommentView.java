/*
 * Question item that adds no controls of its own, since buildQuestionView is empty.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;

public class CommentView extends AbstractQuestionItemView {

    public CommentView(Activity activity, String[] answers) {
        super(activity, answers);
    }

    protected void buildQuestionView() {
    }
}
