/*
 * Likert question whose answer is picked in a separate LikertDetailedActivity instead of inline
 * buttons. Clicking the view starts that activity with the current state. The result callback
 * stores selectedIndex, refreshes the view and notifies the linkers added through
 * generateNodeLink.
 */
package com.lanledor.sph.modules.quiz.items.controllers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.lanledor.sph.modules.quiz.items.views.ChoiceLikert17View;
import com.lanledor.sph.modules.quiz.listners.ListNodeViewLinker;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.AbstractNodeViewLinker;
import com.lanledor.sph.modules.quiz.ui.IResultCallback;
import com.lanledor.sph.modules.quiz.ui.LikertDetailedActivity;
import com.lanledor.sph.modules.quiz.ui.QuizActivity;

public  class QQChoiceLikert17 extends QQChoice {
    /**
     * Index into values; -1 means nothing picked yet, which getResult reports as "(null);".
     */
    int selectedIndex = -1;
    /**
     * Hides the base itemView; super.buildView assigns the same cached object to the base field,
     * which keeps both pointing at one view.
     */
    private ChoiceLikert17View itemView;
    private LikertLinkListener linkListener;
    private QuizActivity quizActivity;

    public QQChoiceLikert17(Activity quizActivity) {
        super(quizActivity);

        if (quizActivity instanceof QuizActivity) {
            // Stays null unless the activity is a QuizActivity; onClick calls it to register the
            // result callback.
            this.quizActivity = (QuizActivity) quizActivity;
        }
    }

    @Override
    public ChoiceLikert17View getItemView() {
        if (itemView == null) {
            itemView = new ChoiceLikert17View(activity, answers, image_urls, sortid);
        }

        return itemView;
    }

    @Override
    public void buildView(ViewGroup parentView) {
        super.buildView(parentView);
        // Created here, so generateNodeLink must run after buildView.
        linkListener = new LikertLinkListener();
        itemView.setOnClickListener(linkListener);
    }

    @Override
    public String getResult() {
        String response = QUESTION + number + MIDDLE_SEPARATOR;

        if (shouldNotSendAnswer()) {
            // A hidden question replaces the whole entry, so it reports just "(null);" without the
            // question prefix.
            response = NULL_VALUE;
        } else if (selectedIndex == -1) {
            response += NULL_VALUE;
        } else {
            response += values[selectedIndex] + END_SEPARATOR;
        }

        return response;
    }

    @Override
    public AbstractNodeViewLinker generateNodeLink(String rules) {
        AbstractNodeViewLinker linker = itemView.getNodeLinker(rules);
        linkListener.addNodeViewLinker(linker);
        return linker;
    }

    private class LikertLinkListener extends ListNodeViewLinker implements View.OnClickListener {

        public LikertLinkListener() {
        }


        @Override
        public void onClick(View v) {
            Intent intent = new Intent(activity, LikertDetailedActivity.class);
            intent.putExtra("selected_index", selectedIndex);
            intent.putExtra("answers", answers);
            intent.putExtra("image_urls", image_urls);
            intent.putExtra("question", question);
            // Registered before startActivityForResult so the returned bundle reaches this
            // question.
            quizActivity.registerForFirstResultCallback(new IResultCallback() {

                @Override
                public void onResult(Bundle data, int requestCode) {
                    if (data != null) {
                        if (data.containsKey("selected_index")) {
                            selectedIndex = data.getInt("selected_index");
                            itemView.update(selectedIndex, imageLoader);
                            // Tells the linkers registered via generateNodeLink that the selection
                            // changed.
                            LikertLinkListener.this.notifyLinkers();
                        }
                    }
                }
            });
            activity.startActivityForResult(intent, 0);
        }
    }
}
