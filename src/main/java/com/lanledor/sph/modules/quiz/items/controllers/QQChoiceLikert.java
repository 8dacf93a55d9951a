/*
 * Same as QQChoice except for a Likert view, which also gets the image URLs and the answer values
 * along with the sortid order.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;

import com.lanledor.sph.modules.quiz.items.views.ChoiceItemView;
import com.lanledor.sph.modules.quiz.items.views.ChoiceLikertView;

public  class QQChoiceLikert extends QQChoice {

    public QQChoiceLikert(Activity quizActivity) {
        super(quizActivity);
    }

    @Override
    public ChoiceItemView getItemView() {
        if (itemView == null) {
            return new ChoiceLikertView(activity, answers, image_urls, values, sortid);
        } else {
            return itemView;
        }
    }

}
