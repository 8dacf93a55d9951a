/*
 * Reuses QQChoice's parsing, sorting, result and linking, and swaps in a view that also receives
 * the image URLs built as base URL plus each choice's image_url.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;

import com.lanledor.sph.modules.quiz.items.views.ChoiceImageView;
import com.lanledor.sph.modules.quiz.items.views.ChoiceItemView;

public  class QQChoiceImage extends QQChoice {

    public QQChoiceImage(Activity quizActivity) {
        super(quizActivity);
    }

    @Override
    public ChoiceItemView getItemView() {
        if (itemView == null) {
            return new ChoiceImageView(activity, answers, image_urls, sortid);
        } else {
            return itemView;
        }
    }

}
