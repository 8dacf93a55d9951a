/*
 * Contract the quiz uses for each item: parse from a JSON array, build a view, wire its checks and
 * node links, flag it as unanswered, and report required status and a result string.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.view.View;
import android.view.ViewGroup;

import com.lanledor.sph.modules.quiz.QuizController;
import com.lanledor.sph.modules.quiz.items.views.AbstractQuestionItemView;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;

import org.json.JSONArray;
import org.json.JSONException;

public interface IListItem {

    public void parseDetails(JSONArray jsonArray) throws JSONException;

    public String getResult();

    public void addDoneListener(final View.OnClickListener done);

    public void buildView(ViewGroup parentView);

    void parseChecksFields(QuizController quizController);

    AbstractNodeViewLinker generateNodeLink(String rules);

    AbstractQuestionItemView getItemView();

    void markAsNotAsnwered();

    boolean isRequired();
}
