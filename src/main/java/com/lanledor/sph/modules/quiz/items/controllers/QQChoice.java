/*
 * Single-choice question: parseDetails fills parallel arrays of answers, values, ids and image
 * URLs from choice objects, getResult reports the value of the first checked button, and
 * generateNodeLink ties a condition value to its button.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;
import android.widget.CompoundButton;

import com.lanledor.sph.modules.quiz.items.views.ChoiceItemView;
import com.lanledor.sph.modules.quiz.listners.INodeViewLinkListener;
import com.lanledor.sph.modules.quiz.listners.OnCompoundbtnCheckedChangeListener;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.CoumpoundBtnNodeViewLinker;
import com.lanledor.sph.service.objects.StageContentListItem;
import com.lanledor.sph.utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public  class QQChoice extends ChoiceAbstractQuestion<ChoiceItemView> {

    /**
     * Allocated only when a choice has "sortid"; a choice without one keeps 0.
     */
    protected int[] sortid;

    public QQChoice(Activity quizActivity) {
        super(quizActivity);
    }

    /**
     * A view created here is not stored; buildView assigns it to itemView.
     */
    public ChoiceItemView getItemView() {
        if (itemView == null) {
            return new ChoiceItemView(activity, answers, sortid);
        } else {
            return itemView;
        }

    }

    public String getResult() {
        if (shouldNotSendAnswer()) {
            return NULL_VALUE;
        }

        String response = QUESTION + number + MIDDLE_SEPARATOR;

        // Only the first checked index counts; with none checked, the entry ends "(null);".
        for (int i = 0; i < answers.length; i++) {
            if (itemView.isButtonChecked(i)) {
                response += values[i];
                return response + END_SEPARATOR;
            }
        }

        return response + NULL_VALUE;
    }

    public void parseDetails(JSONArray parsedContents) throws JSONException {

        // Element 0 is the question object and element 1 is the array of choices.
        ParseQuestion(parsedContents.getJSONObject(0));

        JSONArray choices = parsedContents.getJSONArray(1);
        answers = new String[choices.length()];
        values = new String[choices.length()];
        ids = new int[choices.length()];
        image_urls = new String[choices.length()];
        for (int j = 0; j < choices.length(); j++) {
            answers[j] = choices.getJSONObject(j).getString("text");
            values[j] = choices.getJSONObject(j).getString("value");
            ids[j] = choices.getJSONObject(j).getInt("id");
            image_urls[j] = StageContentListItem.BASE_URL + choices.getJSONObject(j).getString("image_url");

            if (choices.getJSONObject(j).has("sortid")) {
                if (sortid == null) {
                    sortid = new int[choices.length()];
                }
                sortid[j] = choices.getJSONObject(j).getInt("sortid");
            }
        }

        if (sortid != null) {
            // Sorting keeps index i consistent across all parallel arrays, which getResult and
            // generateNodeLink depend on.
            sortAnswers();
        }
    }

    /**
     * Finds the first answer whose value equals rules and returns null when none match. Linkers
     * for the same answer share one listener. itemView must be built.
     */
    public AbstractNodeViewLinker generateNodeLink(String rules) {
        CoumpoundBtnNodeViewLinker viewLinker = null;

        for (int i = 0; i < answers.length; i++) {
            if (values[i].equals(rules)) {
                if (listnersList == null) {
                    listnersList = new INodeViewLinkListener[answers.length];
                }
                if (listnersList[i] == null) {
                    listnersList[i] = new OnCompoundbtnCheckedChangeListener();
                }
                viewLinker = itemView.getCoumpoundViewLinker(i, (CompoundButton.OnCheckedChangeListener) listnersList[i]);
                listnersList[i].addNodeViewLinker(viewLinker);
                break;
            }
        }
        return viewLinker;
    }

    /**
     * Bubble sort by sortid that swaps every parallel array together, so sortid [3,1,2] reorders
     * the answers to [1,2,3].
     */
    protected void sortAnswers() {
        boolean sorted = false;

        while (!sorted) {
            sorted = true;
            for (int i = 0; i < sortid.length - 1; i++) {
                if (sortid[i] > sortid[i + 1]) {
                    sorted = false;
                    Utils.swap(sortid, i, i + 1);
                    Utils.swap(values, i, i + 1);
                    Utils.swap(image_urls, i, i + 1);
                    Utils.swap(ids, i, i + 1);
                    Utils.swap(answers, i, i + 1);
                }
            }
        }
    }
}
