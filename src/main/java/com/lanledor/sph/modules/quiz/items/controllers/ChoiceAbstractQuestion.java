/*
 * Adds nothing of its own; it is the shared parent for choice-style questions and passes the
 * activity upward.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;

import com.lanledor.sph.modules.quiz.items.views.AbstractQuestionItemView;

public  abstract class ChoiceAbstractQuestion<T extends AbstractQuestionItemView> extends AbstractQuestion<T> {

    public ChoiceAbstractQuestion(Activity quizActivity) {
        super(quizActivity);
    }
}
