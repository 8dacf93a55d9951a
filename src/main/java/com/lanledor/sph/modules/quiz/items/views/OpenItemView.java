/*
 * Open-text question with one input built by addCommentControl, multi-line or single-line as
 * chosen at construction. getLinker ties that input to a QQRangeToNodeLinker through a text
 * watcher.
 */
package com.lanledor.sph.modules.quiz.items.views;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.lanledor.sph.modules.quiz.listners.EditTextWatcher;
import com.lanledor.sph.modules.quiz.nodeviewlinkers.QQRangeToNodeLinker;

public class OpenItemView extends AbstractQuestionItemView {

    private boolean multipleLineComment;

    public OpenItemView(Activity activity, String[] answers, boolean multipleLineComment) {
        super(activity, answers);
        this.multipleLineComment = multipleLineComment;
    }

    protected void buildQuestionView() {

        // The single slot is read by getLinker as the EditText.
        valueViews = new View[1];
        addCommentControl(multipleLineComment);
    }

    public QQRangeToNodeLinker getLinker(String value) {
        EditText txtView = (EditText) valueViews[0];

        // Each call creates and registers a new watcher, so calling it twice attaches two watchers
        // and two linkers to the same field.
        QQRangeToNodeLinker linker = new QQRangeToNodeLinker(txtView, questionLayout, value);

        // Adds the linker as text watcher
        EditTextWatcher textWatcher = new EditTextWatcher(txtView);
        textWatcher.addNodeViewLinker(linker);
        txtView.addTextChangedListener(textWatcher);

        return linker;
    }
}
