package com.lanledor.sph.modules.quiz.items.views;

import android.view.ViewGroup;

/**
 * Common entry point that lets any quiz item view be built into a given container.
 */
public interface IQuestionItemView {

    /**
     * Builds the view and attaches it to the specified container.
     *
     * @param container Container to attach the view to.
     */
    public void buildView(ViewGroup container);

}
