/*
 * Choice question with an extra free-text option after the listed answers. It parses like QQChoice
 * without sortid ordering and reports either the chosen value or an entry marker plus a comment
 * entry.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;
import android.widget.CompoundButton;

import com.lanledor.sph.modules.quiz.items.views.ChoiceFreeFormView;
import com.lanledor.sph.modules.quiz.listners.INodeViewLinkListener;
import com.lanledor.sph.modules.quiz.listners.OnCompoundbtnCheckedChangeListener;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.CoumpoundBtnNodeViewLinker;
import com.lanledor.sph.service.objects.StageContentListItem;

import org.json.JSONArray;
import org.json.JSONException;

public  class QQChoiceFreeform extends ChoiceAbstractQuestion<ChoiceFreeFormView> {

    public QQChoiceFreeform(Activity quizActivity) {
        super(quizActivity);
    }

    public ChoiceFreeFormView getItemView() {
        if (itemView == null) {
            // extra is the optional "extra" string read by ParseQuestion, defaulting to "".
            return new ChoiceFreeFormView(activity, answers, extra);
        } else {
            return itemView;
        }
    }

    public String getResult() {
        if (shouldNotSendAnswer()) {
            return NULL_VALUE;
        }
        String response = QUESTION + number + MIDDLE_SEPARATOR;

        // the extra button after the listed answers is the free-form entry
        for (int i = 0; i < answers.length + 1; i++) {
            if (itemView.isButtonChecked(i)) {
                if (i == answers.length) {
                    // Text that is empty after trimming ends the loop, so the result becomes
                    // "(null);" as if nothing were chosen.
                    String answer = itemView.getEditTextValue(i + 1).trim();

                    if (answer.length() == 0) {
                        break;
                    }
                    // For number "4" and text "blue", this yields "question_4 =
                    // _entry_;question_4_comment = blue;".
                    response += ENTRY + END_SEPARATOR + QUESTION + number + COMMENT + MIDDLE_SEPARATOR;
                    response += answer;
                } else {
                    response += values[i];
                }
                return response + END_SEPARATOR;
            }
        }
        return response + NULL_VALUE;
    }

    public void parseDetails(JSONArray parsedContents) throws JSONException {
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

        }
    }

    @Override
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

}
